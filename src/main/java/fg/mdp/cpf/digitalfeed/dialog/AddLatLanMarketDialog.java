/*
 * Asks for a latitude and longitude. When both parse as doubles, it opens AddMarketLatlngScreen
 * through MainActivity.IntentFragment, passing the zipcode, lat and lng in a Bundle; otherwise it
 * shows an alert and stays open. The constructor only creates the themed Dialog. dialogSet must
 * run before any click, since it sets the layout, stores the zipcode and binds the fields and
 * buttons.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.screen.AddMarketLatlngScreen;

public class AddLatLanMarketDialog implements View.OnClickListener{

    Button btnCommit, btnCancel;
    Context mContext;
    EditText edtLat, edtLan;
    Dialog dialog;
    String zipcode;

    /**
     * Stores the context that both this dialog and the later alert are built with.
     */
    public AddLatLanMarketDialog(Context context) {
        this.mContext = context;
        dialog = new Dialog(this.mContext, R.style.DialogCustomTheme);
    }

    public void dialogSet(String _zipcode) {
        this.zipcode = _zipcode;
        // The title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_latlan);
        dialog.setCancelable(true);
        dialog.show();
        edtLat = (EditText)dialog.findViewById(R.id.edt_lat);
        edtLan = (EditText)dialog.findViewById(R.id.edt_lan);
        btnCommit = (Button)dialog.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        btnCancel = (Button)dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    private void dismass() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismass();
                break;
            case R.id.btn_commit:
                // Navigation and alert work is posted to the UI thread, and the field text is read
                // inside the posted Runnable.
                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity main = (MainActivity) systemInfo.getMainActivity();
                        AddMarketLatlngScreen amlls = new AddMarketLatlngScreen();
                        Bundle bundle = new Bundle();
                        bundle.putString("zipcode", zipcode);
                        String lat = edtLat.getText().toString();
                        String lng = edtLan.getText().toString();
                        try {
                            // Parsed only to validate, and an empty field also throws here; e.g.
                            // lat "13.75" with lng "" clears lat and leads to the alert.
                            Double.parseDouble(lat);
                            Double.parseDouble(lng);
                        } catch (NumberFormatException e) {
                            // A lone sign or dot is no number: it gets the same alert as an empty field.
                            lat = "";
                        }
                        // Both fields non-empty means both parsed, so the second parse of the same
                        // text below cannot fail.
                        if(!lat.isEmpty() && !lng.isEmpty()) {
                            bundle.putDouble("lat", Double.parseDouble(edtLat.getText().toString()));
                            bundle.putDouble("lng", Double.parseDouble(edtLan.getText().toString()));
                            amlls.setArguments(bundle);
                            main.IntentFragment(amlls);
                            // Dismissed only on success, so invalid input leaves the entries in
                            // place for correction.
                            dismass();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                            dialog.setMessage("Incorrect fomat");
                            // The empty listener just lets the button close the alert.
                            dialog.setPositiveButton("ตกลง",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
