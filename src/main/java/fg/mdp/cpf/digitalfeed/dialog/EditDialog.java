/*
 * Three-button dialog for one survey and shop. Commit reports the products unchanged for the
 * current UserData email, checks the shop out and shows a FinishDialog. Edit opens
 * ProductAllScreen with the product list, and cancel just dismisses. The constructor stores the
 * ids and the list. dialogSet must run before any click, since it inflates dialog_edit and wires
 * the buttons.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.screen.ProductAllScreen;

import java.util.ArrayList;

public class EditDialog implements View.OnClickListener {


        Button btnEdit, btnConmit, btnEsc;
        public Context mContext;
        public Dialog dialog;
        String surveyId;
        ArrayList<Product> productDetailData= new ArrayList<>();
        String shopId;

        public EditDialog(Context context, String surveyId,  String shopId, ArrayList<Product> productDetail) {
            this.mContext = context;
            this.surveyId = surveyId;
            this.shopId = shopId;
            // Keeps the caller's list, replacing the empty list from the field initializer.
            this.productDetailData =productDetail;
            dialog = new Dialog(this.mContext, R.style.DialogCustomTheme);
        }

        private void dismass() {
            dialog.dismiss();
        }

        public void dialogSet() {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_edit);
            dialog.setCancelable(true);
            dialog.show();

            btnEdit = (Button) dialog.findViewById(R.id.btn_edit);
            btnConmit = (Button) dialog.findViewById(R.id.btn_commit);
            btnEsc = (Button) dialog.findViewById(R.id.btn_cancel);

            btnEdit.setOnClickListener(this);
            btnConmit.setOnClickListener(this);
            btnEsc.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Clicks are routed by view id, and ids other than the three buttons are ignored.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismass();
                    break;
                case R.id.btn_commit:
                    doSurvey();
                    break;
                case R.id.btn_edit:
                    shopScreenList();
                    break;
                default:
                    break;
            }
        }

    private void doSurvey()
    {
        // Both calls are made directly from onClick, survey first and checkout second, and their
        // return values are not used; only after them is the UI work posted.
        Connections.doSurvey_product_not_change(UserData.Instance().email,this.surveyId);
        Connections.doCheckout_Shop(this.shopId);
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
                // The finish dialog is built on the main activity and shown before this dialog is
                // dismissed.
                finishDialog.dialogSet("",3,systemInfo.getMainActivity().getString(R.string.success));
                dismass();
            }
        });
    }

    private void shopScreenList()
    {

        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                // The list passed is the one stored by the constructor.
                main.IntentFragment(ProductAllScreen.newInstant(productDetailData));
                dismass();
            }
        });
    }
}
