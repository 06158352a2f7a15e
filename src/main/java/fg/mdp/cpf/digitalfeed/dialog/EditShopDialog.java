/*
 * Offers three actions for one shop. Cancel closes the dialog, the btn_edit button opens
 * ShopListShowScreen for the shop name, and the commit button opens EditShopScreen for the shop
 * id. Construction only creates the Dialog. dialogSet inflates the dialog_edit layout, shows it
 * and wires all three buttons to this listener, so it must run before any click can arrive. Each
 * navigation is posted to the UI thread and dismisses the dialog after the fragment is requested.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.screen.EditShopScreen;
import fg.mdp.cpf.digitalfeed.screen.ShopListShowScreen;

public class EditShopDialog implements View.OnClickListener {

    public Context mContext;
    public Dialog dialog;
    Button btnCommit,btnEdit,btnEsc;

    String shopname;
    /**
     * Starts at -1, but the only constructor always overwrites it with the caller's shop_id.
     */
    int shopId = -1;

    public EditShopDialog(Context context,String shop_name ,int shop_id) {
        this.mContext = context;
        this.shopname = shop_name;
        this.shopId = shop_id;

        this.dialog = new Dialog(mContext, R.style.DialogCustomTheme);
    }


    private void dismass() {
        this.dialog.dismiss();
    }

    public void dialogSet(){
        // The title feature is removed before setContentView, the order Android requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit);
        dialog.setCancelable(true);
        dialog.show();

        btnEdit = (Button) dialog.findViewById(R.id.btn_edit);
        btnCommit = (Button) dialog.findViewById(R.id.btn_commit);
        btnEsc = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCommit.setText("แก้ไขข้อมูลร้านค้า");
        btnEdit.setText("ข้อมูลร้านค้า");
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

                editMarketListShop();

                break;
            case R.id.btn_edit:

                shopListScreen();

                break;
            default:
                break;
        }

    }

    private void shopListScreen() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                ShopListShowScreen shopListShow = new ShopListShowScreen();
                Bundle bundle = new Bundle();
                // The list screen receives only the name, under the "shopname" key; the id is used
                // solely by the edit path.
                bundle.putString("shopname",shopname);
                shopListShow.setArguments(bundle);
                main.IntentFragment(shopListShow);

                EditShopDialog.this.dismass();
            }
        });
    }

    private void editMarketListShop() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                // Here the id is passed through EditShopScreen.newInstance rather than through a
                // Bundle built in this class.
                main.IntentFragment(EditShopScreen.newInstance(shopId));

                EditShopDialog.this.dismass();
            }
        });
    }

}
