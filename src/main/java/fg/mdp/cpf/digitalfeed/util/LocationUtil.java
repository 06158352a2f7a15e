/*
 * Dialog helper: nothing here checks whether location is actually off, so the caller decides when
 * to show it.
 */
package fg.mdp.cpf.digitalfeed.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class LocationUtil {

    // Asks the user to turn location on, and opens the location settings.
    public static void displayLocationSettingsRequest(final Context context) {
        // Cancel has a null listener, so it only dismisses the dialog; nothing reports back which
        // button was chosen.
        new AlertDialog.Builder(context)
                .setMessage("Location is off. Turn it on?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen opens from the given context, and no result comes
                        // back here.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
