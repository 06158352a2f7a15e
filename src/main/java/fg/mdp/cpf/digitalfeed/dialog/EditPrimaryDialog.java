/*
 * Shows a three-button action dialog for one product row and routes the user's choice. Cancel
 * closes the dialog. Commit opens an edit screen filled with the row's values. The red "Delete"
 * button removes matching entries from the shared product list, then returns to the brand screen.
 * The constructor only builds the Dialog, so dialogSet must be called afterwards to inflate the
 * layout, show it and attach this object as the click listener for all three buttons. Both
 * navigation paths post their work through systemInfo.runOnUIThread and close the dialog only
 * after the new fragment has been requested.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.screen.EditSummaryScreen;
import fg.mdp.cpf.digitalfeed.screen.PrimaryBrandScreen;

import java.util.ArrayList;

public class EditPrimaryDialog implements View.OnClickListener {

    public Context mContext;
    public Dialog dialog;
    Button btnCommit,btnEdit,btnEsc;
    String productName,amount,price,wieght;
    ArrayList<Product> products = new ArrayList<>();

    public EditPrimaryDialog(Context context,String _productName,String _amount,String _price,String _wieght,ArrayList<Product>_product) {
        this.mContext = context;
        this.dialog = new Dialog(mContext, R.style.DialogCustomTheme);
        this.productName = _productName;
        this.amount = _amount;
        this.price = _price;
        this.wieght = _wieght;
        // The list reference is stored as given, so deleteSummary removes items from the caller's
        // own list, and the edit screen receives that same list object.
        this.products = _product;
    }


    private void dismass() {
        this.dialog.dismiss();
    }

    public void dialogSet(){
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit);
        dialog.setCancelable(true);
        dialog.show();

        btnEdit = (Button) dialog.findViewById(R.id.btn_edit);
        btnCommit = (Button) dialog.findViewById(R.id.btn_commit);
        btnEsc = (Button) dialog.findViewById(R.id.btn_cancel);
        // The button with id btn_edit is relabelled and recoloured here, and onClick routes it to
        // deleteSummary rather than to an edit action.
        btnEdit.setText("Delete");
        btnCommit.setText("แก้ไขข้อมูล");
        btnEdit.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed));
        btnEdit.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        btnEsc.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:

                dismass();

                break;
            case R.id.btn_commit:

                editSummary();

                break;

            case R.id.btn_edit:

                deleteSummary();

                break;
            default:
                break;
        }

    }

    private void deleteSummary() {
        // amount is split on spaces, and its second token is compared with each product's
        // quantity. For "Qty 3" the token is "3", while a plain "3" has no index 1 and makes the
        // array access throw ArrayIndexOutOfBoundsException.
        String amountParts[] = amount.split(" ");
        for(int i=0;i<products.size();i++){
            // A product matches only when both its getPartDerailNameTh value equals productName
            // and its quantity string equals that token. After each removal the whole list is
            // handed to ProductDetailData again.
            if (products.get(i).getPartDerailNameTh().equals(productName)&&products.get(i).getQty().equals(amountParts[1])) {
                products.remove(i);
                ProductDetailData.setProduct(products);
            }
        }

        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity mainActivity = (MainActivity) systemInfo.getMainActivity();
                PrimaryBrandScreen primaryBrandScreen = new PrimaryBrandScreen();
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag",true);
                primaryBrandScreen.setArguments(bundle);
                mainActivity.IntentFragment(primaryBrandScreen);
                EditPrimaryDialog.this.dismass();
            }
        });
    }

    private void editSummary() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                EditSummaryScreen editSummaryScreen = new EditSummaryScreen();
                Bundle bundle = new Bundle();
                // The four display strings go into the bundle unchanged under fixed keys. The
                // product list is set directly on the screen object instead of going through the
                // bundle.
                bundle.putString("head",productName);
                bundle.putString("amount",amount);
                bundle.putString("price",price);
                bundle.putString("wieght",wieght);
                editSummaryScreen.setProductModel(products);
                editSummaryScreen.setArguments(bundle);
                main.IntentFragment(editSummaryScreen);

                EditPrimaryDialog.this.dismass();
            }
        });
    }

}
