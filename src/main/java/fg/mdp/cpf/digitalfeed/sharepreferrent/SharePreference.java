/*
 * Stores the user's PIN and login name as strings in two private SharedPreferences files, one for
 * each, reached through separate getters. Each getter falls back to the main activity's
 * application context when no Context is passed. Writes and removals use commit, so the change is
 * written to disk before the call returns. CheckLogin also copies a stored login name into
 * UserData. RemoveLogin clears PhotoData, and because the PIN lives in its own file, logging out
 * leaves the PIN in place.
 */
package fg.mdp.cpf.digitalfeed.sharepreferrent;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.data.UserData;

/***
 * SharedPreferences check user login
 */
public class SharePreference {
    /**
     * A null Context is replaced by the main activity's application context, so callers without a
     * Context can still reach the PIN file; that requires systemInfo to already hold a main
     * activity.
     */
    private static SharedPreferences getSharePin(Context mContext) {
        Context context = null;
        if (mContext == null) {
            context = systemInfo.getMainActivity().getApplicationContext();
        } else {
            context = mContext;
        }
        return context
                .getSharedPreferences("PinSharedPre", Context.MODE_PRIVATE);
    }

    //    save PIN user in Shared Preference
    public static void WritePIN(String pin, Context mContext) {
        try {
            SharedPreferences Table = getSharePin(mContext);
            SharedPreferences.Editor editor = Table.edit();
            editor.putString("PIN", pin);
            editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //    get PIN user in Shared Preference
    public static String ReadPIN(Context mContext) {
        String pin = "";
        SharedPreferences Table = getSharePin(mContext);
        // Returns an empty string when no PIN has been written, or after RemovePIN.
        pin = Table.getString("PIN", pin);
        return pin;
    }

    //    remove PIN user in Shared Preference
    public void RemovePIN(Context mContext) {
        SharedPreferences Table = getSharePin(mContext);
        SharedPreferences.Editor editor = Table.edit();
        editor.remove("PIN");
        editor.commit();
    }

    private static SharedPreferences getShareLogin(Context mContext) {
        Context context = null;
        if (mContext == null) {
            context = systemInfo.getMainActivity().getApplicationContext();
        } else {
            context = mContext;
        }
        return context
                .getSharedPreferences("LoginSharedPre", Context.MODE_PRIVATE);
    }

    //    check Login user in Shared Preference
    public static boolean CheckLogin(Context mContext) {
        String User = "";
        boolean isLogIn = false;
        SharedPreferences Login = getShareLogin(mContext);
        User = Login.getString("User", User);
        // Any non-empty stored name counts as logged in and is copied into the UserData singleton
        // as a side effect; an empty or missing name returns false and leaves UserData unchanged.
        if (!User.isEmpty()) {
            UserData.Instance().email = User;
            isLogIn = true;
        }
        return isLogIn;
    }

    //    save Login user in Shared Preference
    public static void WriteUser(String user, Context mContext) {
        try {
            SharedPreferences Login = getShareLogin(mContext);
            SharedPreferences.Editor editor = Login.edit();
            editor.putString("User", user);
            editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //    get Login user in Shared Preference
    public static String ReadUser(Context mContext) {
        String User = "";
        SharedPreferences Table = getShareLogin(mContext);
        User = Table.getString("User", User);
        return User;
    }

    //    remove Login user in Shared Preference
    public static void RemoveLogin(Context mContext) {
        SharedPreferences Login = getShareLogin(mContext);
        SharedPreferences.Editor editor = Login.edit();
        editor.remove("User");
        editor.commit();
        // Logging out also releases the PhotoData singleton, while the PIN stored in the other
        // file is kept.
        PhotoData.ReleaseInstance();
    }
}
