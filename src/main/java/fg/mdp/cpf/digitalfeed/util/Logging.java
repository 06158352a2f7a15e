/*
 * Wraps android.util.Log behind one global switch: each debug, error, verbose, info and warn
 * method, with or without a Throwable, writes only while InnitLog is true. Logging starts off, so
 * nothing is written until StartLogging is called, and StopLogging silences all of them again.
 */
package fg.mdp.cpf.digitalfeed.util;

import android.util.Log;

public class Logging {
    /**
     * Public and static, so any code can set it directly as well as through the two methods. It is
     * neither volatile nor synchronized, so a change made on one thread may not be seen at once by
     * another.
     */
    public static boolean InnitLog = false;

    /**
     * Takes effect for every later call of the log methods below, across the whole app.
     */
    public static void StartLogging() {
        InnitLog = true;
    }

    public static void StopLogging() {
        InnitLog = false;
    }

    public static void LogDebug(String TAG, String meg) {
        if (InnitLog) {

            try {
                // A NullPointerException from the call is caught and printed, so it never reaches
                // the caller; every log method below uses the same guard.
                Log.d(TAG, meg);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogDebug(String TAG, String meg, Throwable tr) {
        if (InnitLog) {
            try {

                Log.d(TAG, meg, tr);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogError(String TAG, String meg) {
        if (InnitLog) {
            try {


                Log.e(TAG, meg);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogError(String TAG, String meg, Throwable tr) {
        if (InnitLog) {
            try {

                Log.e(TAG, meg, tr);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    public static void LogVerbose(String TAG, String meg) {
        if (InnitLog) {

            try {
                Log.v(TAG, meg);


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogVerbose(String TAG, String meg, Throwable tr) {
        if (InnitLog) {

            try {
                Log.v(TAG, meg, tr);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogInfo(String TAG, String meg) {
        if (InnitLog) {

            try {

                Log.i(TAG, meg);


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogInfo(String TAG, String meg, Throwable tr) {
        if (InnitLog) {

            try {
                Log.i(TAG, meg, tr);


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogWarn(String TAG, String meg) {
        if (InnitLog) {

            try {
                Log.w(TAG, meg);


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogWarn(String TAG, String meg, Throwable tr) {
        if (InnitLog) {

            try {

                Log.w(TAG, meg, tr);


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


}
