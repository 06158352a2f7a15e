/*
 * Wraps a titleless, cancelable Dialog showing the progress layout; showProgress displays it and
 * hideProgress cancels it, as do Back and a touch outside.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import fg.mdp.cpf.digitalfeed.R;

public class DialogProgress {
    Dialog dialog;
    Context mContext;

    public DialogProgress(Context context) {
        this.mContext = context;
        // Built once here, so showProgress and hideProgress can be called repeatedly on the same
        // Dialog.
        dialog = new Dialog(this.mContext, R.style.DialogCustomThemeProgress);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showProgress() {
        dialog.show();
    }

    public void hideProgress() {
        dialog.cancel();
    }
}
