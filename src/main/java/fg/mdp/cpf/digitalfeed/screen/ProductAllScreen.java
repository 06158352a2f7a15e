/*
 * Shows every part group and its part details in a sticky-header list, and controls how the user
 * leaves the screen. On creation it binds the views, then loads brand info and the product list in
 * the background. It parses the JSON reply into group summaries and one row per detail, and then
 * builds ProductAllAdapter on the UI thread. The product list passed in through newInstant is
 * shared with the adapter and checked on both exits. The next button goes to SummaryScreen only
 * when every entry has a brand, while the back paths ask for confirmation before dropping filled
 * data. Becoming visible or active detaches and reattaches the fragment to rebuild its view.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.ProductAllAdapter;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.DetailProductListData;
import fg.mdp.cpf.digitalfeed.model.ListShowHeaderAndDetail;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.model.ProductListData;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProductAllScreen extends ScreenFragment implements View.OnClickListener {
    StickyListHeadersListView bodylist;
    TextView icBack, tvNext;
    private View progressBar;
    View rootView;
    /**
     * Thai group names in BODY order, filled by loadProductList; slots after the point where
     * parsing fails stay null.
     */
    String[] headerTitleArr;
    //Array data
    ArrayList<DetailProductListData> partDetails = new ArrayList<DetailProductListData>();
    /**
     * Public; holds one summary per parsed group, and each summary owns that group's own detail
     * list.
     */
    public ArrayList<ProductListData> productListData = new ArrayList<ProductListData>();
    /**
     * Holds the very list object given to newInstant, not a copy. A Thai brand name of "0" in its
     * entries decides whether the user may go on, or may leave without confirming.
     */
    ArrayList<Product> productDetail = new ArrayList<Product>();
    ProductDetailData productDetailData;
    /**
     * One row per part detail across all groups, replaced by each loadProductList call; the
     * adapter gets whichever list exists when setAdapter runs.
     */
    ArrayList<ListShowHeaderAndDetail> listShowHeaderAndDetailList = new ArrayList<ListShowHeaderAndDetail>();
    ProductAllAdapter productAllAdapter;
    boolean statePage = false;
    /**
     * Brand info loaded in the background and passed on to both the adapter and SummaryScreen.
     */
    private ArrayList<BrandData> branddata = new ArrayList<>();

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_product_all);
        MainVariable.setThisScreen("ProductAllScreen");
        super.onCreate(savedInstanceState);
        if (rootView != null) {
            // setLayout must run before setLoadData, which shows progressBar and later sets the
            // adapter on bodylist; both fields would still be null otherwise.
            setLayout();
            setLoadData();
            Logging.LogDebug("onsetUserVisible", " oncreate");
        }
        return rootView;
    }

    /**
     * Stores the caller's list reference, so the adapter, the checks on this screen and
     * SummaryScreen all work on the same list object the caller holds.
     */
    public static ProductAllScreen newInstant(ArrayList<Product> productDetailData) {
        ProductAllScreen productAllScreen = new ProductAllScreen();
        productAllScreen.productDetail = productDetailData;
        return productAllScreen;
    }

    private void setLoadData() {
        UpdateUIImmediately(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Parsing runs off the UI thread, and the adapter is built only once it is done.
        // setAdapter reads listShowHeaderAndDetailList, which loadProductList replaces.
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                BrandData brandData = new BrandData();
                branddata = brandData.loadBrandInfo();
                // loadProductList appends to this field and returns it, so it is reset first to
                // keep a reload from stacking a second copy of every group.
                productListData = new ArrayList<ProductListData>();
                productListData = loadProductList();
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setAdapter();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void setAdapter() {
        // Runs only after loading ends, so it receives the finished lists; a reload creates a new
        // adapter instead of updating the old one.
        productAllAdapter = new ProductAllAdapter(getContext(), listShowHeaderAndDetailList, productDetail, productListData,branddata);
        bodylist.setAdapter(productAllAdapter);
    }

    private void setLayout() {
        icBack = (TextView) rootView.findViewById(R.id.ic_back);
        tvNext = (TextView) rootView.findViewById(R.id.tv_next);
        progressBar = rootView.findViewById(R.id.progessview);
        bodylist = (StickyListHeadersListView) rootView.findViewById(R.id.bodylist);
        tvNext.setOnClickListener(this);
        icBack.setOnClickListener(this);
    }

    public ArrayList<ProductListData> loadProductList() {
        // The reply's BODY member is a JSON array encoded as a string, hence the second parse
        // below; part_details is nested the same way inside each group.
        HEAD rep = Connections.doListProduct("1");
        // Reset here, while productListData is only appended to, so a caller must reset that field
        // itself first, as setLoadData does.
        listShowHeaderAndDetailList = new ArrayList<ListShowHeaderAndDetail>();
        Log.v("rep", "rep : " + rep);
        JSONArray jsArrayBody = null;
        JSONObject jsonObjBody, response = null, jsonObjectProduct;
        JSONArray jsonArrayProduct;
        try {
            response = new JSONObject(rep.getResponse());

            jsArrayBody = new JSONArray(response.getString("BODY"));

            int bodyLength = jsArrayBody.length();
            headerTitleArr = new String[bodyLength];
            // For a BODY with two groups holding three and zero details, this loop adds three rows
            // to listShowHeaderAndDetailList and two summaries to productListData.
            for (int i = 0; i < bodyLength; i++) {
                //-----------Header--------//
                jsonObjBody = jsArrayBody.getJSONObject(i);
                int partgroupid = jsonObjBody.getInt("part_group_id");
                int productid = jsonObjBody.getInt("product_id");
                String partgroupnameth = jsonObjBody.getString("part_group_name_th");
                String partgroupnameen = jsonObjBody.getString("part_group_name_en");
                String partgroupurlicon = jsonObjBody.getString("part_group_url_icon");
                String description = jsonObjBody.getString("description");
                String createddate = jsonObjBody.getString("created_date");
                String createdby = jsonObjBody.getString("created_by");
                String modifieddate = jsonObjBody.getString("modified_date");
                String modifiedby = jsonObjBody.getString("modified_by");
                String remark = jsonObjBody.getString("remark");

                //----------Details--------//
                partDetails = new ArrayList<DetailProductListData>();
                jsonArrayProduct = new JSONArray(jsonObjBody.getString("part_details"));
                for (int j = 0; j < jsonArrayProduct.length(); j++) {
                    jsonObjectProduct = jsonArrayProduct.getJSONObject(j);
                    int partdetail_id = jsonObjectProduct.getInt("part_detail_id");
                    int partgroup_id = jsonObjectProduct.getInt("part_group_id");
                    String partdetailnameen = jsonObjectProduct.getString("part_detail_name_en");
                    String partdetailnameth = jsonObjectProduct.getString("part_detail_name_th");
                    String partdetailurlicon = jsonObjectProduct.getString("part_detail_url_icon");
                    String detaildescription = jsonObjectProduct.getString("description");
                    String detailcreateddate = jsonObjectProduct.getString("created_date");
                    String detailcreatedby = jsonObjectProduct.getString("created_by");
                    String detailmodifieddate = jsonObjectProduct.getString("modified_date");
                    String detailmodifiedby = jsonObjectProduct.getString("modified_by");
                    String detailremark = jsonObjectProduct.getString("remark");

                    // partDetails starts anew for each group, so each group below gets only its
                    // own details.
                    partDetails.add(new DetailProductListData(partdetail_id, partgroup_id, partdetailnameen, partdetailnameth, partdetailurlicon, detaildescription, detailcreateddate,
                            detailcreatedby, detailmodifieddate, detailmodifiedby, detailremark));
                    // One row per part detail, each carrying its group's id and Thai name. A group
                    // with no details adds no rows but is still added to productListData.
                    listShowHeaderAndDetailList.add(new ListShowHeaderAndDetail(partgroupid,partdetailnameth,partgroupnameth,partdetail_id));
                }

                // -------------Summary--------------//
                productListData.add(new ProductListData(partgroupid, productid, partgroupnameth, partgroupnameen, partgroupurlicon, description,
                        createddate, createdby, modifieddate, modifiedby, remark, partDetails));

                headerTitleArr[i] = partgroupnameth;
            }


        } catch (JSONException e) {
            // A missing or mistyped field ends parsing at that point. Groups already finished
            // stay, and the current group's rows already added stay, but its summary is not added.
            // The partial lists are still returned.
            e.printStackTrace();

        }
        return productListData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                DialogCancel();
                break;

            case R.id.tv_next:
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {

                        Boolean anyFilled = false;
                        Boolean allFilled = true;
                        // Going on needs at least one product and no product whose Thai brand name
                        // is "0". An empty list leaves anyFilled false. Each "0" entry shows the
                        // message once, and the else branch shows it once more.
                        for(int j=0;j<productDetail.size();j++){
                            if(productDetail.get(j).getBrandNameTh().equals("0")){
                                allFilled = false;
                                Toast.makeText(getContext(),"กรุณากรอกข้อมูลให้ครบถ้วน",Toast.LENGTH_SHORT).show();
                            }else{
                                anyFilled = true;
                            }
                        }
                        // SummaryScreen receives the shared product list and the loaded brand data
                        // before it is opened.
                        if(anyFilled&&allFilled){
                            SummaryScreen summaryScreen = new SummaryScreen();
                            summaryScreen.arrayListProduct(productDetail,branddata);
                            IntentScreen(summaryScreen);
                        }else {
                            Toast.makeText(getContext(),"กรุณากรอกข้อมูลให้ครบถ้วน",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
        }
    }

    /**
     * Runs the same check as the next button, but uses it the other way round. A list with at
     * least one product and no "0" brand means data would be lost, so a confirmation dialog is
     * shown. An empty list, or one with any "0" brand, leaves at once after one toast per "0"
     * entry.
     */
    private void DialogCancel() {
        Boolean anyFilled = false;
        Boolean allFilled = true;
        for(int j=0;j<productDetail.size();j++){
            if(productDetail.get(j).getBrandNameTh().equals("0")){
                allFilled = false;
            Toast.makeText(getContext(),"กรุณากรอกข้อมูลให้ครบถ้วน",Toast.LENGTH_SHORT).show();
            }else{
                anyFilled = true;
            }
        }
        if(anyFilled&&allFilled){
            // The main window stops taking touches while the dialog is up. Both buttons clear the
            // flag, and setCancelable(false) stops a back press or outside touch from closing the
            // dialog with the flag still set.
            systemInfo.getMainActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(systemInfo.getMainActivity());
            builder.setCancelable(false);
            builder.setTitle("ยกเลิกการสำรวจ");
            builder.setMessage("หากกดยกเลิก จะกลับไปสู่หน้าก่อนหน้านี้ แต่ข้อมูลที่กรอกไว้จะหายทั้งหมด ต้องการจะกลับไปหรือไม่");
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    systemInfo.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Removes fragments through the main activity and then opens a fresh
                    // ProductScreen; the same two steps run when no confirmation is needed.
                    systemInfo.getMainActivity().RemoveFragment(2);
                    systemInfo.getMainActivity().IntentFragment(new ProductScreen());
                }
            });
            builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    systemInfo.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // User cancelled the dialog
                }
            });
            builder.show();
        }else{
            systemInfo.getMainActivity().RemoveFragment(2);
            systemInfo.getMainActivity().IntentFragment(new ProductScreen());
        }
        }

        @Override
        public void setUserVisibleHint ( boolean isVisibleToUser){
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                // Detaching and then reattaching tears down and recreates this fragment's view
                // each time it becomes visible to the user.
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                Logging.LogDebug("onsetUserVisible", " onsetUser");
            }
        }

        @Override
        protected void onScreenDeActive () {
            super.onScreenDeActive();
            Logging.LogDebug("onsetUserVisible", " onScreenDeActive");
        }

        @Override
        protected void onScreenActive () {
            super.onScreenActive();
            Logging.LogDebug("onsetUserVisible", " onScreenActive");
            // Rebuilds the view on each activation, in the same way setUserVisibleHint does.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();


        }

    @Override
    public void onResume() {
        super.onResume();

        // Intercept the back key
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the key-up of back is handled, so DialogCancel runs once per press.
                // Returning true consumes that event, and every other event returns false and
                // passes on to default handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Log.i( "KBACK", "onKey Back listener is working!!!" );
                    DialogCancel();
                    return true;
                }else{
                    Log.i( "KBACK", "NOOOOOOO working!!!" );
                    return false;
                }
            }
        });
    }
}
