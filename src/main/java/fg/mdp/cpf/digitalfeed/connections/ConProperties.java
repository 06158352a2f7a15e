/*
 * Holds the server base address and loads the native library named native-lib once, when the class
 * is first initialized; a private helper computes a Base64 SHA digest of the app's signing
 * certificate.
 */
package fg.mdp.cpf.digitalfeed.connections;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.obmerex.core.system.systemInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConProperties {
    public static final String URL = "https://203.0.113.15/index.php/";

     static {
         // If the library is absent, UnsatisfiedLinkError aborts class initialization.
         System.loadLibrary("native-lib");
     }

    // Base64 SHA hash of the app's signing certificate (the last one wins).
    private static String getKeyStore() {
        // Stays empty when the package lookup or the digest fails, or when no signatures are
        // listed.
        String sign ="";
        try {
            PackageInfo info = systemInfo.getMainActivity().getPackageManager().getPackageInfo(
                    systemInfo.getMainActivity().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break, which the trim below removes.
                sign = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                sign = sign.trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }
}
