/*
 * Fetches the list of report links from the server and shows the first two as buttons. The first
 * button opens Report1Screen and the second opens Report2Screen, each with its own entry. The back
 * icon and the back key both go to TaskScreen. Entries after the second are parsed but get no
 * button.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.model.UrlReportModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportListScreen extends ScreenFragment {

    View rootView;
    TextView tv_close;
    Button btn_report_1;
    Button btn_report_2;
    ImageView ic_back;
    /**
     * Entries 0 and 1 feed the two buttons; the list is replaced by loadUrlReportData.
     */
    ArrayList<UrlReportModel> urlReportModel = new ArrayList<>();


    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_list_report);
        super.onCreate(savedInstanceState);
        if (rootView != null) {
            // The load must come before setLayout, which reads entries 0 and 1.
            urlReportModel = loadUrlReportData();
            setLayout();
            Logging.LogDebug("ReportListScreen", " oncreate");
        }
        return rootView;
    }


    public void setLayout() {
        btn_report_1 = (Button) rootView.findViewById(R.id.btn_report_1);
        btn_report_2 = (Button) rootView.findViewById(R.id.btn_report_2);
        ic_back = (ImageView) rootView.findViewById(R.id.ic_back);

        // A report missing from the reply leaves its button hidden.
        if (urlReportModel.size() > 0) btn_report_1.setText(urlReportModel.get(0).report_name); else btn_report_1.setVisibility(View.GONE);
        if (urlReportModel.size() > 1) btn_report_2.setText(urlReportModel.get(1).report_name); else btn_report_2.setVisibility(View.GONE);

        // The handlers read entries 0 and 1 when clicked; a hidden (GONE) button takes no clicks,
        // so each handler runs only when its entry exists.
        btn_report_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentScreen(Report1Screen.newInstance(urlReportModel.get(0)));
            }
        });
        btn_report_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentScreen(Report2Screen.newInstance(urlReportModel.get(1)));
            }
        });
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the back key in onResume: remove 2, then show TaskScreen.
                systemInfo.getMainActivity().RemoveFragment(2);
                systemInfo.getMainActivity().ReplaceFragment(new TaskScreen());
            }
        });
    }

    /**
     * The field is also reassigned inside, so the field and the returned list are the same. On a
     * JSONException the entries parsed so far are kept; with one good entry, for example, only the
     * first button shows.
     */
    public ArrayList<UrlReportModel> loadUrlReportData() {
        HEAD rep = new HEAD();
        rep = Connections.doGet_url_report();
        urlReportModel = new ArrayList<>();

        Log.v("rep", "rep : " + rep);
        try {
            JSONObject response = new JSONObject(rep.getResponse());
            //BODY Array
            JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));
            int bodyLength = jsArrayBody.length();
            for (int i = 0; i < bodyLength; i++) {
                JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                // Each element must have id, report_name and url, or getString throws and parsing
                // stops at that element.
                String id = jsonObjBody.getString("id");
                String report_name = jsonObjBody.getString("report_name");
                String url = jsonObjBody.getString("url");
                urlReportModel.add(
                        new UrlReportModel(id, report_name, url)
                );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlReportModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and focused so the listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed; every other event
                // returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("KBACK", "onKey Back listener is working!!!");
                    systemInfo.getMainActivity().RemoveFragment(2);
                    systemInfo.getMainActivity().ReplaceFragment(new TaskScreen());
                    return true;
                } else {
                    Log.i("KBACK", "NOOOOOOO working!!!");
                }
                return false;
            }
        });
    }

}
