/*
 * Hosts the app's screens and routes between them. On create it registers itself and a new
 * LogicThread with systemInfo, starts logging and permission setup, then picks the first screen
 * from the stored login state. A stored login opens CustomPinActivity, whose result comes back
 * through onActivityResult, saves the PIN and swaps in TaskScreen. Without a login, LoginScreen is
 * shown. Back presses are routed by the screen name kept in MainVariable, which each branch
 * updates to the screen being returned to.
 */
package fg.mdp.cpf.digitalfeed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.obmerex.core.activity.AppCompatCore;
import com.obmerex.core.executor.LogicThread;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.version.info;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.TaskListAdaptor;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.MessageProperties;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.screen.LoginScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;
import fg.mdp.cpf.digitalfeed.util.FuntionalClass;
import fg.mdp.cpf.digitalfeed.util.KeyboardUtil;
import fg.mdp.cpf.digitalfeed.util.Logging;
import fg.mdp.cpf.digitalfeed.util.Permission;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MainActivity extends AppCompatCore {

    static {
        // Runs once when the class loads, before any instance exists, so later info.getVersion
        // calls see "1.0.0" unless setVersion is called again.
        info.setVersion("1.0.0");
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById(R.id.main_screen) call at the end of
        // onCreate, which looks the view up in this layout.
        setContentView(R.layout.activity_main);
        setMainFragmentID(R.id.main_screen);

        // 圖片管理
        PhotoData.ReleaseInstance();

        // 記錄整體告訴系統資訊
        systemInfo.setMainActivity(this);

        // 背景執行續
        systemInfo.setLogicThread(new LogicThread(this));

        // 啟動紀錄
        Logging.StartLogging();


        //權限設定
        Permission p = new Permission();
        p.Permission();
        p.StrictModePolicy();

        // 判斷登入否 顯示畫面
        checkLogin();

        //點空白鍵盤不見
        KeyboardUtil.hideKeyboardOnTuchScreen(findViewById(R.id.main_screen));
    }

    /**
     * Decides the first screen. With a stored login, CustomPinActivity is opened for a result
     * under PIN_RECIVE_CODE. It opens in enable mode when the stored PIN is empty and in unlock
     * mode otherwise, and the reply arrives in onActivityResult. Without a login, LoginScreen is
     * shown.
     */
    private void checkLogin() {

        Connections.initStrictMode();

        if (SharePreference.CheckLogin(systemInfo.getMainActivity())) {

            Intent myIntent = new Intent(systemInfo.getMainActivity(), CustomPinActivity.class);
            // An empty stored PIN means none has been set yet, so the PIN screen is asked to
            // create one rather than check one.
            if(SharePreference.ReadPIN(systemInfo.getMainActivity()).isEmpty()){

                myIntent.putExtra("type",CustomPinActivity.ENABLE_PINLOCK);
                systemInfo.getMainActivity().startActivityForResult(myIntent, MessageProperties.PIN_RECIVE_CODE);
            }else{
                myIntent.putExtra("type",CustomPinActivity.UNLOCK_PIN);
                systemInfo.getMainActivity().startActivityForResult(myIntent, MessageProperties.PIN_RECIVE_CODE);
            }

        } else {
            // 設置登入畫面
            setLoginContent();
        }

    }


    /**
     * Only a RESULT_OK reply under PIN_RECIVE_CODE is acted on. Any other result code or request
     * code falls through and leaves the current screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // override onActivityResult()
        super.onActivityResult(requestCode, resultCode, data);

        Logging.LogDebug("onActivityResult", requestCode + " " + resultCode + " " + data);



        Log.d("xxx","onRe " + requestCode);
         if (resultCode == RESULT_OK) { // if the result is OK, that is the result you should be looking for
            switch (requestCode) {
                case MessageProperties.PIN_RECIVE_CODE:{
                    // The returned PIN is written back after both enabling and unlocking, so the
                    // stored value always matches the last one entered.
                    String pin = data.getStringExtra(MessageProperties.PIN_RECIVE_MASSAGE);
                    SharePreference.WritePIN(pin , systemInfo.getMainActivity());

                    // Brand bitmaps load on the logic thread, off the UI thread. The screen switch
                    // below is queued without waiting for this load.
                    systemInfo.runOnLogicThread(new Runnable() {
                        @Override
                        public void run() {
                            // 載入圖片
                            PhotoData.Instance().bitmaps = FuntionalClass.loadBrandData();
                        }
                    });

                    // setInsideContent posts its own runnable as well, so the layout change
                    // happens on a later pass of the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 設置畫面
                            setInsideContent();
                        }
                    });
                    break;
                }
            }
         }

    }

    /**
     * 設置登入畫面
     */
    public void setLoginContent() {

        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                 // MainVariable's screen name is not set here, so onBackPressed keeps routing by
                 // whatever name was recorded before.
                 ReplaceFragment(
                        new LoginScreen());
            }
        });
    }

    /**
     * 切換畫面
     */
    public void setInsideContent() {
        Logging.LogVerbose("setInsideContent", "ENABLE TaskScreen");

        // The layout, its fragment container id and the new TaskScreen are all set inside one
        // UI-thread runnable, so no other UI work runs between them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.activity_main);
                setMainFragmentID(R.id.activity_main);
                ReplaceFragment(new TaskScreen());
            }
        });

    }


    @Override
    public void onBackPressed() {

        // getThisScreen must not return null, because a switch on a null String throws
        // NullPointerException. onBackPressed runs on the UI thread, so each runOnUiThread body
        // runs at once, before super.onBackPressed(). Each case records the screen being returned
        // to. EditMarketScreen and AddMarketScreen record the screen they reveal. Names not listed
        // get a plain back.
        switch (MainVariable.getThisScreen()){
            // recordShownScreen is called after super.onBackPressed(), so it reads the screen left
            // on top once Back has been handled.
            case "EditMarketScreen" :
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                super.onBackPressed();
                recordShownScreen();
                Log.d("xxx","mainActivity onBackPressed EditMarketScreen");
                break;
            // Back from the shop list returns to TaskScreen. The list is rebuilt before
            // super.onBackPressed(), using the bodylist view found in the current layout.
            case "ListShopinMarketScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the market list into a new shared adapter on TaskScreen's list,
                        // so TaskScreen shows current data.
                        MainVariable.setThisScreen("TaskScreen");
                        TaskScreen.taskAdapter = new TaskListAdaptor(MainActivity.this, MarketTaskData.setMarketDataList());
                        ((StickyListHeadersListView) findViewById(R.id.bodylist)).setAdapter(TaskScreen.taskAdapter);
                        Log.d("xxx","2222222222222");
                    }
                });
                super.onBackPressed();
                Log.d("xxx","mainActivity onBackPressed ListShopinMarketScreen");
                break;
            // MarketListShowScreen, AddShopScreen and ListProductinShopScreen each record
            // ListShopinMarketScreen as the screen returned to.
            case "MarketListShowScreen":
                //ListShopinMarketScreen
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ListShopinMarketScreen");                   }
                });
                super.onBackPressed();
                break;
            case  "AddShopScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ListShopinMarketScreen");
                    }
                });
                super.onBackPressed();
                break;
            case "AddMarketScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                super.onBackPressed();
                recordShownScreen();
                break;
            // Both add-market variants, like AddMarketGoogleMapsScreen below, record TaskScreen as
            // the screen returned to.
            case "AddMarketCurrentLocationScreen":
            case "AddMarketLatlngScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("TaskScreen");
                    }
                });
                super.onBackPressed();
                break;
            case "AddMarketGoogleMapsScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("TaskScreen");
                    }
                });

                super.onBackPressed();
                break;
            case "ListProductinShopScreen":
                //ListShopinMarketScreen
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ListShopinMarketScreen");
                    }
                });
                super.onBackPressed();
                break;
            // ShopListShowScreen, EditShopScreen and ProductScreen each record
            // ListProductinShopScreen as the screen returned to.
            case "ShopListShowScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ListProductinShopScreen");
                    }
                });
                super.onBackPressed();
                break;
            case "EditShopScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ListProductinShopScreen");
                    }
                });
                super.onBackPressed();
                break;
            case "ProductScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ListProductinShopScreen");
                    }
                });
                super.onBackPressed();
                break;
            // ProductAllScreen is the only case that returns to ProductScreen, which in turn
            // returns to ListProductinShopScreen.
            case "ProductAllScreen":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainVariable.setThisScreen("ProductScreen");
                    }
                });
                super.onBackPressed();
                break;
            // super.onBackPressed() is not called here, so Back never leaves TaskScreen directly;
            // it only opens the logout confirmation.
            case "TaskScreen":
                showDialogLogout();
                break;
            // LoginScreen has no case of its own, so it lands here, and the recorded name in
            // MainVariable stays unchanged.
            default:
                super.onBackPressed();
                break;
        }

    }

    // Records the name of the screen a Back revealed: the pushed screen now on top, else TaskScreen.
    private void recordShownScreen() {
        ScreenFragment shown = getCurrentIntentScreen();
        // The recorded name is the class's simple name, so it must match the case labels in
        // onBackPressed. For example, a revealed TaskScreen instance records "TaskScreen", and the
        // next Back opens the logout dialog.
        MainVariable.setThisScreen(shown != null ? shown.getClass().getSimpleName() : "TaskScreen");
    }

    /**
     * YES removes the stored login, then records LoginScreen and replaces the current fragment
     * with a new LoginScreen. NO's listener does nothing, so the dialog just closes.
     */
    public void showDialogLogout() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("LOGOUT");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharePreference.RemoveLogin(systemInfo.getMainActivity());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name is set before the fragment is replaced, so a Back from the
                        // login screen matches no case and takes the default plain back.
                        MainVariable.setThisScreen("LoginScreen");
                        ReplaceFragment(new LoginScreen());
                    }
                });

            }
        });

        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        // Only logs. No screen name or fragment state is restored on resume.
        super.onResume();
        Log.d("xxx","mainActivity onResume");
    }
}
