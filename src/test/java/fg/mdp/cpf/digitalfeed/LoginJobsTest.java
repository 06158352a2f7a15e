/*
 * Login tests on MainActivity. A fresh start shows LoginScreen. logIn() sets a new PIN and lands
 * on TaskScreen. A user saved in SharePreference beforehand is asked to unlock with the stored PIN
 * instead. The tests read back SharePreference, UserData and the current screen name to check what
 * login stores and what logout clears.
 */
package fg.mdp.cpf.digitalfeed;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fg.mdp.cpf.digitalfeed.activity.CustomPinActivity;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.screen.LoginScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in with a new PIN, unlock with the PIN, log out. */
public class LoginJobsTest extends AppTest {

    @Test
    public void startWithoutLoginShowsLoginScreen() {
        start();
        assertTrue(top() instanceof LoginScreen);
        assertEquals("LoginScreen", MainVariable.getThisScreen());
    }

    @Test
    public void logInSetsPinAndShowsTasks() {
        logIn();
        assertTrue(top() instanceof TaskScreen);
        assertEquals(EMAIL, SharePreference.ReadUser(activity));
        assertEquals(EMAIL, UserData.Instance().email);
        assertEquals("1357", SharePreference.ReadPIN(activity));
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        start();
        type(R.id.edt_email, EMAIL);
        // First the password is empty, which gives the local fill-in message. Then a wrong
        // password must give some other, non-empty message.
        click(R.id.btn_login);
        assertEquals("กรุณากรอกอีเมลและรหัสผ่าน", popupMessage());
        type(R.id.edt_password, "wrong");
        click(R.id.btn_login);
        assertTrue(popupMessage().length() > 0);
        assertFalse(popupMessage().equals("กรุณากรอกอีเมลและรหัสผ่าน"));
        // No PIN activity was started, and no user was saved.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(top() instanceof LoginScreen);
        assertEquals("", SharePreference.ReadUser(activity));
    }

    @Test
    public void savedLoginUnlocksWithPinAndRefusesWrongPin() {
        // A saved user and PIN before start make MainActivity ask for an unlock (mode 4) instead
        // of showing LoginScreen.
        SharePreference.WriteUser(EMAIL, RuntimeEnvironment.getApplication());
        SharePreference.WritePIN("2468", RuntimeEnvironment.getApplication());
        start();
        CustomPinActivity wrong = enterPin(4, "1111");
        assertFalse(wrong.isFinishing());
        // Back is ignored on the PIN screen, so a wrong PIN cannot be skipped.
        wrong.onBackPressed();
        assertFalse(wrong.isFinishing());
        assertEquals("Wrong PIN", ((TextView) wrong.findViewById(R.id.txt_pin_error)).getText().toString());
        assertFalse(top() instanceof TaskScreen);
        // the same start, now with the right PIN
        shadowOf(activity).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(fg.mdp.cpf.digitalfeed.activity.MainActivity.class).setup().get();
        settle();
        enterPin(4, "2468");
        assertTrue(top() instanceof TaskScreen);
        assertEquals(EMAIL, UserData.Instance().email);
    }

    @Test
    public void logOutByButtonAndByBack() throws Exception {
        logIn();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the logout and keeps TaskScreen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(top() instanceof TaskScreen);
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(top() instanceof LoginScreen);
        assertEquals("", SharePreference.ReadUser(activity));

        // Resets statics and the server to run the logout-button scenario from a clean start in
        // the same test.
        resetApp();
        logIn();
        click(R.id.btnLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(top() instanceof LoginScreen);
        assertEquals("LoginScreen", MainVariable.getThisScreen());
        assertEquals("", SharePreference.ReadUser(activity));
    }
}
