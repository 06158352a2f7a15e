/*
 * Reuses the dialog_edit layout to offer two market screens. The relabelled commit button opens
 * EditMarketScreen with no arguments. The edit button opens MarketListShowScreen with the market
 * name under "marketName" in its Bundle, and cancel dismisses. Both navigations are posted to the
 * UI thread, passed to MainActivity.IntentFragment and followed by dismissal. dialogSet must be
 * called before any click.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.screen.EditMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.MarketListShowScreen;

public class EditMarketDialog implements View.OnClickListener {


        Button btnEdit, btnConmit, btnEsc;
        public Context mContext;
        public Dialog dialog;
        String marketName;

        public EditMarketDialog(Context context, String marketName) {
            this.mContext = context;
            // The only value this dialog forwards, and only to the list screen.
            this.marketName = marketName;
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
            // These labels override the layout text: btn_commit reads "edit market data" and
            // btn_edit reads "market data". onClick maps them to the edit screen and the list
            // screen respectively.
            btnConmit.setText("แก้ไขข้อมูลตลาด");
            btnEdit.setText("ข้อมูลตลาด");
            btnEdit.setOnClickListener(this);
            btnConmit.setOnClickListener(this);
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
                    marketListShowScreen();
                    break;
                default:
                    break;
            }
        }

        private void marketListShowScreen() {

            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity main = (MainActivity) systemInfo.getMainActivity();
                    MarketListShowScreen marketListShow = new MarketListShowScreen();
                    Bundle bundle = new Bundle();
                    // Passes the name given to the constructor; a null name is stored as null.
                    bundle.putString("marketName",marketName);
                    marketListShow.setArguments(bundle);
                    main.IntentFragment(marketListShow);
                    // Dismissed after the fragment is handed over, in the same UI-thread run.
                    dismass();
                }
            });
        }

        private void editMarketListShop() {

            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity main = (MainActivity) systemInfo.getMainActivity();
                    Log.d("xxx","editMarketScreenIntent");
                    // A fresh screen with no arguments, so it gets no market name from this
                    // dialog.
                    EditMarketScreen editMarket = new EditMarketScreen();
                    main.IntentFragment(editMarket);
                    dismass();
                }
            });
        }
    }
