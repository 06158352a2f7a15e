package fg.mdp.cpf.digitalfeed.util;

import android.app.Activity;

/**
 * Photo helper of a screen that takes photos.
 */
public class PhotoUtil {
    private final Activity activity;

    public PhotoUtil(Activity activity) {
        this.activity = activity;
    }
}
