/*
 * Shows one market's details: its name, location and status colour, a list of its shops and a
 * pager of its photos, plus a bottom sheet offering edit actions. The market id is kept in a
 * static field, so the data loaders and other screens can read it through getMarketId. On screen
 * creation the views are bound and click handlers wired, and then two loads start. Each load
 * fetches its data inside UpdateLogic and passes the result to the UI thread to fill the views.
 * Shop taps open the shop's product screen, and resuming the screen refreshes the photo pager.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.adapter.MarketScreenListShopViewAdapter;
import fg.mdp.cpf.digitalfeed.adapter.MyCustomPagerAdapter;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.dialog.FinishMarketDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.model.MarketListShopViewData;
import fg.mdp.cpf.digitalfeed.model.MarketPictureModel;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class MarketScreenListShopView extends ScreenFragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance. Creating a second instance, or rebuilding
     * one, replaces the id that getMarketId returns to all readers.
     */
    public static String MarketId;
    public static final String TAG = MarketScreenListShopView.class.getSimpleName();
    private RecyclerView.LayoutManager mLayoutManager;
    private View rootview;
    private Button orderButton;
    private RecyclerView msListShowView;
    private MarketScreenListShopViewAdapter mAdapter;
    private MarketListShopViewData marketListShopViewData;
    /**
     * Starts empty and is replaced by the loaded list. The adapter and the item-click handler both
     * use this same list, so a clicked position indexes the shop the row shows.
     */
    private ArrayList<MarketDetailModel> _ShopList = new ArrayList<>();
    private ArrayList<PictureModel> arrayListPic;
    private TextView txtmarketName;
    private TextView txtmarketPost;
    private ImageView imgEsc;
    private ImageView imgedit;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout boxstatusMarket;
    private ViewPager viewPager;
    /**
     * Stays null until the first photo load reaches setViewPager; updateData checks for that null.
     */
    public MyCustomPagerAdapter myCustomPagerAdapterViewOnlyShow ;
    ImageView imgDefault;


    public static MarketScreenListShopView newInstance(String marketId) {
        MarketScreenListShopView marketScreenListShopView = new MarketScreenListShopView();
        // The id goes into the static field that the loaders and the shop screen read, and into
        // the instance's arguments, from which onCreateScreen sets the field again when this
        // market's view is rebuilt.
        MarketId = marketId;
        Bundle args = new Bundle();
        args.putString("marketId", marketId);
        marketScreenListShopView.setArguments(args);
        return marketScreenListShopView;
    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The order below matters: setLayout binds the views, setEvent attaches listeners to them,
        // and the two loads later fill them. Reading the id from the arguments before the loads
        // start means they fetch this instance's market.
        MarketId = getArguments().getString("marketId");
        setLayout();
        setEvent();
        loadShopList();
        loadMarketPicture();
        MainVariable.setThisScreen(TAG);
        Log.d(TAG,"iewn: "+msListShowView);
        return rootview;
    }

    private void loadShopList() {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                // The fetch is keyed by the static id, not the argument, so it gets whichever
                // market was set last.
                marketListShopViewData = MarketListShopViewData.setMarketListShopInfo(MarketScreenListShopView.getMarketId());
                _ShopList = marketListShopViewData.getShopListMarketViewDataList();
                // Views may only be touched on the UI thread, so the adapter, layout manager and
                // header text are set there after the data arrives.
                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new MarketScreenListShopViewAdapter(_ShopList);
                        mLayoutManager = new LinearLayoutManager(getContext());
                        msListShowView.setLayoutManager(mLayoutManager);
                        msListShowView.setItemAnimator(new DefaultItemAnimator());

                        msListShowView.setAdapter(mAdapter);
                        setText(marketListShopViewData);

                        mAdapter.setOnItemClickListener(new MarketScreenListShopViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                String ShopID = _ShopList.get(position).shop_id;
                                Log.d("Shopid", "" + ShopID);
                                // Hands the product screen both the shop id and the full row model
                                // from the same list the adapter shows.
                                IntentScreen(ShopScreenListProductView.newInstane(ShopID, _ShopList.get(position)));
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

                    // The loaded model is stored on the shared PhotoData singleton, so other
                    // screens reading it see this market's pictures. The blank model set first is
                    // replaced by the server result on the next line.
                    PhotoData.Instance().pictureModel = new MarketPictureModel();
                    PhotoData.Instance().pictureModel = PhotoData.Instance().LoadMarketPictureFromServer(getMarketId());
                    arrayListPic = PhotoData.Instance().pictureModel.getArrayListPictureModel();
                    Logging.LogDebug("setViewPager " + TAG, "loadMarketPicture " + arrayListPic.size());

                // The pager is built only after the pictures are loaded, so it never shows a
                // partial list.
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setViewPager(arrayListPic);
                    }
                });
            }
        });
    }

    private void setLayout() {
        rootview = InflateView(R.layout.screen_market_list_shop);
        msListShowView = rootview.findViewById(R.id.market_list_shop_view);
        txtmarketName = rootview.findViewById(R.id.marketname_status);
        txtmarketPost = rootview.findViewById(R.id.location_marketstatus);
        orderButton = rootview.findViewById(R.id.btn_add_shop);
        imgEsc = rootview.findViewById(R.id.img_esc);
        imgedit = rootview.findViewById(R.id.more_horiz_ic);
        boxstatusMarket = rootview.findViewById(R.id.boxstatus);
        imgDefault = rootview.findViewById(R.id.image_default);

        //bottom dialog
        View bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit_market_list_shop, null);
        bottomSheetDialog = new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialog.setContentView(bottomSheetView);
        // The sheet's parent view exists only after setContentView has run, so the behavior lookup
        // must come after it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        TextView btn_commit = bottomSheetView.findViewById(R.id.btn_commit);
        TextView btn_edit = bottomSheetView.findViewById(R.id.btn_edit);
        TextView btn_cancel = bottomSheetView.findViewById(R.id.btn_cancel);
        // Each of the three sheet buttons closes the sheet after its action. Commit opens the
        // edit-market screen, edit opens the market list screen, and cancel only closes.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMarketListShop();
                bottomSheetDialog.hide();
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marketListShowScreen();
                bottomSheetDialog.hide();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.hide();
            }
        });
    }

    private void setEvent() {
        imgEsc.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        imgedit.setOnClickListener(this);
    }

    private void setText(MarketListShopViewData marketListShopViewData) {
        txtmarketName.setText(marketListShopViewData.getMarketName());
        // The city and province are joined with a dot separator, for example "CityA ● ProvinceB".
        txtmarketPost.setText(marketListShopViewData.getCity_name_th() + " ● " + marketListShopViewData.getProvince_name_th());
        // Status D gets the back_statusg background, P gets back_status and U gets back_statusr.
        // Any other code leaves the background unchanged. A null status throws
        // NullPointerException, because a String switch calls hashCode on its value.
        switch (marketListShopViewData.getLastStatus()) {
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

    public static String getMarketId() {
        return MarketId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_shop:
                // The add-shop screen opens through UpdateUI. The close button calls goback
                // directly, and the more button only writes a log line.
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        IntentScreen(new AddShopScreen());
                    }
                });
                break;
            case R.id.img_esc:
                goback();
                break;
            case R.id.more_horiz_ic:
                Log.d("more_horiz_ic", "" + 1);
                break;
        }
    }

    private void openDialog() {
        // Counts the shops whose last status is "D". The finish dialog appears only when the list
        // is non-empty and every shop counts. For example, with three shops of which two are "D",
        // complete is 2, which is not 3, so the bottom sheet opens instead. An empty list also
        // opens the sheet, even though 0 equals 0, because the size check comes first. A shop with
        // a null laststatus throws NullPointerException at the equals call.
        int complete = 0;
        for (int i = 0; i < _ShopList.size(); i++) {
            if (_ShopList.get(i).laststatus.equals("D")) {
                complete++;
            }
        }
        if (_ShopList.size() > 0) {
            if (complete == _ShopList.size()) {
                final FinishMarketDialog finishMarketDialog = new FinishMarketDialog(systemInfo.getMainActivity(), marketListShopViewData.getMarketName());
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        finishMarketDialog.dialogSet();
                    }
                });
            } else {
                bottomSheetDialog.show();
            }
        } else {
            bottomSheetDialog.show();
        }
    }

    private void marketListShowScreen() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                MarketListShowScreen marketListShow = new MarketListShowScreen();
                Bundle bundle = new Bundle();
                // Reads the market name from the loaded shop data, so it depends on loadShopList
                // having finished. Before then, marketListShopViewData is null.
                bundle.putString("marketName", marketListShopViewData.getMarketName());
                marketListShow.setArguments(bundle);
                main.IntentFragment(marketListShow);

            }
        });
    }

    private void editMarketListShop() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                Log.d("xxx", "editMarketScreenIntent");
                // The edit screen receives no arguments. Any market it needs must come from shared
                // state such as the static id.
                EditMarketScreen editMarket = new EditMarketScreen();
                main.IntentFragment(editMarket);

            }
        });

    }
    public void setViewPager(ArrayList<PictureModel> arrayListPic) {

        // A new adapter is made on every call, so a repeat load replaces the earlier pictures
        // instead of adding to them.
        viewPager = rootview.findViewById(R.id.viewPager);
        myCustomPagerAdapterViewOnlyShow = new MyCustomPagerAdapter(getContext(), arrayListPic);
        myCustomPagerAdapterViewOnlyShow.notifyDataSetChanged();
        viewPager.setAdapter(myCustomPagerAdapterViewOnlyShow);

        Logging.LogDebug("setViewPager " + TAG, "arrayListPic " + arrayListPic.size());
        // The placeholder image is hidden once there is at least one picture. With zero pictures
        // it is left as it is, and a later call with an empty list does not show it again.
        if (arrayListPic.size() > 0) {
            imgDefault.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xxx", "MarketScreenListShopView onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("xxx", "MarketScreenListShopView onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the existing pager adapter each time the screen returns to the foreground. No
        // data is fetched again here.
        updateData();
        Log.d("xxx", "MarketScreenListShopView onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("xxx", "MarketScreenListShopView onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("xxx", "MarketScreenListShopView onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("xxx", "MarketScreenListShopView onDestroy");
    }
    public void updateData() {
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                // On the first resume the photo load may still be running, so the adapter can be
                // null and this refresh is skipped.
                if (myCustomPagerAdapterViewOnlyShow != null)
                    myCustomPagerAdapterViewOnlyShow.notifyDataSetChanged();
            }
        });

    }
}
