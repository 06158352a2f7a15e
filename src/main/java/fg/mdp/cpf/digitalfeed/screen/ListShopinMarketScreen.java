/*
 * Shows one market: its name, location and status colour, a list of its shops and a pager of its
 * pictures. From here the user can open a shop, add a shop, view or edit the market, or finish the
 * survey. The market id comes in through newInstance and is kept in a static field, so every
 * instance and MarketListShowScreen read the same value through getMarketId. onCreateScreen builds
 * the views and both bottom sheets first; then loadShopList and loadMarketPicture fetch data
 * inside UpdateLogic and push it to the views on the UI thread, and onScreenActive repeats both
 * loads. The screen also registers with Listener so that newly uploaded pictures refresh the
 * pager.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.adapter.ListShopinMarketAdapter;
import fg.mdp.cpf.digitalfeed.adapter.MyCustomPagerAdapter;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.dialog.FinishDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.model.MarketListShopViewData;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class ListShopinMarketScreen extends ScreenFragment implements View.OnClickListener, Listener.UploadPictureFinish {

    public static final String TAG = ListShopinMarketScreen.class.getSimpleName();

    private RecyclerView msListShowView;
    private ListShopinMarketAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Replaced as a whole by each loadShopList; the item click handler and openDialog read
     * whatever list is current when they run.
     */
    private ArrayList<MarketDetailModel> _ShopList = new ArrayList<>();
    /**
     * Replaced by loadMarketPicture and by uploadPictureFinish; setViewPager builds the pager
     * adapter over whichever list is current.
     */
    private ArrayList<PictureModel> arrayListPic = new ArrayList<>();

    /**
     * Static and null until setViewPager first runs; uploadPictureFinish checks for null before
     * using it.
     */
    public static MyCustomPagerAdapter myCustomPagerAdapterViewOnlyShow;
    /**
     * Shared by all instances; set only by newInstance and read through getMarketId, including by
     * MarketListShowScreen.
     */
    public static String MarketId;

    private TextView txtmarketName;
    private TextView txtmarketPost;
    private Button orderButton;
    private ImageView imgEsc, imgedit;
    private RelativeLayout boxstatusMarket;
    private ViewPager viewPager;
    /**
     * Sheet shown while at least one shop is not in status "D"; it offers edit, view data and
     * cancel but no finish.
     */
    private BottomSheetDialog bottomSheetDialogEdit;
    /**
     * Sheet shown only when every shop has status "D"; it adds the finish action that checks the
     * market out.
     */
    private BottomSheetDialog bottomSheetDialogEditMerket;
    ImageView imgDefault;
    View progressBar;
    private View rootview;
    /**
     * Set by loadShopList; setText, and the market name passed on by marketListShowScreen, come
     * from it.
     */
    private MarketListShopViewData marketListShopViewData;
    /**
     * Set by onCreateScreen. onScreenActive reloads data only while it is set.
     */
    boolean onCreate = false;

    /**
     * The id is stored in the static field rather than in fragment arguments, so calling this
     * again changes the id seen by any existing instance as well.
     */
    public static ListShopinMarketScreen newInstance(String mId) {

        ListShopinMarketScreen fragment = new ListShopinMarketScreen();

        MarketId = mId;

        return fragment;
    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        onCreate = true;
        // setLayout must run before setEvent and both loads, because they use the views and sheets
        // it creates.
        setLayout();
        setEvent();
        // Registers this screen as the receiver of picture upload results.
        Listener.setUploadPictureFinish(this);

        loadShopList();
        loadMarketPicture();
        MainVariable.setThisScreen(TAG);

        Log.d(TAG, "iewn: " + msListShowView);
        Log.d("MARKETID", "1111111");
        Log.d("MARKETID", MarketId);
        Log.d("MARKETID", getMarketId());
        Log.d("MARKETID", "22222222");

        return rootview;
    }

    @Override
    protected void onScreenDeActive() {
        super.onScreenDeActive();
    }

    @Override
    protected void onScreenActive() {
        super.onScreenActive();
        // Registers again on every activation, so upload results keep reaching this screen when it
        // comes back to the front.
        Listener.setUploadPictureFinish(this);
        // Nothing shown here clears the flag, so every activation after onCreateScreen reloads the
        // shops and pictures.
        if (onCreate) {
            loadShopList();
            loadMarketPicture();
            Log.d("MARKETID", "1111111");
            Log.d("MARKETID", MarketId);
            Log.d("MARKETID", getMarketId());
            Log.d("MARKETID", "22222222");
        }
    }

    private void loadShopList() {
        Log.d("MMMMM", "Enter");
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                // Fetches the market record for the shared static id; the shop list is taken from
                // the same object.
                marketListShopViewData = MarketListShopViewData.setMarketListShopInfo(getMarketId());
                _ShopList = marketListShopViewData.getShopListMarketViewDataList();
                systemInfo.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        setText(marketListShopViewData);
                        // A new adapter and layout manager are built on every load, replacing the
                        // previous ones with the fresh list.
                        mAdapter = new ListShopinMarketAdapter(_ShopList);
                        mLayoutManager = new LinearLayoutManager(getContext());
                        msListShowView.setLayoutManager(mLayoutManager);
                        msListShowView.setItemAnimator(new DefaultItemAnimator());
                        msListShowView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();


                        // The listener is set on the new adapter after it is attached, and the
                        // position indexes _ShopList as it stands at click time.
                        mAdapter.setOnItemClickListener(new ListShopinMarketAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(final int position) {
                                UpdateUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        String Shopid = _ShopList.get(position).shop_id;
                                        Log.d("Shopid", "" + Shopid);
                                        // Passes both the shop id and the whole shop model to the
                                        // product screen.
                                        IntentScreen(ListProductinShopScreen.newInstane(Shopid, _ShopList.get(position)));

                                    }
                                });
                            }
                        });


                    }
                });
            }
        });
    }

    private void loadMarketPicture() {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                // Reloads the market's pictures for the current id and replaces arrayListPic with
                // them.
                arrayListPic = PhotoData.Instance().LoadMarketPictureFromServer(getMarketId()).getArrayListPictureModel();
                Logging.LogDebug("setViewPager " + TAG, "loadMarketPicture " + arrayListPic.size());
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        // setViewPager creates a new pager adapter over arrayListPic each time;
                        // updateList then pushes the same list to that adapter.
                        setViewPager();

                        // The progress bar is hidden in both branches; with no pictures,
                        // imgDefault stays visible because setViewPager hides it only when the
                        // list is non-empty.
                        if (arrayListPic.size() > 0) {
                            myCustomPagerAdapterViewOnlyShow.updateList(arrayListPic);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    private void setLayout() {
        rootview = InflateView(R.layout.screen_market_list_shop);
        msListShowView = (RecyclerView) rootview.findViewById(R.id.market_list_shop_view);
        txtmarketName = (TextView) rootview.findViewById(R.id.marketname_status);
        txtmarketPost = (TextView) rootview.findViewById(R.id.location_marketstatus);
        orderButton = (Button) rootview.findViewById(R.id.btn_add_shop);
        imgEsc = (ImageView) rootview.findViewById(R.id.img_esc);
        imgedit = (ImageView) rootview.findViewById(R.id.more_horiz_ic);
        boxstatusMarket = (RelativeLayout) rootview.findViewById(R.id.boxstatus);
        imgDefault = (ImageView) rootview.findViewById(R.id.image_default);
        progressBar = rootview.findViewById(R.id.progessview);
        // The progress bar shown here stays up until the picture load ends in loadMarketPicture.
        UpdateUIImmediately(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Both sheets are inflated against the main activity and are rebuilt on each
        // onCreateScreen; their buttons only hide the sheets, never dismiss them.
        View bottomSheetViewEdit = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);
        bottomSheetDialogEdit = new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialogEdit.setContentView(bottomSheetViewEdit);
        TextView btn_commit = (TextView) bottomSheetViewEdit.findViewById(R.id.btn_commit);
        TextView btn_edit = (TextView) bottomSheetViewEdit.findViewById(R.id.btn_edit);
        TextView btn_cancel = (TextView) bottomSheetViewEdit.findViewById(R.id.btn_cancel);
        // In this sheet the commit button opens the edit screen and the edit button opens the
        // detail screen.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMarketListShop();
                bottomSheetDialogEdit.hide();
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marketListShowScreen();
                bottomSheetDialogEdit.hide();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogEdit.hide();
            }
        });
        View bottomSheetViewEditMarket = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit_market_list_shop, null);
        bottomSheetDialogEditMerket = new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialogEditMerket.setContentView(bottomSheetViewEditMarket);
        TextView bs_edit = (TextView) bottomSheetViewEditMarket.findViewById(R.id.btn_edit);
        TextView bs_data = (TextView) bottomSheetViewEditMarket.findViewById(R.id.btn_data);
        TextView bs_finish = (TextView) bottomSheetViewEditMarket.findViewById(R.id.btn_finish);
        TextView bs_cancel = (TextView) bottomSheetViewEditMarket.findViewById(R.id.btn_cancel);
        bs_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMarketListShop();
                bottomSheetDialogEditMerket.hide();
            }
        });
        bs_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marketListShowScreen();
                bottomSheetDialogEditMerket.hide();
            }
        });
        // Finish is reachable only from the all-"D" sheet; it hides the sheet, then checks the
        // market out.
        bs_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogEditMerket.hide();
                finish();
            }
        });
        bs_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogEditMerket.hide();
            }
        });
    }

    private void setEvent() {
        imgEsc.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        imgedit.setOnClickListener(this);


    }

    /**
     * Fills the header from the loaded market: the name, then city and province joined by a dot.
     */
    private void setText(MarketListShopViewData marketlist) {
        Log.d("MMMMMM", "Enter");
        txtmarketName.setText(marketlist.getMarketName());
        txtmarketPost.setText(marketlist.getCity_name_th() + " ● " + marketlist.getProvince_name_th());
        // Picks the status box background from the last status code "D", "P" or "U"; any other
        // code leaves the background unchanged.
        switch (marketlist.getLastStatus()) {
            case "D":
                boxstatusMarket.setBackgroundResource(R.drawable.back_statusg);
                break;
            case "P":
                boxstatusMarket.setBackgroundResource(R.drawable.back_status);
                break;
            case "U":
                boxstatusMarket.setBackgroundResource(R.drawable.back_statusr);
                break;
        }
    }

    /**
     * Static so other screens can read the shared id without holding an instance.
     */
    public static String getMarketId() {
        return MarketId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_shop:
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        IntentScreen(new AddShopScreen());
                    }
                });

                break;
            case R.id.img_esc:
                // Same exit path as the back key handler in onResume: remove a fragment, then show
                // TaskScreen.
                systemInfo.getMainActivity().RemoveFragment(2);
                systemInfo.getMainActivity().ReplaceFragment(new TaskScreen());
                break;

            case R.id.more_horiz_ic:
                openDialog();
                break;
        }
    }

    private void openDialog() {

        // Counts shops whose last status is "D". Example: 3 shops with 2 "D" gives complete=2, so the
        // edit sheet opens. An empty list gives complete=0 and size 0, which also opens the edit sheet.
        int complete = 0;

        for (int i = 0; i < _ShopList.size(); i++) {
            if (_ShopList.get(i).laststatus.equals("D")) {
                complete++;
            }
        }
        // Offer finishing the market only when every shop has status "D"
        if (_ShopList.size() > 0 && complete == _ShopList.size()){
            bottomSheetDialogEditMerket.show();
        }else{
            bottomSheetDialogEdit.show();
        }

    }

    /**
     * Sends the checkout request for the current market id, then shows the result dialog with a
     * fixed message and the success string.
     */
    private void finish() {
        Connections.doCheckout_market(getMarketId());
        FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
        finishDialog.dialogSet("จบการสำรวจ เรียบร้อยแล้ว", 3, systemInfo.getMainActivity().getString(R.string.success));
    }

    private void marketListShowScreen() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                MarketListShowScreen marketListShow = new MarketListShowScreen();
                Bundle bundle = new Bundle();
                // The key "marketName" must match the key MarketListShowScreen reads from its
                // arguments; the name comes from marketListShopViewData as set by loadShopList.
                bundle.putString("marketName", marketListShopViewData.getMarketName());
                marketListShow.setArguments(bundle);
                main.IntentFragment(marketListShow);

            }
        });
    }

    /**
     * Opens EditMarketScreen on the UI thread; the screen gets no arguments, so it can only reach
     * the market through the shared static id.
     */
    private void editMarketListShop() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                Log.d("xxx", "editMarketScreenIntent");
                EditMarketScreen editMarket = new EditMarketScreen();
                main.IntentFragment(editMarket);
            }
        });
    }

    /**
     * Looks the pager up again and gives it a new adapter on every call, so the static adapter
     * always points to the latest one.
     */
    public void setViewPager() {
        viewPager = (ViewPager) rootview.findViewById(R.id.viewPager);
        myCustomPagerAdapterViewOnlyShow = new MyCustomPagerAdapter(getContext(), arrayListPic);
        viewPager.setAdapter(myCustomPagerAdapterViewOnlyShow);
        myCustomPagerAdapterViewOnlyShow.notifyDataSetChanged();

        Logging.LogDebug("setViewPager " + TAG, "arrayListPic " + arrayListPic.size());
        if (arrayListPic.size() > 0)
            imgDefault.setVisibility(View.GONE);

    }

    @Override
    public void uploadPictureFinish(ArrayList<PictureModel> newArr) {
        // Replaces the picture list, then pushes it to the pager only if it is non-empty and a
        // pager adapter already exists; an empty result leaves the pager as it was.
        arrayListPic = newArr;

        if (arrayListPic.size() > 0 && myCustomPagerAdapterViewOnlyShow != null) {
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    myCustomPagerAdapterViewOnlyShow.updateList(arrayListPic);
                }
            });
        }

        Logging.LogDebug("onResume " + TAG, "uploadPictureFinish " + arrayListPic.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or it receives no key events for the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; the key press and all other keys
                // return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Log.i("KBACK", "onKey Back listener is working!!!");

                    systemInfo.getMainActivity().RemoveFragment(2);
                    systemInfo.getMainActivity().ReplaceFragment(new TaskScreen());
                    return true;
                } else {
                    Log.i("KBACK", "NOOOOOOO working!!!");
                    return false;
                }
            }
        });
    }

}
