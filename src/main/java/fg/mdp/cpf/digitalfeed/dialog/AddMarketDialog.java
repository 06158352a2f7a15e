/*
 * Offers four choices for a zipcode: add a market at the current location, add one through a
 * Google Maps search, add one from typed coordinates, or cancel. The two screen choices post to
 * the UI thread and put the zipcode in a Bundle for a new AddMarketCurrentLocationScreen or
 * AddMarketGoogleMapsScreen. They hand that screen to MainActivity.IntentFragment and then
 * dismiss. The coordinates choice opens AddLatLanMarketDialog instead. dialogSet must be called
 * before any click, since it stores the zipcode, inflates the layout and wires the four buttons.
 */
package fg.mdp.cpf.digitalfeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.screen.AddMarketCurrentLocationScreen;
import fg.mdp.cpf.digitalfeed.screen.AddMarketGoogleMapsScreen;

import java.util.ArrayList;

public class AddMarketDialog implements View.OnClickListener {

    Button btnEdit, btnConmit, btnEsc, btnAddLalong, btnCommit;
    public Context mContext;
    public Dialog dialog;
    ArrayList<MarketTaskData> marketlist;
    String zipcode;

    public AddMarketDialog(Context context) {
        this.mContext = context;
        this.dialog = new Dialog(this.mContext, R.style.DialogCustomTheme);
    }

    private void dismass() {
        dialog.dismiss();
    }

    public void dialogSet(String _zipcode, ArrayList<MarketTaskData> _marketList) {
        this.marketlist = new ArrayList<>();
        this.marketlist = _marketList;
        this.zipcode = _zipcode;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_market);
        dialog.setCancelable(true);
        dialog.show();
        btnEdit = (Button)dialog.findViewById(R.id.btn_edit);
        btnConmit = (Button)dialog.findViewById(R.id.btn_commit);
        btnEsc = (Button)dialog.findViewById(R.id.btn_cancel);
        btnAddLalong = (Button)dialog.findViewById(R.id.btn_add_lalong);
        // The layout's commit and edit buttons are relabelled here as "your location" and "search
        // in Google Maps". In onClick, btn_commit therefore means current location and btn_edit
        // means Google Maps.
        btnConmit.setText("ตำแหน่งของคุณ");
        btnEdit.setText("ค้นหาใน Google Maps");

        btnEdit.setOnClickListener(this);
        btnConmit.setOnClickListener(this);
        btnEsc.setOnClickListener(this);
        btnAddLalong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_add_lalong:
                AddMarketWithLatLng();
                break;
            case R.id.btn_cancel:
                dismass();
                break;
            case R.id.btn_commit:
                AddMarketWithCurrentLocation();
                break;
            case R.id.btn_edit:
                AddMarketWithGoogleMaps();
                break;
            default:
                break;
        }
    }

    private void AddMarketWithLatLng() {
        // The follow-up dialog is built on the main activity rather than mContext, and it is shown
        // before this one is dismissed.
        AddLatLanMarketDialog addLatLanMarketDialog = new AddLatLanMarketDialog(systemInfo.getMainActivity());
        addLatLanMarketDialog.dialogSet(this.zipcode);
        dismass();
    }

    private void AddMarketWithCurrentLocation() {
        // Posted to the UI thread, where the fragment hand-off and then the dismissal run in
        // order.
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                AddMarketCurrentLocationScreen amcls = new AddMarketCurrentLocationScreen();
                Bundle bundle = new Bundle();
                bundle.putString("zipcode",zipcode);
                amcls.setArguments(bundle);
                main.IntentFragment(amcls);
                dismass();
            }
        });
    }

    /**
     * Same steps as the current-location path, with the Google Maps screen as the target.
     */
    private void AddMarketWithGoogleMaps() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                AddMarketGoogleMapsScreen amgms = new AddMarketGoogleMapsScreen();
                Bundle bundle = new Bundle();
                bundle.putString("zipcode",zipcode);
                amgms.setArguments(bundle);
                main.IntentFragment(amgms);
                dismass();
            }
        });
    }
}
