/*
 * Shows the second report's page in its own WebView with zoom controls and a fitted, wide
 * viewport. The back icon and the back key both return to ReportListScreen. The model comes in
 * through newInstance and is kept in the arguments. onCreateScreen reads it back before setLayout
 * posts the loadUrl call.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.UrlReportModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

public class Report2Screen extends ScreenFragment {

    View rootView;
    ImageView ic_back;
    Button btn_report_1;
    Button btn_report_2;
    TextView tv_close;
    WebView wv;
    UrlReportModel urlReportModel;

    public static Report2Screen newInstance(UrlReportModel urlReportModel_) {
        Report2Screen report2Screen = new Report2Screen();
        // urlReportModel is kept in the arguments too, so a screen the system recreates still has
        // the url that setLayout reads.
        report2Screen.urlReportModel = urlReportModel_;
        Bundle args = new Bundle();
        args.putSerializable("urlReportModel", urlReportModel_);
        report2Screen.setArguments(args);
        return report2Screen;


    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_report2);
        super.onCreate(savedInstanceState);
        // The model is read from the arguments here, replacing the field set in newInstance.
        urlReportModel = (UrlReportModel) getArguments().getSerializable("urlReportModel");
        if (rootView != null) {
            setLayout();
            Logging.LogDebug("ReporGraphScreen", " oncreate");
        }
        return rootView;
    }

    public void setLayout() {
        ic_back = (ImageView) rootView.findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the back key in onResume: remove 2, then show ReportListScreen.
                systemInfo.getMainActivity().RemoveFragment(2);
                systemInfo.getMainActivity().ReplaceFragment(new ReportListScreen());
            }
        });

        wv = (WebView) rootView.findViewById(R.id.web_view_2);
        wv.setWebViewClient(new Callback());
        WebSettings webSettings = wv.getSettings();
        // Zoom controls, overview mode and a wide viewport let the page open fitted to the screen
        // width and still be zoomed.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The load is posted through UpdateUI after the client and settings are set, so the page
        // opens with them.
        UpdateUI(new Runnable() {
            public void run() {
                wv.loadUrl(urlReportModel.url);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus on the root view is needed for the key listener to get the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed by returning true;
                // other events return false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("KBACK", "onKey Back listener is working!!!");
                    systemInfo.getMainActivity().RemoveFragment(2);
                    systemInfo.getMainActivity().ReplaceFragment(new ReportListScreen());
                    return true;
                } else {
                    Log.i("KBACK", "NOOOOOOO working!!!");
                }
                return false;
            }
        });
    }

    // Keeps link navigation inside this WebView
    private class Callback extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load the clicked URL rather than passing it
            // elsewhere.
            return(false);
        }
    }

}
