/*
 * The PIN screen checks only length in set mode and compares against SharePreference.ReadPIN in
 * unlock mode. onCreate reads the mode and wires the OK button. Each press goes through
 * onPinEntered, which either shows an error and stays open, or returns the PIN and finishes.
 */
package fg.mdp.cpf.digitalfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.data.MessageProperties;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;

/**
 * The PIN lock. Extra "type": 0 sets a new PIN, 4 asks for the stored one. A right or new PIN
 * returns RESULT_OK with the PIN under MessageProperties.PIN_RECIVE_MASSAGE. Back does nothing: it is a lock.
 */
public class CustomPinActivity extends AppCompatActivity {
    public static final int ENABLE_PINLOCK = 0;
    public static final int UNLOCK_PIN = 4;

    private int type;
    private EditText edt_pin;
    private TextView txt_pin_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_pin);
        // Without the extra the screen sets a new PIN; any value other than 4 also behaves as set
        // mode.
        type = getIntent().getIntExtra("type", ENABLE_PINLOCK);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        txt_pin_error = (TextView) findViewById(R.id.txt_pin_error);
        ((TextView) findViewById(R.id.txt_pin_title)).setText(type == UNLOCK_PIN ? "Enter your PIN" : "Set a 4-digit PIN");
        findViewById(R.id.btn_pin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinEntered(edt_pin.getText().toString());
            }
        });
    }

    /**
     * Not calling super keeps the activity from finishing.
     */
    @Override
    public void onBackPressed() {
    }

    private void onPinEntered(String pin) {
        // Length is the only format check here: in set mode any 4 characters are accepted.
        if (pin.length() != 4) {
            txt_pin_error.setText("The PIN has 4 digits");
        } else if (type == UNLOCK_PIN && !pin.equals(SharePreference.ReadPIN(this))) {
            // A wrong PIN clears the field so the next try starts empty, and the activity stays
            // open.
            edt_pin.setText("");
            txt_pin_error.setText("Wrong PIN");
        } else {
            Intent result = new Intent();
            // The PIN isn't stored here; the caller gets it only through the result Intent.
            result.putExtra(MessageProperties.PIN_RECIVE_MASSAGE, pin);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
