/*
 * Presents four actions for the current market: cancel, open MarketListShowScreen with the market
 * name, open EditMarketScreen, or finish the survey. Finishing sends a checkout request for the id
 * held by ListShopinMarketScreen. It then shows FinishDialog with code 3 on the UI thread, which
 * presses back and opens ListShopinMarketScreen once the user confirms. dialogSet must be called
 * after construction to inflate dialog_edit_market, show it and attach this listener to all four
 * buttons.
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
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.screen.EditMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.MarketListShowScreen;

public class FinishMarketDialog implements View.OnClickListener {

    public Context mContext;
    public Dialog dialog;
    Button btnCommit,btnEdit,btnEsc,btnFinish;
    String marketName;

    public FinishMarketDialog(Context context,String marketName) {
        this.mContext = context;
        // Only the name is kept here; the checkout in finish takes its market id from
        // ListShopinMarketScreen.getMarketId() instead.
        this.marketName = marketName;
        this.dialog = new Dialog(mContext, R.style.DialogCustomTheme);
    }


    private void dismass() {
        this.dialog.dismiss();
    }

    public void dialogSet(){
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_market);
        dialog.setCancelable(true);
        dialog.show();

        btnEdit = (Button) dialog.findViewById(R.id.btn_edit);
        btnCommit = (Button) dialog.findViewById(R.id.btn_commit);
        btnEsc = (Button) dialog.findViewById(R.id.btn_cancel);
        // The fourth button comes from dialog_edit_market. The findViewById calls run after
        // setContentView, so these lookups see that layout's views.
        btnFinish = (Button) dialog.findViewById(R.id.btn_finish);
        btnCommit.setText("แก้ไขข้อมูลตลาด");
        btnEdit.setText("ข้อมูลตลาด");
        btnEdit.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        btnEsc.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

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

                marketListShowScreen();

                break;
            case R.id.btn_finish:

                finish();

                break;
            default:
                break;
        }

    }

    private void finish() {

        // The checkout runs first, on the calling thread. Nothing from it is read here before the
        // confirmation dialog is posted.
        Connections.doCheckout_market(ListShopinMarketScreen.getMarketId());

        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
                // Code 3 makes FinishDialog call onBackPressed on the main activity and then open
                // ListShopinMarketScreen when its button is pressed. This dialog closes right
                // after that alert is requested.
                finishDialog.dialogSet("จบการสำรวจ เรียบร้อยแล้ว",3,systemInfo.getMainActivity().getString(R.string.success));
                FinishMarketDialog.this.dismass();
            }
        });


    }

    private void marketListShowScreen() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                MarketListShowScreen marketListShow = new MarketListShowScreen();
                Bundle bundle = new Bundle();
                bundle.putString("marketName",marketName);
                marketListShow.setArguments(bundle);
                main.IntentFragment(marketListShow);

                FinishMarketDialog.this.dismass();
            }
        });
    }

    private void editMarketListShop() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                // No market name or id is passed to the edit screen, unlike the other path, which
                // sends the name under "marketName".
                EditMarketScreen editMarket = new EditMarketScreen();
                main.IntentFragment(editMarket);

                FinishMarketDialog.this.dismass();
            }
        });
    }

}
