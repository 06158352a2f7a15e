/*
 * Builds the login view, checks the two fields and asks Connections.doLogin. On success it records
 * the email and starts CustomPinActivity in set or unlock mode.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.PopupUtil;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.CustomPinActivity;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.MessageProperties;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;
import fg.mdp.cpf.digitalfeed.util.config;

/**
 * Logs in with email and password, then goes through the PIN step (MainActivity.onActivityResult).
 */
public class LoginScreen extends ScreenFragment {

    View rootView;
    EditText edt_email;
    EditText edt_password;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_login);
        MainVariable.setThisScreen(config.LoginScreen);
        edt_email = (EditText) rootView.findViewById(R.id.edt_email);
        edt_password = (EditText) rootView.findViewById(R.id.edt_password);
        Button btn_login = (Button) rootView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; spaces around the password are sent as typed.
                login(edt_email.getText().toString().trim(), edt_password.getText().toString());
            }
        });
        return rootView;
    }

    private void login(String email, String password) {
        // If either field is empty, an alert is shown and the method returns before any network
        // call.
        if (email.isEmpty() || password.isEmpty()) {
            PopupUtil.AlertMessage(getContext(), "กรุณากรอกอีเมลและรหัสผ่าน");
            return;
        }
        HEAD head = Connections.doLogin(email, password);
        // HEAD starts with errorCode -1, so only a reply that sets it to 0 passes; any other code
        // is a failure.
        if (head.getErrorCode() != 0) {
            // The server's description is shown when present, otherwise a fixed message.
            PopupUtil.AlertMessage(getContext(), head.getErrorDesc().isEmpty() ? "เข้าสู่ระบบไม่สำเร็จ" : head.getErrorDesc());
            return;
        }
        // The email is saved to preferences and to UserData before the PIN step, so both hold it
        // while the PIN screen is open.
        SharePreference.WriteUser(email, getContext());
        UserData.Instance().email = email;

        // Through the activity, so that MainActivity.onActivityResult gets the request code as is.
        Intent intent = new Intent(systemInfo.getMainActivity(), CustomPinActivity.class);
        // No stored PIN (empty) opens set mode, type 0; a stored one opens unlock mode, type 4.
        intent.putExtra("type", SharePreference.ReadPIN(getContext()).isEmpty() ? CustomPinActivity.ENABLE_PINLOCK : CustomPinActivity.UNLOCK_PIN);
        systemInfo.getMainActivity().startActivityForResult(intent, MessageProperties.PIN_RECIVE_CODE);
    }
}
