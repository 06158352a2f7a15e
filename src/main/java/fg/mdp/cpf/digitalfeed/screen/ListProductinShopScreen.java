/*
 * Shows one shop of a market: a header with its name, opening hours and status colour, a photo
 * pager, and a list of rows built from the shop's product string. onCreateScreen inflates the
 * layout, finds the views with setLayout, then starts loadShopPicture and loadListShop. Each of
 * those passes a fetch step to UpdateLogic, and that step hands its view update to UpdateUI. The
 * shop id lives in a static field, so every instance reads whichever id newInstane or ShopID set
 * last. A bottom sheet opened from the more icon leads to the edit or detail screen, and both read
 * the loaded shopModel.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.adapter.ListProductinShopAdapter;
import fg.mdp.cpf.digitalfeed.adapter.MyCustomPagerAdapter;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.model.MarketListShopViewData;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.model.ShopDetailModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class ListProductinShopScreen extends ScreenFragment implements View.OnClickListener
        ,Listener.UploadPictureFinish {
    /**
     * Besides tagging log lines, this name is registered with MainVariable.setThisScreen when the
     * view is created.
     */
    public final static String TAG = ListProductinShopScreen.class.getSimpleName();
    RecyclerView sListShowView;
    RecyclerView.LayoutManager mLayoutManager;
    ListProductinShopAdapter mAdapter;
    View rootview;
    MarketListShopViewData marketListShopViewData;
    ShopDetailModel shopModel;
    ImageView imgedit,imgDefault,imgEsc;
    TextView txtShopname,txtOpenTime;
    RelativeLayout boxstatusShop;
    private BottomSheetDialog bottomSheetDialogEdit;
    private MarketDetailModel marketModelListShop;
    private ArrayList<MarketDetailModel> _ShopList = new ArrayList<>();
    private ArrayList<PictureModel> arrayListPic = new ArrayList<>();
    /**
     * Static and shared by all instances. It is read through getShopID for both loads and compared
     * against each shop_id in loadListShop.
     */
    public static String ShopID ;
    private MyCustomPagerAdapter myCustomPagerAdapter;
    private ViewPager viewPager;
    /**
     * Set to true in onCreateScreen and cleared in onScreenDeActive. onScreenActive uses it to
     * skip reloading data that onCreateScreen has just started loading.
     */
    private boolean onCreate = false;


    /**
     * Stores the id in the static field and keeps marketModel on the instance. loadListShop
     * replaces that model when the market's list holds an entry whose shop_id matches.
     */
    public static ListProductinShopScreen newInstane(String shopID,MarketDetailModel marketModel) {
        final ListProductinShopScreen listProductinShopScreen = new ListProductinShopScreen();
        ShopID = shopID;
        listProductinShopScreen.marketModelListShop = marketModel;
        ShopID(shopID);
        return listProductinShopScreen;
    }

    /**
     * The layout must be inflated before setLayout, because setLayout finds the views on rootview.
     * setLayout must run before the loads, because their UI steps write to txtShopname,
     * boxstatusShop, imgDefault and the pager.
     */
    public View onCreateScreen(Bundle savedInstanceState) {
        rootview = InflateView(R.layout.screen_shop_list_product);
        MainVariable.setThisScreen(TAG);
        super.onCreate(savedInstanceState);
        onCreate = true;
        sListShowView = (RecyclerView) rootview.findViewById(R.id.shop_list_product_view);
        Log.d(TAG,"sListShowView: "+sListShowView);
        Log.d("shopid",""+getShopID());
        setLayout();
        setEvent();
        loadShopPicture();
        loadListShop();

        return rootview;
    }

    protected void onScreenDeActive() {
        super.onScreenDeActive();
        onCreate = false ;
    }
    protected void onScreenActive() {
        super.onScreenActive();
        // While onCreate is true the loads from onCreateScreen are already under way. Reloading
        // here happens only after onScreenDeActive has cleared the flag.
        if (!onCreate) {
            loadShopPicture();
            loadListShop();
        }

    }

    /**
     * Fetches the market's shop list, using the market id held by ListShopinMarketScreen, and the
     * detail of the current shop. It then picks the list entry for ShopID. The UI step builds a
     * new adapter and layout manager on every call, so repeated calls replace the list rather than
     * append to it.
     */
    private void loadListShop(){
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                marketListShopViewData = MarketListShopViewData.setMarketListShopInfo(ListShopinMarketScreen.getMarketId());
                shopModel =ShopDetailModel.setShopListMarketInfo(getShopID());
                _ShopList = marketListShopViewData.getShopListMarketViewDataList();

                Logging.LogDebug(TAG , "loadListShop : _ShopList "+_ShopList.size());

                // The loop does not break, so if several entries share the id the last one wins.
                // If none match, marketModelListShop keeps the model passed to newInstane.
                for (int i = 0; i< _ShopList.size();i++){
                    MarketDetailModel marketModel = _ShopList.get(i);
                  if (ShopID.equals(marketModel.shop_id)){
                      marketModelListShop = _ShopList.get(i);
                      Logging.LogDebug(TAG , "loadListShop : _ShopList "+marketModelListShop.getProduct_id());
                  }
                }

                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setText(shopModel);
                        // getImageAndTile yields one row per counted product entry, and every row
                        // holds the same shop model.
                        mAdapter = new ListProductinShopAdapter(getImageAndTile(marketModelListShop));
                        mLayoutManager = new LinearLayoutManager(getContext());
                        sListShowView.setLayoutManager(mLayoutManager);
                        sListShowView.setItemAnimator(new DefaultItemAnimator());
                        sListShowView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }

    /**
     * Every resume reloads the list and registers this screen as the receiver of
     * uploadPictureFinish.
     */
    public void onResume() {
        super.onResume();
        loadListShop();
        Listener.setUploadPictureFinish(this);

        // The root view takes focus so that its key listener receives hardware key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, and returning true consumes it.
                // Every other key event returns false and passes on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Log.i("KBACK", "onKey Back listener is working!!!");
                    // This does the same as the close icon in onClick: it removes a fragment, then
                    // opens a new market shop list screen.
                    systemInfo.getMainActivity().RemoveFragment(2);
                    systemInfo.getMainActivity().IntentFragment(new ListShopinMarketScreen());
                    return true;
                } else {
                    Log.i("KBACK", "NOOOOOOO working!!!");
                    return  false;
                }
            }
        } );
    }

    /**
     * product_id holds entries separated by "||", and each entry's fields are separated by "|".
     * The second field must be "1" to "4" for the entry to count. Each counted entry adds the same
     * shop model once. For example, "a|1||b|3||c|9" gives a list of two. An entry without a "|",
     * such as an empty product_id, is skipped.
     */
    private ArrayList<MarketDetailModel> getImageAndTile (MarketDetailModel marketModelListShop){
        ArrayList<MarketDetailModel> _newArr = new ArrayList<>();
        Logging.LogDebug(TAG , "getImageAndTile : MarketDetailModel "+marketModelListShop.getProduct_id());

        String product_P_P = marketModelListShop.getProduct_id();
        // String.split takes a regular expression, so the pipes are escaped to match them
        // literally.
        String[] productPipe = product_P_P.split("\\|\\|");

        for (int j = 0; j < productPipe.length ; j++ ){
            String[] product = productPipe[j].split("\\|");
            if (product.length < 2) continue;

            if(product[1].equals("1")){
                _newArr.add(marketModelListShop);
            }else if (product[1].equals("2")){
                _newArr.add(marketModelListShop);
            }else if (product[1].equals("3")){
                _newArr.add(marketModelListShop);
            }else if (product[1].equals("4")){
                _newArr.add(marketModelListShop);
            }
        }
        return _newArr;
    }

    public static void ShopID (String shopId){
        ShopID = shopId;
    }

    public static String getShopID(){
        return ShopID;
    }

    /**
     * The shop name and the opening to closing times go into the header. The status code picks the
     * header background: "D", "P" and "U" each have a drawable. Any other code leaves the current
     * background unchanged.
     */
    private void setText(ShopDetailModel _shopModel){
        txtShopname.setText(_shopModel.getShop_name());
        txtOpenTime.setText("เวลาทำการ: "+_shopModel.getOpentime() +" - "+_shopModel.getClosetime());

        switch (_shopModel.getLaststatus()){
            case "D" :
                boxstatusShop.setBackgroundResource(R.drawable.back_statusg);
                break;
            case "P" :
                boxstatusShop.setBackgroundResource(R.drawable.back_status);
                break;
            case "U":
                boxstatusShop.setBackgroundResource(R.drawable.back_statusr);
                break;
        }
    }

    private void setEvent(){
    }

    /**
     * Finds the header views and registers this screen as click handler for the more and close
     * icons. It also builds the bottom sheet once per created view. The sheet is inflated with the
     * main activity's inflater, and the labels of two of its buttons are set in code here.
     */
    private void setLayout(){
        txtShopname = (TextView)rootview.findViewById(R.id.shopname_status);
        txtOpenTime = (TextView)rootview.findViewById(R.id.opentime_shopstatus);
        imgedit = (ImageView)rootview.findViewById(R.id.img_more);
        boxstatusShop = (RelativeLayout)rootview.findViewById(R.id.boxstatus_shop);
        imgEsc = (ImageView)rootview.findViewById(R.id.img_esc);
        viewPager = (ViewPager)rootview.findViewById(R.id.viewPager);
        imgDefault = (ImageView) rootview.findViewById(R.id.photo_shop);

        imgedit.setOnClickListener(this);
        imgEsc.setOnClickListener(this);

        final View bottomSheetViewEdit = systemInfo.getMainActivity().getLayoutInflater()
                .inflate(R.layout.bottom_sheet_edit,null);
        bottomSheetDialogEdit =new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialogEdit.setContentView(bottomSheetViewEdit);

        TextView btn_commit = (TextView)bottomSheetViewEdit.findViewById(R.id.btn_commit);
        TextView btn_edit = (TextView)bottomSheetViewEdit.findViewById(R.id.btn_edit);
        TextView btn_cancel = (TextView)bottomSheetViewEdit.findViewById(R.id.btn_cancel);
        btn_commit.setText("แก้ไขข้อมูลร้านค้า");
        btn_edit.setText("ข้อมูลร้านค้า");

        // The commit button opens the edit screen and the edit button opens the shop detail
        // screen. Each hides the sheet right after queuing the navigation, and cancel only hides
        // it.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMarketListShop();
                bottomSheetDialogEdit.hide();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopListScreen();
                bottomSheetDialogEdit.hide();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogEdit.hide();
            }
        });
    }

    /**
     * Opens ShopListShowScreen on the UI thread, passing the loaded shop's name as the "shopname"
     * argument.
     */
    private void shopListScreen(){
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                ShopListShowScreen shopListShow = new ShopListShowScreen();
                Bundle bundle = new Bundle();
                bundle.putString("shopname",shopModel.getShop_name());
                shopListShow.setArguments(bundle);
                main.IntentFragment(shopListShow);

            }
        });
    }

    /**
     * Opens the edit screen for the shop id taken from the loaded shopModel, not from the static
     * ShopID.
     */
    private void editMarketListShop(){
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity)systemInfo.getMainActivity();
                main.IntentFragment(EditShopScreen.newInstance(shopModel.getShop_id()));
            }
        });
    }

    /**
     * Fetches the picture list for the current ShopID, then rebuilds the pager in the UI step. The
     * fresh adapter already gets the list; updateList is called again only when the list has at
     * least one picture.
     */
    private  void loadShopPicture(){
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                arrayListPic = PhotoData.Instance().LoadShopictureFromServer(getShopID()).getArrayListPictureModel();
                Logging.LogDebug("setViewPager "+TAG , "loadShopPicture "+arrayListPic.size());

                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setViewPager();
                        if (arrayListPic.size() > 0) {
                            myCustomPagerAdapter.updateList(arrayListPic);
                        }
                    }
                });

            }
        });
    }

    /**
     * Looks up the pager again and gives it a new adapter over the current list. The default photo
     * is hidden once at least one picture exists. Nothing in this code makes it visible again.
     */
    public void setViewPager(){
        viewPager = (ViewPager) rootview.findViewById(R.id.viewPager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getContext(),arrayListPic);
        viewPager.setAdapter(myCustomPagerAdapter);
        Logging.LogDebug("setViewPagerShop "+TAG,"arrayListPic "+arrayListPic.size());
        if(arrayListPic.size()>0){
            imgDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close and more icons are registered with this handler in setLayout.
        switch (v.getId()){

            case R.id.img_esc :
                systemInfo.getMainActivity().RemoveFragment(2);
                systemInfo.getMainActivity().IntentFragment(new ListShopinMarketScreen());
                break;

            case R.id.img_more :
                // The sheet's choices read shopModel, so a tap before loadListShop has set it is
                // ignored.
                if (shopModel != null) bottomSheetDialogEdit.show();
                break;
        }
    }

    @Override
    public void uploadPictureFinish(final ArrayList<PictureModel> newArr) {
        arrayListPic = newArr;
        if (arrayListPic.size() > 0 && myCustomPagerAdapter != null) {
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    myCustomPagerAdapter.updateList(arrayListPic);
                }

            });
        }

        Logging.LogDebug("onResume "+TAG , "uploadPictureFinish "+arrayListPic.size());
    }
}
