package fg.mdp.cpf.digitalfeed.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the soft keyboard, through the framework's com.obmerex.core.util.KeyboardUtil.
 */
public class KeyboardUtil {

    // A touch on the view (a blank area of the screen) hides the keyboard.
    public static void hideKeyboardOnTuchScreen(View view) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    com.obmerex.core.util.KeyboardUtil.HideKeyboard(v);
                    return false;
                }
            });
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        com.obmerex.core.util.KeyboardUtil.HideKeyboard(activity);
    }
}
