/*
 * Keeps one ProgressBar in a static field and shows or hides it by posting the visibility change
 * through systemInfo's UI-thread helpers, since Android views are changed on the UI thread.
 * setProgressBar must be called first; otherwise the posted task finds null and throws when it
 * runs.
 */
package fg.mdp.cpf.digitalfeed.util;

import android.view.View;
import android.widget.ProgressBar;

import com.obmerex.core.system.systemInfo;

public class ProgressBarUtil {
    public static ProgressBar progressBar;

    public static ProgressBar getProgressBar() {
        return progressBar;
    }

    public static void setProgressBar(ProgressBar _progressBar) {
        progressBar = _progressBar;
    }

    public static void showProgressBar() {
        systemInfo.runOnUIThreadImmediately(new Runnable() {
            @Override
            public void run() {
                getProgressBar().setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideProgressBar() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getProgressBar().setVisibility(View.GONE);
            }
        });
    }
}
