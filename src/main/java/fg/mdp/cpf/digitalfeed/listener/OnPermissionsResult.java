/*
 * Receives a permission request's code, the requested permissions and the matching grant results,
 * in the shape Android reports them.
 */
package fg.mdp.cpf.digitalfeed.listener;

import android.support.annotation.NonNull;

public interface OnPermissionsResult {
    void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
