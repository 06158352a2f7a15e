/*
 * Shows the products picked in a shop grouped by brand, lets the user choose purchase reasons for
 * each brand, and submits the result. The caller hands over products and brand entries through
 * arrayListProduct before the screen is created. onCreateScreen then loads the reason labels,
 * wires the views and runs setDataToModel, which groups the products into SummaryModel brands and
 * hands them to the adapter through setDataToAdapter. The reason dialog edits mainmodel in place
 * and refreshes the adapter. Pressing done blocks touches and checks that every brand has a
 * reason, then either shows a toast and re-enables touches or calls sendJSON, whose success and
 * failure paths both clear the touch block.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.SummaryScreenAdapter;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.dialog.FinishDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.SummaryData;
import fg.mdp.cpf.digitalfeed.model.SummaryModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

public class SummaryScreen extends ScreenFragment {
    public static final String TAG = SummaryScreen.class.getSimpleName();
    /**
     * Inputs set by arrayListProduct and read once by setDataToModel during onCreateScreen;
     * changing them later does not rebuild the summary.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayList<BrandData> branddata = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Built by setDataToModel, shown through the adapter, edited by the reason dialog and sent
     * when done is pressed. Its brands are set only when at least one brand was built.
     */
    private SummaryModel mainmodel = new SummaryModel();
    private ArrayList<SummaryModel> arr_dataSummary = new ArrayList<>();
    final SummaryScreenAdapter summaryScreenAdapter = new SummaryScreenAdapter(getContext());
    View rootview;
    private ImageView imgBackspace;
    TextView txtDone;
    /**
     * Labels from R.array.reason_desc; a brand's stored reasons are 1-based positions in this
     * array, held as strings.
     */
    String[] reason_list;

    /**
     * Stores the caller's list references as they are, with no copy. Must run before
     * onCreateScreen, because setDataToModel reads these lists only there.
     */
    public void arrayListProduct(ArrayList<Product> _productShow,ArrayList<BrandData> _branddata){
        products = _productShow;
        branddata = _branddata;


    };

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = InflateView(R.layout.screen_summary);
        MainVariable.setThisScreen(TAG);
        // reason_list is loaded before setDataToModel because that method ends in
        // setDataToAdapter, which passes reason_list to the adapter.
        if (rootview != null) {
            reason_list = getContext().getResources().getStringArray(R.array.reason_desc);
            setLayout();
            setDataToModel();
        }
        return rootview;
    }

    /**
     * Rebuilds a new SummaryData list from mainmodel on every call, one entry per brand, with
     * products reduced to their part detail names and the brand's reason list passed along. Runs
     * after the model is built and again after each OK in the reason dialog.
     */
    private void setDataToAdapter() {
        // set ลงตัว Adapter
        ArrayList<SummaryData> arr_summarydata = new ArrayList<>();
        ArrayList<Bitmap> bitmaps = PhotoData.Instance().bitmaps;
        for(int s=0;s<mainmodel.getBrands().size();s++){
            SummaryData summarydata = new SummaryData();
            summarydata.setBrandID(mainmodel.getBrands().get(s).getBrandID());
            summarydata.setBrandName(mainmodel.getBrands().get(s).getBrandName());
            ArrayList<String> tmp_NameProduct = new ArrayList<>();
            for (int y=0;y<mainmodel.getBrands().get(s).getProducts().size();y++){
                tmp_NameProduct.add(mainmodel.getBrands().get(s).getProducts().get(y).getPartDetailName());
            }
            summarydata.setProductList(tmp_NameProduct);
            summarydata.setReasonList(mainmodel.getBrands().get(s).getReason());
            arr_summarydata.add(summarydata);
        }
        Log.d("setDataToAdapter: ", String.valueOf(arr_summarydata));
        summaryScreenAdapter.setDataSummary(arr_summarydata, bitmaps, reason_list);
        summaryScreenAdapter.notifyDataSetChanged();
    }

    /**
     * A response error code of 0 counts as success: the success dialog is shown and the shop ID
     * from ListProductinShopScreen, not the one in mainmodel, is checked out. Any other code shows
     * the failure dialog. Both branches clear FLAG_NOT_TOUCHABLE set by the done handler.
     */
    private void sendJSON(final SummaryModel mainmodel) {
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                HEAD response = Connections.doSurveyAddJsonProduct(mainmodel);
                FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
                Log.d(TAG, "sendJSON: " + response.getResponse());
                if(response.getErrorCode()==0){
                    finishDialog.dialogSet("",4, systemInfo.getMainActivity().getString(R.string.success));
                    String shopid = ListProductinShopScreen.getShopID();
                    Connections.doCheckout_Shop(shopid);

                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }else{
                    finishDialog.dialogSet("",4, systemInfo.getMainActivity().getString(R.string.not_success));

                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

    }

    /**
     * Each branddata entry except the last gives one brand made of the products whose brand id
     * equals that entry's brand_id. Products of the last entry are split by Thai brand name
     * instead, one brand per distinct name. Example: ids [5, 9] and products (5,"A"), (9,"B"),
     * (9,"C") give brand 5 with one product, then brands B and C. A brand with no products is
     * dropped.
     */
    private void setDataToModel() {

        //set ลงไส้ Model
        ArrayList<SummaryModel.Brand> arr_brand = new ArrayList<>();//สร้างรายการ Brand


        ArrayList<String> brandName = new ArrayList<String>();
        for (int i = 0; i < branddata.size(); i++) {
            // The distinct names for the last entry are collected only while i is 0 inside this
            // branch, so with a single branddata entry no name is collected and the last branch
            // builds no brand.
            if(i!=branddata.size()-1){
                SummaryModel.Brand brand = (new SummaryModel()).new Brand();//สร้างไส้ Brand
                ArrayList<String> reason = new ArrayList<String>();
                ArrayList<SummaryModel.Brand.Product> arr_product = new ArrayList<>();
                for (int j = 0; j < products.size(); j++) {
                    if(i==0){//เลือก i==0 เพื่อใส่ชื่อ brand ทั้งหมด แม้ว่าจะเป็น brandหมด
                        if (products.get(j).getBrandId().equals(String.valueOf(branddata.get(branddata.size()-1).brand_id))) {
                            if(brandName.isEmpty()){
                                brandName.add(products.get(j).getBrandNameTh());
                            }
                            else{
                                // A name is appended only when s reaches the last index without a
                                // match. With [A] and name B, s=0 misses and is the last index, so
                                // B is added; the loop then meets B at s=1 and breaks.
                                for(int s=0;s<brandName.size();s++){
                                    if(products.get(j).getBrandNameTh().equals(brandName.get(s))){
                                        break;
                                    }
                                    else{
                                        if(s==brandName.size()-1){
                                            brandName.add(products.get(j).getBrandNameTh());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // brand_id is turned into a string because product brand ids are compared as
                    // strings.
                    if (String.valueOf(branddata.get(i).brand_id).equals(products.get(j).getBrandId())) {
                        // The reasons come from the first matching product with a non-null reason
                        // array; once the list is non-empty, later products' reasons are ignored.
                        if(products.get(j).getArrReason()!=null){
                            if(reason.isEmpty()){
                                String[] str_reason = products.get(j).getArrReason();
                                for(int z=0;z<str_reason.length;z++){
                                    reason.add(str_reason[z]);
                                }
                            }
                        }

                        SummaryModel.Brand.Product product = ((new SummaryModel()).new Brand()).new Product();//สร้างไส้ product ทั้งหมด
                        product.setUnitID(products.get(j).getUnitId());
                        product.setQty(products.get(j).getQty());
                        product.setBrandID(products.get(j).getBrandId());
                        product.setPricePerWeight(products.get(j).getPricePerWeight());
                        product.setAmount(products.get(j).getAmount());
                        product.setPartGroupID(String.valueOf(products.get(j).getPartGroupId()));
                        product.setProductID(products.get(j).getProductId());
                        product.setBrandName(products.get(j).getBrandNameTh());
                        product.setPartDetailName(products.get(j).getPartDerailNameTh());
                        product.setPartDetailID(String.valueOf(products.get(j).getPartDetailID()));
                        product.setWeight(products.get(j).getWeight());
                        product.setProductType(products.get(j).getProductType());
                        product.setPricePerUnit(products.get(j).getPricePerUnit());
                        arr_product.add(product);
                    }

                }
                // The brand's id and name are taken from its first product.
                if(!arr_product.isEmpty()){
                    brand.setBrandID(arr_product.get(0).getBrandID());
                    brand.setBrandName(arr_product.get(0).getBrandName());
                    brand.setReason(reason);
                    brand.setProducts(arr_product);
                    arr_brand.add(brand);
                }

            }else {
                // last brand entry: group its products by the collected brand names
                for (int k = 0; k < brandName.size(); k++) {
                    SummaryModel.Brand brand = (new SummaryModel()).new Brand();//สร้างไส้ Brand
                    ArrayList<String> reason = new ArrayList<String>();
                    ArrayList<SummaryModel.Brand.Product> arr_product = new ArrayList<>();
                    for (int j = 0; j < products.size(); j++) {

                        // Products are matched by Thai name alone here, so a product with the same
                        // name but another brand id joins this brand too.
                        if (brandName.get(k).equals(products.get(j).getBrandNameTh())) {
                            if(products.get(j).getArrReason()!=null){
                                if(reason.isEmpty()){
                                    String[] str_reason = products.get(j).getArrReason();
                                    for(int z=0;z<str_reason.length;z++){
                                        reason.add(str_reason[z]);
                                    }
                                }
                            }

                            SummaryModel.Brand.Product product = ((new SummaryModel()).new Brand()).new Product();//สร้างไส้ product ทั้งหมด
                            product.setUnitID(products.get(j).getUnitId());
                            product.setQty(products.get(j).getQty());
                            product.setBrandID(products.get(j).getBrandId());
                            product.setPricePerWeight(products.get(j).getPricePerWeight());
                            product.setAmount(products.get(j).getAmount());
                            product.setPartGroupID(String.valueOf(products.get(j).getPartGroupId()));
                            product.setProductID(products.get(j).getProductId());
                            product.setBrandName(products.get(j).getBrandNameTh());
                            product.setPartDetailName(products.get(j).getPartDerailNameTh());
                            product.setPartDetailID(String.valueOf(products.get(j).getPartDetailID()));
                            product.setWeight(products.get(j).getWeight());
                            product.setProductType(products.get(j).getProductType());
                            product.setPricePerUnit(products.get(j).getPricePerUnit());

                            arr_product.add(product);
                        }
                    }
                    if(!arr_product.isEmpty()){
                        brand.setBrandID(arr_product.get(0).getBrandID());
                        brand.setBrandName(arr_product.get(0).getBrandName());
                        brand.setReason(reason);
                        brand.setProducts(arr_product);
                        arr_brand.add(brand);
                    }


                }
            }


        }
        // products is non-empty here, since each built brand holds at least one product. With no
        // brands, mainmodel gets no brands and the adapter is not fed.
        if(!arr_brand.isEmpty()){
            mainmodel.setShopID(String.valueOf(products.get(0).getShopId()));
            mainmodel.setBrands(arr_brand);
            mainmodel.setEmail(UserData.Instance().email);
            setDataToAdapter();
        }

    }

    private void setLayout() {
        recyclerView = (RecyclerView) rootview.findViewById(R.id.summary_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(summaryScreenAdapter);

        imgBackspace = rootview.findViewById(R.id.img_backspace);
        imgBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        summaryScreenAdapter.setOnItemClickListener(new SummaryScreenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // checkedItems has seven slots, so every stored reason must parse as a number from
                // 1 to 7; any other value throws on parsing or indexing.
                ArrayList<String> reason = mainmodel.getBrands().get(position).getReason();

                // checkedReasons starts as a copy of the brand's current reasons, so ticks and
                // unticks in the dialog apply on top of them.
                final ArrayList<String> checkedReasons = new ArrayList<String>();
                boolean[] checkedItems = new boolean[]{false, false, false,
                        false, false, false, false};
                // reasons are stored as 1-based indexes into reason_list
                for(int num =0;num<reason.size();num++){
                    // A stored reason "3" ticks checkedItems[2], the third item of reason_list.
                    checkedItems[Integer.parseInt(reason.get(num))-1] = true;
                    checkedReasons.add(reason.get(num));
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("เหตุผลที่ชื้อ");


                builder.setMultiChoiceItems(reason_list, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if(isChecked){
                            // which is the 0-based dialog position; adding 1 gives the stored
                            // form, so ticking the first label adds "1".
                            checkedReasons.add(String.valueOf(which+1));
                        }else{
                            // ArrayList.remove(Object) drops the first entry equal to this string,
                            // so unticking the third label removes "3".
                            checkedReasons.remove(String.valueOf(which+1));
                        }
                        Log.d("onClick: ", String.valueOf(checkedReasons));
                    }
                });
                builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("onClick: ", String.valueOf(checkedReasons));
                        // The edited list replaces the brand's reasons only on OK. Cancel discards
                        // it, since checkedReasons is local to this click.
                        mainmodel.getBrands().get(position).setReason(checkedReasons);
                        // Rebuilds the adapter data so the row shows the new reasons.
                        setDataToAdapter();


                    }
                });
                builder.setNegativeButton("ยกเลิก", null);
                builder.create().show();

            }
        });
        txtDone = rootview.findViewById(R.id.txt_done);
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // block touches until the submission finishes
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Submission is refused if any brand has an empty reason list; the loop stops at
                // the first such brand.
                boolean reasonMissing = false;
                for (int num=0;num<mainmodel.getBrands().size();num++){
                    if(mainmodel.getBrands().get(num).getReason().isEmpty()){
                        reasonMissing = true;
                        Log.d("QWER: ","IF" +num);
                        break;
                    }
                }
                if(reasonMissing){
                    Toast.makeText(getActivity(),"Please select reason",Toast.LENGTH_SHORT).show();
                    // Touches are unblocked here because no request is sent on this path.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }else{
                    Log.d("QWER: ","BREAK ELSE");
                    // Touches stay blocked until the sendJSON runnable clears the flag on success
                    // or failure.
                    sendJSON(mainmodel);

                }

            }
        });
    }



}
