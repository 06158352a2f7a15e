/*
 * Holds the Android flashlight permission name as a string constant for lookup.
 */
package fg.mdp.cpf.digitalfeed;

public final class Manifest {

    public static final class permission {
        /**
         * 手電筒設定權限
         */
        public static final java.lang.String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
