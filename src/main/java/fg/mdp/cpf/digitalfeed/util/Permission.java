package fg.mdp.cpf.digitalfeed.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obmerex.core.system.systemInfo;

import java.util.ArrayList;

/**
 * Runtime permissions the app uses, asked of the main activity (systemInfo) at start.
 */
public class Permission {
    public static final int REQUEST_CODE = 200;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};

    // Asks for the permissions not granted yet.
    public void Permission() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(systemInfo.getMainActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(systemInfo.getMainActivity(), missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    // Lets the camera app be handed a file path.
    public void StrictModePolicy() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
