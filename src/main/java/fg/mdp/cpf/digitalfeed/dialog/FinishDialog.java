/*
 * Shows a non-cancelable alert with a single confirm button. When the button is pressed, it
 * re-enables touch on the main activity window and navigates according to an integer code. The
 * code given to dialogSet is kept in a field and read only at click time. Codes 1 to 7 each
 * optionally call RemoveFragment or onBackPressed, then open a list, product or task screen; any
 * other value only restores touch. All dialog and fragment work goes through
 * systemInfo.getMainActivity(), not through the Context passed to the constructor.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.screen.ListProductinShopScreen;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.ProductScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;

public class FinishDialog {

    public Context mContext;
    Button btnCommit;
    TextView txtHeader,txtTitle;
    int num;

    public FinishDialog(Context context) {
        this.mContext = context;
    }


    public void dialogSet(String textHeader,int _num,String title){
        num = _num;


        // No dialog appears, and no navigation happens, when the main activity is null or already
        // finishing.
        if (systemInfo.getMainActivity() != null && !systemInfo.getMainActivity().isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(systemInfo.getMainActivity());
            // Because the alert is not cancelable, back presses and outside touches cannot close
            // it. The positive button is therefore the only path, and it is the path that clears
            // the touch-blocking flag.
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(textHeader);
            builder.setPositiveButton("ตกลง",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int id) {

                    // FLAG_NOT_TOUCHABLE is cleared before navigating, so the window takes touch
                    // input again on the next screen.
                    systemInfo.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // For example, code 4 calls RemoveFragment(3) and then opens ProductScreen,
                    // while code 6 opens ListShopinMarketScreen without removing anything.
                    if(num==1) {
                        systemInfo.getMainActivity().RemoveFragment(2);
                        MarketScreenList();
                    }
                    else if(num==2){
                        TaskScreen();
                    }
                    else if(num==3){
                        Log.d("MarketScreenList","Enter");
                        systemInfo.getMainActivity().onBackPressed();
                        MarketScreenList();

                    }
                    else if(num==4){
                        systemInfo.getMainActivity().RemoveFragment(3);
                        ProductScreen();
                    }
                    else if(num==5){
                        systemInfo.getMainActivity().RemoveFragment(3);
                        MarketScreenList();
                    }
                    else if(num==6){
                        MarketScreenList();
                    }
                    else if(num==7){
                        systemInfo.getMainActivity().RemoveFragment(2);
                        ShopScreenList();
                    }

                }
            });
            builder.show();
        }

    }

    private void ShopScreenList() {
        systemInfo.getMainActivity().IntentFragment(new ListProductinShopScreen());
    }

    private void MarketScreenList() {
        systemInfo.getMainActivity().IntentFragment(new ListShopinMarketScreen());
    }

    private void TaskScreen() {

        // The list openers above call IntentFragment directly from the click callback. This method
        // and ProductScreen instead post their work to the UI thread, and this one uses
        // ReplaceFragment rather than IntentFragment.
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                systemInfo.getMainActivity().ReplaceFragment(new TaskScreen());
            }
        });


    }

    private void ProductScreen() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                ProductScreen productScreen = new ProductScreen();
                main.IntentFragment(productScreen);
            }
        });
    }


}
