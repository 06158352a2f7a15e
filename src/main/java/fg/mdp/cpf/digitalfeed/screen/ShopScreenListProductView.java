/*
 * Shows one shop inside a market: its name, opening hours and status colour, a photo pager, and a
 * one-row list of the shop's market entry. newInstane stores the shop id and market entry in
 * static fields before the fragment is shown, and getShopID lets the loaders and other screens
 * read that id. onCreateScreen binds the views, then loadShopPicture and loadListShop each fetch
 * data inside UpdateLogic and pass the view work to UpdateUI. loadListShop runs again on every
 * onResume, so returning to the screen refreshes it. The edit icon opens an EditShopDialog for the
 * loaded shop and the close icon goes back.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.MyCustomPagerAdapter;
import fg.mdp.cpf.digitalfeed.adapter.ShopListProductViewAdaptor;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.dialog.EditShopDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.model.MarketListShopViewData;
import fg.mdp.cpf.digitalfeed.model.MarketPictureModel;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.model.ShopDetailModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class ShopScreenListProductView extends ScreenFragment implements View.OnClickListener {

    public static final String TAG = ShopScreenListProductView.class.getSimpleName();
    /**
     * Static, so it outlives the fragment; loadListShop replaces it with the matching entry from
     * the market's list, and otherwise it keeps the entry handed to newInstane.
     */
    private static MarketDetailModel marketModelListShop;
    /**
     * Shared by every instance and read by other screens through getShopID; each newInstane call
     * overwrites it.
     */
    public static String ShopID;
    private  ArrayList<MarketDetailModel> _ShopList = new ArrayList<>();

    /**
     * The arguments go into static fields rather than a Bundle, so they always describe whichever
     * shop was opened last.
     */
    public static ShopScreenListProductView newInstane(String shopID,MarketDetailModel marketModel)
    {
        ShopScreenListProductView newScreen = new ShopScreenListProductView();
        ShopID = shopID;
        marketModelListShop = marketModel;
        ShopID(shopID);
        return newScreen;
    }

    View rootview;
    TextView txtShopname,txtOpenTime;
    ImageView imgedit,imgEsc;
    ShopListProductViewAdaptor mAdapter;
    RecyclerView sListShowView;
    RecyclerView.LayoutManager mLayoutManager;
    MyCustomPagerAdapter myCustomPagerAdapter;
    MarketListShopViewData marketListShopViewData;
    ShopDetailModel shopModel;
    RelativeLayout boxstatusShop;
    ImageView imgDefault;
    private ViewPager viewPager;
    private ArrayList<PictureModel> arrayListPic;


    @Override
    public View onCreateScreen(Bundle savedInstanceState) {

        rootview = InflateView(R.layout.screen_shop_list_product);
        MainVariable.setThisScreen(TAG);
        super.onCreate(savedInstanceState);
        sListShowView = (RecyclerView) rootview.findViewById(R.id.shop_list_product_view);
        Log.d(TAG, "sListShowView: "+sListShowView);
        Log.d("shopid",""+getShopID());

        setLayout();
        setEvent();
        loadShopPicture();

        loadListShop();
        return rootview;
    }


    /**
     * The market list comes from MarketScreenListShopView's market id and the shop details from
     * the static shop id, so both must be set before this runs.
     */
    private void loadListShop() {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                marketListShopViewData = MarketListShopViewData.setMarketListShopInfo(MarketScreenListShopView.getMarketId());
                shopModel = ShopDetailModel.setShopListMarketInfo(getShopID());

                // The whole list is replaced by the market's current list, so the initial empty
                // ArrayList only stands until the first load finishes.
                _ShopList = marketListShopViewData.getShopListMarketViewDataList();

                // pick the market entry that belongs to the current shop
                for (int i = 0;i < _ShopList.size();i++)
                {
                    MarketDetailModel marketModel = _ShopList.get(i);
                    // If several entries share the shop id, the last one wins; if none match, the
                    // previously held entry is kept.
                    if(ShopID != null && ShopID.equals(marketModel.shop_id))
                    {
                       marketModelListShop =  _ShopList.get(i);
                    }
                }


                UpdateUI(new Runnable() {
                    @Override
                    public void run() {

                        setText(shopModel);

                        // A new adapter and layout manager are built on each load, replacing the
                        // previous list rather than updating it in place.
                        mAdapter = new ShopListProductViewAdaptor(getImageAndTile(marketModelListShop));
                        mLayoutManager = new LinearLayoutManager(getContext());
                        sListShowView.setLayoutManager(mLayoutManager);
                        sListShowView.setItemAnimator(new DefaultItemAnimator());
                        sListShowView.setAdapter(mAdapter);



                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadListShop();
    }

    /**
     * Every recognised type from 1 to 4 adds the same entry, so the result holds at most one item:
     * "|1|D" gives product[1] = "1" and a one-item list, while "|7|D" gives an empty list.
     */
    private ArrayList<MarketDetailModel> getImageAndTile(MarketDetailModel marketModelListShop) {
        ArrayList<MarketDetailModel> _newArr = new ArrayList<>();
        // split takes a regular expression, and "|" matches the empty string, so this yields
        // single characters: "|1|D" becomes ["|","1","|","D"]. product[1] is therefore the second
        // character, the product type, and an id shorter than two characters gives an empty list.
        String[] product = marketModelListShop.getProduct_id().split("|");
        if (product.length < 2) return _newArr;
        if(product[1].equals("1"))
        {
           _newArr.add(marketModelListShop);
        }
        else if (product[1].equals("2")){
            _newArr.add(marketModelListShop);
        }
        else if (product[1].equals("3")){
            _newArr.add(marketModelListShop);
        }
        else if (product[1].equals("4")){
            _newArr.add(marketModelListShop);
        }
        return _newArr;
    }

    public static void ShopID(String newShopID)
    {
        ShopID = newShopID;
    }

    public static String getShopID()
    {
        return ShopID;
    }

    private void setText(ShopDetailModel _shopModel) {


        txtShopname.setText(_shopModel.getShop_name());
        // Shows a fixed label followed by the two times joined by a dash; for example, open
        // "08:00" and close "17:00" give the label followed by "08:00 - 17:00".
        txtOpenTime.setText("เวลาทำการ: " +_shopModel.getOpentime()+" - "+_shopModel.getClosetime());

        // Only "U", "P" and "D" set a background; any other status leaves the layout's existing
        // background in place.
        switch (_shopModel.getLaststatus())
        {
            case "U":
                boxstatusShop.setBackgroundResource(R.drawable.back_statusr);
                break;

            case "P":
                boxstatusShop.setBackgroundResource(R.drawable.back_status);
                break;
            case "D":
                boxstatusShop.setBackgroundResource(R.drawable.back_statusg);
                break;

        }
    }

    private void setEvent() {

    }

    private void setLayout() {
        txtShopname = (TextView)rootview.findViewById(R.id.shopname_status);
        txtOpenTime = (TextView)rootview.findViewById(R.id.opentime_shopstatus);
        imgedit = (ImageView)  rootview.findViewById(R.id.img_more);
        boxstatusShop = (RelativeLayout) rootview.findViewById(R.id.boxstatus_shop);
        imgEsc = (ImageView) rootview.findViewById(R.id.img_esc);
        viewPager = (ViewPager) rootview.findViewById(R.id.viewPager);
        imgDefault = (ImageView) rootview.findViewById(R.id.photo_shop);


        imgedit.setOnClickListener(this);
        imgEsc.setOnClickListener(this);
    }

    private void loadShopPicture() {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                PhotoData.Instance().pictureModel = new MarketPictureModel();
                // The server result replaces the shared PhotoData picture model, and the pager's
                // list is then read from that model.
                PhotoData.Instance().pictureModel = PhotoData.Instance().LoadShopictureFromServer(ShopScreenListProductView.getShopID());
                arrayListPic = PhotoData.Instance().pictureModel.getArrayListPictureModel();
                Logging.LogDebug("setViewPager "+TAG,"loadMarketPicture "+arrayListPic.size());

                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setViewPager(arrayListPic);


                    }
                });
            }
        });
    }

    public void setViewPager(ArrayList<PictureModel> arrayListPic) {
        viewPager = (ViewPager) rootview.findViewById(R.id.viewPager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getContext(), arrayListPic);
        viewPager.setAdapter(myCustomPagerAdapter);
        Logging.LogDebug("setViewPagerShop "+TAG,"arrayListPic "+arrayListPic.size());

        // The placeholder photo stays visible when the shop has no pictures and is hidden once at
        // least one page exists.
        if (arrayListPic.size() > 0) {
            imgDefault.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_more:
                // shopModel is set only by loadListShop, so a tap before that load has finished
                // is ignored.
                if (shopModel == null) break;
                // The dialog is built here with the shop's name and id, and is only shown inside
                // UpdateUI.
                final EditShopDialog editshop = new EditShopDialog(systemInfo.getMainActivity(),shopModel.getShop_name(),shopModel.getShop_id());
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        editshop.dialogSet();
                    }
                });


                break;

            case R.id.img_esc:
                goback();
                break;
        }
    }
}
