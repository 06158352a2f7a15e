/*
 * Offers two buttons that each fetch a set of quarterly chart rows from the server and open
 * ChartQuarterScreen with them. The close text and the back key both go to TaskScreen. Each click
 * calls setLoadData before ChartQuarterScreen.newInstance, because setLoadData replaces ChartData
 * and newInstance reads it. loadChartData picks the request by number and turns the reply's BODY
 * array into ChartModel rows.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.model.ChartModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReporGraphScreen extends ScreenFragment {

    View rootView;
    TextView tv_close;
    Button btn_Quarter_Pork;
    Button btn_Quarter_Price;
    /**
     * Holds the rows of the most recent load and is replaced on every button click.
     */
    ArrayList<ChartModel> ChartData = new ArrayList<>();


    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_report_graph);
        super.onCreate(savedInstanceState);
        if (rootView != null) {

            setLayout();
            Logging.LogDebug("ReporGraphScreen", " oncreate");
        }
        return rootView;
    }


    private void setLayout() {
        tv_close = (TextView) rootView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the back key in onResume: remove 2, then show TaskScreen.
                systemInfo.getMainActivity().RemoveFragment(2);
                systemInfo.getMainActivity().ReplaceFragment(new TaskScreen());
            }
        });

        btn_Quarter_Price = (Button) rootView.findViewById(R.id.btn_Quarter_Price);
        btn_Quarter_Price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the quarter request in loadChartData and is also passed to
                // ChartQuarterScreen with the rows.
                int num = 1;
                setLoadData(num);
                IntentScreen(ChartQuarterScreen.newInstance(ChartData, num));
            }
        });

        btn_Quarter_Pork = (Button) rootView.findViewById(R.id.btn_Quarter_Pork);
        btn_Quarter_Pork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 selects the all_body request.
                int num = 2;
                setLoadData(num);
                IntentScreen(ChartQuarterScreen.newInstance(ChartData, num));

            }
        });
    }

    private void setLoadData(int num) {
        ChartData = loadChartData(num);
    }

    /**
     * Any num other than 1 or 2 keeps the empty HEAD. The method also assigns the ChartData field
     * as it builds the list, so the field and the return value are the same list.
     */
    public ArrayList<ChartModel> loadChartData(int num) {
        HEAD rep = new HEAD();

        if (num == 1) {
            rep = Connections.doGetChart_Qquarter_quarter();
        } else if (num == 2) {
            rep = Connections.doGetChart_Qquarter_all_body();

        }
        // A new list on every call, so rows from an earlier click never pile up.
        ChartData = new ArrayList<>();

        Log.v("rep", "rep : " + rep);
        // On a JSONException the stack trace is printed and the rows parsed so far are returned;
        // if the third element is bad, for example, two rows come back.
        try {
            JSONObject response = new JSONObject(rep.getResponse());
            //BODY Array
            JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));
            int bodyLength = jsArrayBody.length();
            for (int i = 0; i < bodyLength; i++) {
                JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                String year_date = jsonObjBody.getString("year_date");
                String quarter = jsonObjBody.getString("quarter");
                String brand_id = jsonObjBody.getString("brand_id");
                String brand_name_th = jsonObjBody.getString("brand_name_th");
                String amount = jsonObjBody.getString("amount");
                String percent = jsonObjBody.getString("percent");
                ChartData.add(
                        new ChartModel(year_date, quarter, brand_id, brand_name_th, amount, percent)
                );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ChartData;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed by returning true;
                // every other key event returns false and goes on as usual.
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
