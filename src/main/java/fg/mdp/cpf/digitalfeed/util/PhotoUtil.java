package fg.mdp.cpf.digitalfeed.util;

import android.app.Activity;

/**
 * Photo helper of a screen that takes photos. The screens only create it; they call nothing on it.
 */
public class PhotoUtil {
    public PhotoUtil(Activity activity) {
    }
}
