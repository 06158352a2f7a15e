/*
 * Builds a checkable list of part details grouped under part-group headers. loadProductList
 * fetches the groups through Connections.doListProduct and flattens each group's details into
 * rows. SortData orders the details by part_detail_name_th within each run of equal group ids.
 * createdListView then adds one RelativeLayout per header and per detail to a container, and its
 * result depends on loadProductList having run first. Selections live in three parallel lists that
 * checkSelectedAndSelect maintains, seeded from the shared PhotoData listSelectFromShop list so
 * earlier choices show as checked; Next copies them back into that shared list before moving on.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.DetailProductListData;
import fg.mdp.cpf.digitalfeed.model.ListShowHeaderAndDetail;
import fg.mdp.cpf.digitalfeed.model.ProductListData;
import fg.mdp.cpf.digitalfeed.model.listSelect;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProductListScreen extends ScreenFragment {

    public static final String TAG = ProductListScreen.class.getSimpleName();
    public View rootview;
    /**
     * Receives every detail of every group parsed by loadProductList. It is never cleared, so a
     * second load appends, and each ProductListData is handed this same list object rather than
     * its own group's details.
     */
    public ArrayList<DetailProductListData> partDetails = new ArrayList<>();
    public ArrayList<ListShowHeaderAndDetail> headerAndDetails = new ArrayList<>();
    public ArrayList<ProductListData> productListData = new ArrayList<>();
    private StickyListHeadersListView lv;
    private TextView tvNext;
    private ImageView imgBack;
    private String[] partDetailNameTh;
    private String[] headerTitleArr;
    /**
     * arrIntSelect, arrStrSelect and arrIngPartGroupId are parallel: index k in each describes one
     * selected detail (id, Thai name, group id), so every add or remove must touch all three at
     * the same index.
     */
    private ArrayList<Integer> arrIntSelect = new ArrayList<>();
    private ArrayList<String> arrStrSelect = new ArrayList<>();
    private ArrayList<Integer> arrIngPartGroupId = new ArrayList<>();
    private Context mContext;
    /**
     * The shared selection list held by PhotoData. It is read in createdListView to pre-check rows
     * and overwritten by the Next button.
     */
    ArrayList<listSelect> arrayListSelect;
    private RelativeLayout relative_list;
    private Boolean isHead =true;
    /**
     * These margins go to RelativeLayout.LayoutParams.setMargins, so they are pixels, not dp.
     */
    private int marginTop =20;
    private int marginLeftUnder =60;
    private int marginLeft =20 ;
    /**
     * indexSet, strSet and partGroupID carry the current row's id, name and group from the
     * header/detail branch to the pre-check loop and click handler in createdListView. On header
     * rows only indexSet changes, so strSet and partGroupID keep the previous detail's values.
     */
    private int indexSet;
    private String strSet;
    /**
     * Row-building cursor: stepHead is the group id of the last header emitted, and stepUnder
     * indexes the next detail in the sorted list.
     */
    private int stepHead;
    private int stepUnder;
    /**
     * Set at the end of createdListView to the number of details shown, which equals the sorted
     * list's size.
     */
    private int allListShow;
    private int partGroupID;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootview = InflateView(R.layout.screen_list_product);
        super.onCreate(savedInstanceState);

        if (rootview != null) {
            MainVariable.setThisScreen(TAG);
            mContext=getContext();
            // Kept as a reference, not a copy, so clearing and refilling it on Next changes what
            // PhotoData exposes to the following screens.
            arrayListSelect=PhotoData.Instance().listSelectFromShop;

            tvNext = (TextView)rootview.findViewById(R.id.tv_next);
            imgBack = (ImageView)rootview.findViewById(R.id.ic_back);
            // The product list is loaded inside UpdateLogic, and the views are touched only inside
            // UpdateUI. When the fetch yields no rows, no list is built and the container stays
            // empty.
            UpdateLogic(new Runnable() {
                @Override
                public void run() {
                    headerAndDetails = loadProductList();
                    Log.d(TAG, "run: "+headerAndDetails);
                    if (headerAndDetails.size() > 0) {
                        UpdateUI(new Runnable() {
                            @Override
                            public void run() {
                                createdListView(rootview,headerAndDetails);
                            }
                        });
                    }
                }
            });

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    systemInfo.getMainActivity().onBackPressed();
                    // After the normal back navigation, ListProductinShopScreen is explicitly
                    // opened. The onResume back-key handler repeats this pair of calls.
                    systemInfo.getMainActivity().IntentFragment(new ListProductinShopScreen());
                }
            });

            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateUI(new Runnable() {
                        @Override
                        public void run() {

                            // Nothing is written to the shared selection and the screen does not
                            // change until at least one detail is checked.
                            if(arrIntSelect.isEmpty()){
                                // nothing selected yet, ask the user to select something
                                Toast.makeText(getActivity(), "คุณยังไม่ได้เลือกอะไรเลย", Toast.LENGTH_LONG).show();
                            }else{
                                String selectedNames= "";
                                // The shared list is rebuilt from the three parallel lists in
                                // selection order. For example, checking ids 7 then 4 stores (7,…)
                                // then (4,…).
                                arrayListSelect.clear();
                                for(int i =0; i < arrIntSelect.size();i++){

                                    selectedNames += " "+ arrStrSelect.get(i);
                                    arrayListSelect.add(new listSelect(arrIntSelect.get(i),arrStrSelect.get(i),arrIngPartGroupId.get(i)));
                                }
                                IntentScreen(new PrimaryBrandScreen());
                            }

                        }
                    });
                }
            });
        }

        return rootview;
    }

    /**
     * Returns one ListShowHeaderAndDetail per part detail, carrying its group id, Thai detail
     * name, Thai group name as header, and detail id. Group-level data goes to productListData and
     * headerTitleArr as side effects.
     */
    public ArrayList<ListShowHeaderAndDetail> loadProductList() {
        ArrayList<ListShowHeaderAndDetail> _list = new ArrayList<>();
        HEAD rep = Connections.doListProduct("1");
        Log.v("rep", "rep : " + rep);
        try {
            JSONObject response = new JSONObject(rep.getResponse());
            // BODY, and part_details further down, are read as strings and parsed again as JSON
            // arrays. Both accept a nested array, since getString returns its JSON text.
            JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));
            // Sized by group count; slot i is filled only after all of group i's details parse.
            headerTitleArr = new String[jsArrayBody.length()];
            for (int i = 0; i < jsArrayBody.length(); i++) {
                JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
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
                JSONArray jsonArrayProduct = new JSONArray(jsonObjBody.getString("part_details"));


                for (int j = 0; j < jsonArrayProduct.length(); j++) {
                    JSONObject jsonObjectProduct = jsonArrayProduct.getJSONObject(j);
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

                    partDetails.add(new DetailProductListData(partdetail_id, partgroup_id, partdetailnameen, partdetailnameth, partdetailurlicon, detaildescription, detailcreateddate, detailcreatedby, detailmodifieddate, detailmodifiedby, detailremark));
                       _list.add(new ListShowHeaderAndDetail(partgroupid,partdetailnameth,partgroupnameth,partdetail_id));

                }
                productListData.add(new ProductListData( partgroupid, productid,  partgroupnameth,  partgroupnameen,  partgroupurlicon,  description,  createddate,  createdby,  modifieddate,  modifiedby,  remark,  partDetails));
                headerTitleArr[i] = partgroupnameth;
            }


        } catch (JSONException e) {
            // A missing key or malformed JSON stops parsing at that point. Rows already added to
            // _list are still returned, so the screen can show a partial list.
            e.printStackTrace();
        }

        return _list;

    }


    /**
     * Sorts the given list in place and returns the same object. The Collator is created on every
     * comparison, and PRIMARY strength counts only base-letter differences, so names differing
     * only in case or accents compare equal.
     */
    public ArrayList<ListShowHeaderAndDetail> sortContactData(ArrayList<ListShowHeaderAndDetail> headerAndDetails) {
        Collections.sort(headerAndDetails, new Comparator<ListShowHeaderAndDetail>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public int compare(ListShowHeaderAndDetail o1, ListShowHeaderAndDetail o2) {
                String x1 = o1.part_detail_name_th;
                String x2 = o2.part_detail_name_th;

                Collator thCollator;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    thCollator = java.text.Collator.getInstance(java.util.Locale.forLanguageTag("ไทย"));
                } else {
                    thCollator = java.text.Collator.getInstance(java.util.Locale.getDefault());
                }
                thCollator.setStrength(java.text.Collator.PRIMARY);
              return   thCollator.compare(x1,x2);
        }
        });
        return headerAndDetails;
    }

    /**
     * Splits the input into runs of consecutive equal part_group_id and sorts each run by name.
     * Runs are concatenated in their original order. For example, group ids [3,3,5,3] give runs
     * [3,3], [5], [3], so group 3 appears twice. An empty input returns an empty list.
     */
    public ArrayList<ListShowHeaderAndDetail> SortData(ArrayList<ListShowHeaderAndDetail> _listShowHeaderAndDetails) {
        Integer runGroupId = null;
        ArrayList<ListShowHeaderAndDetail> groupRun = new ArrayList<>();
        ArrayList<ListShowHeaderAndDetail> list = new ArrayList<>();
        for (int i =0 ;i  < _listShowHeaderAndDetails.size();i++ ){
            if(runGroupId == null){
                runGroupId = _listShowHeaderAndDetails.get(i).part_group_id;
                groupRun.add(_listShowHeaderAndDetails.get(i));
            }else{
                if(runGroupId == _listShowHeaderAndDetails.get(i).part_group_id){
                    groupRun.add(_listShowHeaderAndDetails.get(i));
                }else{
                    runGroupId = _listShowHeaderAndDetails.get(i).part_group_id;
                   // addAll copies the run before groupRun is cleared and reused; swapping these two
                   // steps would lose the run.
                   list.addAll(sortContactData(groupRun));
                    groupRun.clear();
                    groupRun.add(_listShowHeaderAndDetails.get(i));
                }
            }
        }
        // Flushes the final run, which the loop never flushes because no later group id change
        // follows it.
        list.addAll(sortContactData(groupRun));

        return list;
    }

    @SuppressLint("ResourceType")
    public void createdListView(View rootview,ArrayList<ListShowHeaderAndDetail> listShowHeaderAndDetails){
        relative_list = (RelativeLayout)rootview.findViewById(R.id.relativeLayout_list);
        final ArrayList<ListShowHeaderAndDetail> list = SortData(listShowHeaderAndDetails);
        Log.d(TAG, "createdListView: "+list);
        Log.d(TAG, "createdListView: "+listShowHeaderAndDetails);
         // -100 acts as "no header yet". It forces a header before the first detail unless a group
         // id itself equals -100.
         stepHead = -100;
         stepUnder = 0;
         indexSet = 0;
         partGroupID = 0;
         strSet = "";
          // i advances only on detail rows, because header rows undo their increment below, and
          // numId advances on every row. For sorted groups g1:[A,B], g2:[C], the rows are header
          // g1, A, B, header g2, C; numId ends at 5 and i at 3.
          int i =0;
          int numId = 0;
            while ( i < list.size()  ) {
                Log.v("createdListView", "createdListView : " + list.get(i).header);
                //create component
                RelativeLayout rl = new RelativeLayout(mContext);
                rl.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                // Per-row ids are offset from numId: 1000 for the row, 1010 for the divider, 1020
                // for the text and 1030 for the check image. Later BELOW rules locate neighbours
                // by subtracting 1 from these ids.
                rl.setId(1000 + numId);
                View view = new View(mContext);
                view.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                view.setId(1010 + numId);
                TextView txt = new TextView(mContext);
                Boolean isHead = false;
                txt.setBackground(mContext.getResources().getDrawable(R.color.White));

                // select header or list item
                if(stepHead != list.get(stepUnder).part_group_id){
                    isHead =  true;
                    txt.setText(list.get(stepUnder).header);
                    txt.setTextSize(20);
                    stepHead = list.get(stepUnder).part_group_id;
                    // A header row gets a synthetic index of 1000+numId instead of a detail id.
                    indexSet = 1000+numId;


                }else{
                    isHead = false;
                    txt.setText(list.get(stepUnder).part_detail_name_th);
                    txt.setTextSize(15);
                    indexSet = list.get(stepUnder).part_detail_id;
                    strSet =list.get(stepUnder).part_detail_name_th;
                    partGroupID = list.get(stepUnder).part_group_id;
                    stepUnder++;

                }
                txt.setTextColor(ContextCompat.getColor(mContext, R.color.Black));
                txt.setId(1020 + numId);
                ImageView imageView = new ImageView(mContext);
                imageView.setVisibility(View.INVISIBLE);
                imageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_check_list));
                imageView.setId(1030 + numId);
                // These values are copied into locals because the anonymous click listener can
                // capture only effectively final locals. The fields are overwritten on the next
                // pass.
                int index = indexSet;
                String nameIndex = strSet;
                int groupID = partGroupID;
                // If the shared selection already holds this row's id, the row is added to the
                // parallel lists and shown checked. Setting z to the size stops at the first
                // match, so one row is added at most once.
                for(int z =0 ; z < arrayListSelect.size();z++){
                    if (arrayListSelect.get(z).partDetailId == indexSet){
                        checkSelectedAndSelect(true,indexSet, strSet,groupID);
                        imageView.setVisibility(View.VISIBLE);
                        z = arrayListSelect.size();
                    }else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                final Boolean rowIsHead = isHead;
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Header rows are not selectable. Tapping one only shows a toast.
                        if (rowIsHead) {
                            Toast.makeText(getContext(), "Head", Toast.LENGTH_SHORT).show();
                        } else {
                            // The check image's visibility is the selection state. Toggling it and
                            // updating the parallel lists happen together, so the two stay in
                            // step.
                            if (imageView.getVisibility() == View.VISIBLE) {
                                imageView.setVisibility(View.INVISIBLE);
                                checkSelectedAndSelect(false,index,nameIndex,groupID);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                checkSelectedAndSelect(true, index, nameIndex, groupID);
                            }
                        }
                    }

                });


                // The first row is anchored to the container top. Later rows position their text
                // below an id computed from the image id.
                if (numId == 0) {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.setMargins(0, marginTop, 0, 10);
                    view.setLayoutParams(rlp);
                    rl.addView(view);

                    RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    if (isHead) {
                        rlp1.setMargins(25, 0, 0, 0);
                    } else {
                        rlp1.setMargins(marginLeft, 50, 0, 50);
                    }
                    txt.setLayoutParams(rlp1);
                    rl.addView(txt);


                    RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlp2.addRule(RelativeLayout.ALIGN_BASELINE, txt.getId());
                    // This rule is added to rlp1, the text's params, not to the image's rlp2.
                    rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlp2.setMargins(marginLeft, 0, 0, 0);
                    imageView.setLayoutParams(rlp2);
                    rl.addView(imageView);

                } else {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.setMargins(0, marginTop, 0, 10);
                    view.setLayoutParams(rlp);
                    rl.addView(view);


                    RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    rlp1.addRule(RelativeLayout.BELOW, imageView.getId() - 1);
                    rlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    if (isHead) {
                        rlp1.setMargins(25, 0, 0, 0);
                    } else {
                        rlp1.setMargins(marginLeftUnder, 50, 0, 50);
                    }
                    txt.setLayoutParams(rlp1);
                    rl.addView(txt);


                    RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlp2.addRule(RelativeLayout.ALIGN_END, txt.getId());
                    rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlp2.setMargins(0, 60, 60, 0);
                    imageView.setLayoutParams(rlp2);
                    rl.addView(imageView);

                }

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // BELOW the previous row's id (1000+numId-1) stacks each row under the one created
                // before it.
                rllp.addRule(RelativeLayout.BELOW, rl.getId() - 1);
                rl.setLayoutParams(rllp);

                relative_list.addView(rl);
                i++;
                numId++;
                if(isHead){
                    // Undoes the increment for header rows so i counts only details. The loop ends
                    // once every detail has been emitted.
                    i--;
                }
            }

            allListShow = i;

    }



    /**
     * With isAdd true, it appends to all three lists without checking for duplicates. With it
     * false, it removes entries whose id equals indexSet from all three at the same index, keeping
     * them aligned.
     */
    public void checkSelectedAndSelect(Boolean isAdd, int indexSet,String strSet,int groupId){
        if(isAdd){
            arrIngPartGroupId.add(groupId);
            arrIntSelect.add(indexSet);
            arrStrSelect.add(strSet);
        }
        else{
            for(int i=0;i<arrIntSelect.size();i++){
                if(arrIntSelect.get(i)==indexSet){
                    arrIntSelect.remove(i);
                    arrStrSelect.remove(i);
                    arrIngPartGroupId.remove(i);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment's root view must be focusable and focused to receive key events, or the
        // back-key listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one back press triggers navigation once.
                // Returning false for other keys leaves them to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("KBACK", "onKey Back listener is working!!!");
                    systemInfo.getMainActivity().onBackPressed();
                    systemInfo.getMainActivity().IntentFragment(new ListProductinShopScreen());
                    return true;
                } else {
                    Log.i("KBACK", "NOOOOOOO working!!!");
                    return false;
                }
            }
        });
    }
}
