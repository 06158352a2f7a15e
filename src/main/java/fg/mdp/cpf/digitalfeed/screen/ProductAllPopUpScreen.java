/*
 * Runs a popup form for one product part: a horizontal row of brand logos plus fields for
 * quantity, unit, price per unit and, for most units, weight. When the fragment has an arguments
 * bundle it works in edit mode: it parses display strings from the bundle to prefill the form, and
 * on commit it overwrites the matching Product in productlist. Without arguments it works in add
 * mode: on commit it either fills a placeholder row for the part or appends a new Product. Both
 * commit paths pass the whole list to ProductDetailData.setProduct and show a confirmation whose
 * OK button calls goback. The brand choice is read from static state in SummaryBrandAdapter, and
 * the stage flag, set from the chosen unit, decides whether weight is asked for or copied from
 * quantity.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.core.screen.ScreenFragment;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.SummaryBrandAdapter;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.ListShowHeaderAndDetail;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.util.FuntionalClass;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

/**
 * Fragment screen that handles its own clicks for the unit label and the two buttons. Through
 * Listener.OnShowTextShopOther it is told which brand id was picked, so it can show or hide the
 * free-text brand field.
 */
public class ProductAllPopUpScreen extends ScreenFragment implements View.OnClickListener, Listener.OnShowTextShopOther {
    View rootView;
    /**
     * oldQty, oldUnitName, oldWeight and oldPricePerUnit are parsed from the bundle when the
     * screen opens. Together with head and bandID they form the key that setListModel uses to find
     * the row to overwrite, so they must not change while the screen is open.
     */
    public String oldQty,oldUnitName,suplierName,wieght,oldWeight,oldPricePerUnit,amount;
    TextView edtUnit;
    public String price;
    public String head,bandID;
    /**
     * checktext is true while edtOther is shown, and then its text replaces the adapter's brand
     * name at commit. stage is true while the weight input is hidden, and then commit uses the
     * quantity as the weight.
     */
    public Boolean checktext = false,stage = false;
    ProductAllPopUpScreen productAllPopUpScreen;
    Context mContext;
    private SummaryBrandAdapter summaryBrandAdapter;
    /**
     * Brand list passed to SummaryBrandAdapter; set by newInstant or setBrandData.
     */
    private ArrayList<BrandData> branddata = new ArrayList<BrandData>();
    /**
     * Rows being edited or added. The list object passed to newInstant or setProductlist is
     * changed in place, not copied, so holders of that reference see the edits.
     */
    private ArrayList<Product> productlist = new ArrayList<Product>();
    RecyclerView brandLogoList;
    EditText edtBaht, edtVolume,edtWeight;
    EditText edtOther;
    TextView txtWeight,txtHeaderDetail;
    Button btnCancel, btnOk;
    /**
     * True only when an arguments bundle exists. It selects the commit path in onClick and the way
     * setLogo seeds the brand.
     */
    boolean editState = false;
    /**
     * Unit choices for getTextDialog, taken from BrandData.arraylistUnit in setLoadData. A
     * position picked in the dialog is also a position in this list.
     */
    ArrayList<BrandData> brandUnit = new ArrayList<BrandData>();
    private String[] reason;
    public String[] bnd;
    /**
     * Static, so these values are shared by every instance and outlive any one screen. Only
     * setBrandNameID and setTxtOther write them here.
     */
    public static String brandID = "",Other = "";
    /**
     * Source of the group id, detail id and group header for a newly appended row in add mode. It
     * is only set by newInstant, so it must be supplied there before a new row can be added.
     */
    ArrayList<ListShowHeaderAndDetail> listSelectFromShop;
    private TextView txtOther;

    /**
     * Public no-argument constructor, which Android needs to re-create fragments; instances
     * carrying lists come from newInstant.
     */
    public ProductAllPopUpScreen() {
    }

    /**
     * Builds the view, finds the widgets, reads the bundle and then loads the logos, in that
     * order. Bundle parsing writes into widgets found by setLayout, and setLogo relies on
     * editState and the old values that the parsing sets.
     */
    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.product_all_popup_screen);
        super.onCreate(savedInstanceState);

        if (rootView != null) {
            // Registers this screen with Listener so that sentEnableTextOther calls reach it.
            Listener.setOnShowTextShopOther(this);
            mContext = getContext();
            // Also seeds chosenBrandId and chosenBrandName from the adapter's current selection.
            // Edit mode may replace them later in setLogo.
            setLayout();

            Bundle bundle = getArguments();
            if ( bundle != null) {
                // Missing keys default to the string "null", not to a Java null. For a missing
                // amount, "null".split(" ") gives one token, so the index 2 read below throws.
                editState = true;
                /** head **/
                head = bundle.getString("head", "null");
                amount = bundle.getString("amount", "null");
                /** price **/
                price = bundle.getString("price", "null");
                /** wieght **/
                wieght = bundle.getString("wieght", "null");
                suplierName = bundle.getString("SuplierName", "null");
                bandID = bundle.getString("brandID", "null");
                // head comes from the bundle here, replacing any header set through newInstant.
                txtHeaderDetail.setText(head);

                // Edit mode needs amount to split on single spaces into at least four tokens:
                // token 2 is the quantity and token 3 the unit name. For example "x y 5 Z" gives
                // oldQty "5" and oldUnitName "Z". Fewer tokens throw
                // ArrayIndexOutOfBoundsException before the screen is built.
                String[] separated = amount.split(" ");
                oldQty = separated[2];
                oldUnitName = separated[3];
                edtVolume.setText(oldQty);


                    // The brand field is prefilled only when the supplier name is non-empty and
                    // the stored brand id is exactly "11". Otherwise checktext keeps its value and
                    // edtOther keeps its layout visibility.
                    if (!suplierName.equals("") && bandID.equals("11")){
                        checktext = true;
                        edtOther.setVisibility(View.VISIBLE);
                        edtOther.setText(suplierName);
                    }

                // For this unit the weight inputs are hidden and stage is set, as when the unit is
                // picked in getTextDialog. oldWeight is still parsed because setListModel matches
                // the row on it.
                if (oldUnitName.equals("กิโลกรัม")){
                    stage = true;
                    edtUnit.setText(oldUnitName);
                    // The weight reads "•  12 กิโลกรัม", so the number is token 2 here too.
                    String[] weight = wieght.split(" ");
                    oldWeight = weight[2];
                    edtWeight.setVisibility(View.INVISIBLE);
                    txtWeight.setVisibility(View.INVISIBLE);
                }else {
                    stage = false;
                    edtUnit.setText(oldUnitName);
                    // For every other unit the weight comes from token 2 as well. "a b 12" gives
                    // "12", so wieght must hold at least three tokens here.
                    String[] weight = wieght.split(" ");
                    oldWeight = weight[2];
                    edtWeight.setText(oldWeight);
                }
                // The price string is split the same way; token 2 is the price, so "a b 35" gives
                // "35". It needs at least three tokens.
                String[] pricepeunit = price.split(" ");
                oldPricePerUnit = pricepeunit[2];
                edtBaht.setText(oldPricePerUnit);

            }

            // Tapping empty space in the popup hides the soft keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HideKeyboardWhenTouch(rootView);
                }
            });

            // Runs after the bundle has been read, so setLogo sees editState and the old values.
            setLoadData();
        }
        return rootView;
    }

    /**
     * Factory used for add mode. It sets fields directly and attaches no arguments bundle, so
     * onCreateScreen treats the screen as an add form. The lists passed in are kept by reference.
     */
    public static ProductAllPopUpScreen newInstant(String txtheader, ArrayList<Product> productArratlist,ArrayList<ListShowHeaderAndDetail> listShowHeaderAndDetails,ArrayList<BrandData> branddata){
        ProductAllPopUpScreen productAllPopUpScreen = new ProductAllPopUpScreen();
        productAllPopUpScreen.head = txtheader;
        productAllPopUpScreen.productlist = productArratlist;
        productAllPopUpScreen.listSelectFromShop = listShowHeaderAndDetails;
        productAllPopUpScreen.branddata = branddata;
        return productAllPopUpScreen;
    }

    /**
     * Takes the shared unit list, shows the header, and hands the logo list setup to UpdateUI as a
     * Runnable.
     */
    private void setLoadData() {
        brandUnit = BrandData.arraylistUnit;
        setText();
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                setBrandDataAdapter();
            }
        });
    }

    private void setText() {
        txtHeaderDetail.setText(head);
    }

    private void setBrandDataAdapter() {
        // Logos come from the PhotoData singleton. With a null or empty bitmap list, setLogo is
        // skipped and the RecyclerView gets no adapter.
        ArrayList<Bitmap> bm = PhotoData.Instance().bitmaps;
        if (bm!= null && bm.size() > 0) {
            setLogo(bm);
        }
    }

    /**
     * Replaces the brand list reference. It only affects the adapter if it is called before
     * setLogo runs.
     */
    public void setBrandData(ArrayList<BrandData> brandData) {
        this.branddata = brandData;
    }

    /**
     * Replaces the list that both commit paths search and change.
     */
    public void setProductlist(ArrayList<Product> productlist) {
        this.productlist = productlist;
    }

    /**
     * Decides which brand starts selected, then builds the adapter over the bitmaps and branddata
     * and attaches it to a horizontal list.
     */
    private void setLogo(ArrayList<Bitmap> _arrBitmap) {
        if(editState){
            // Edit mode seeds the preselected brand from the product row matching header,
            // quantity, price, unit and brand id. When several rows match the last one wins. With no match,
            // the values from setLayout stay. The selection is stored at once, as its logo may
            // never be bound.
            for (int a = 0; a<productlist.size(); a++) {
                if (productlist.get(a).getPartDerailNameTh().equals(head) && productlist.get(a).getQty().equals(oldQty) && productlist.get(a).getPricePerUnit().equals(oldPricePerUnit) && productlist.get(a).getUnitNameTh().equals(oldUnitName)
                        && productlist.get(a).getBrandId().equals(bandID)) {
                    chosenBrandId = productlist.get(a).getBrandId();
                    chosenBrandName = productlist.get(a).getBrandNameTh();
                }
            }
            SummaryBrandAdapter.setBrandName(chosenBrandName, chosenBrandId);
        }else {
            // In add mode the adapter's static selection is taken as it is. String.valueOf turns a
            // null entry into the text "null".
            bnd = SummaryBrandAdapter.getBrandNameandID();
            chosenBrandId = String.valueOf(bnd[0]);
            chosenBrandName = String.valueOf(bnd[1]);
        }
        // The chosen id and name are handed to the adapter together with the logos and brand data.
        summaryBrandAdapter = new SummaryBrandAdapter(getContext(), _arrBitmap, branddata,chosenBrandId,chosenBrandName);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        brandLogoList.setLayoutManager(horizontalLayoutManagaer);

        // The divider follows the layout manager's horizontal orientation, so it separates logos
        // side by side.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(brandLogoList.getContext(), horizontalLayoutManagaer.getOrientation());
        brandLogoList.addItemDecoration(dividerItemDecoration);
        brandLogoList.setAdapter(summaryBrandAdapter);
    }

    /**
     * Finds every widget by id and wires the three clickable views to onClick. bnd[0] is read as
     * the brand id and bnd[1] as the brand name. String.valueOf(null) yields "null", which is why
     * the commit checks compare against "null".
     */
    private void setLayout() {
        brandLogoList = (RecyclerView) rootView.findViewById(R.id.brand_logo_list);
        edtOther = (EditText) rootView.findViewById(R.id.edt_other);
        edtVolume = (EditText) rootView.findViewById(R.id.edt_volume);
        edtUnit = (TextView) rootView.findViewById(R.id.edt_unit);
        edtBaht = (EditText) rootView.findViewById(R.id.edt_baht);
        edtWeight = (EditText) rootView.findViewById(R.id.edt_weight);
        txtWeight = (TextView) rootView.findViewById(R.id.txt_weight);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnOk = (Button) rootView.findViewById(R.id.btn_commit);

        txtHeaderDetail = (TextView) rootView.findViewById(R.id.txt_header_detail);
        edtUnit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        bnd = SummaryBrandAdapter.getBrandNameandID();
        chosenBrandId = String.valueOf(bnd[0]);
        chosenBrandName = String.valueOf(bnd[1]);
    }

    /**
     * Shows the given text in txtOther and makes it visible.
     */
    public void showTextOher(String other) {
        Logging.LogDebug("state","state");
        txtOther.setVisibility(View.VISIBLE);
        txtOther.setText(other);
    }

    /**
     * Returns the static Other value shared by all instances.
     */
    public String getTxtOther(){
        Logging.LogDebug("state","get");
        return Other;
    }
    /**
     * Writes the static Other value, which is visible to every instance.
     */
    public void setTxtOther(String txtOther){
        Logging.LogDebug("state","set");
        Other = txtOther;
    }

    /**
     * Writes the static brandID shared by all instances.
     */
    public void setBrandNameID(String _brandID){brandID = _brandID;}

    /**
     * The unit label opens the unit picker. Commit runs setListModel in edit mode and addArrayList
     * in add mode. Cancel asks for confirmation before leaving.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_unit:
                getTextDialog();
                break;
            case R.id.btn_commit:
                if (editState) {
                    setListModel();
                }else{
                    addArrayList();
                }
                break;
            case R.id.btn_cancel:
                aldialogGoBlack();
                break;
        }
    }

    /**
     * Confirmation before discarding input. Because it is not cancelable, only its buttons close
     * it. The positive button leaves the screen through goback, and the negative one just closes
     * the dialog and keeps the form.
     */
    private void aldialogGoBlack(){
        AlertDialog.Builder alBuilder = new AlertDialog.Builder(mContext);
        alBuilder.setMessage("ต้องการจะปิดหน้าต่างนี้หรือไม่ " +
                "หากปิดหน้าต่างนี้ลง ข้อมูลที่กรอกไว้จะสูญหายทั้งหมด")
                .setCancelable(false)
                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        goback();
                    }
                })
                .setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

        AlertDialog alertDialog = alBuilder.create();
        alertDialog.show();
    }

    /**
     * Brand selection fields written by setLayout, setLogo and addArrayList. setListModel reads
     * its own locals instead.
     */
    public String  chosenBrandId, chosenBrandName;
    /**
     * Edit-mode commit. The form is checked step by step; the first failed check shows a toast and
     * nothing is saved. The stage branch never checks weight and stores the quantity as the
     * weight. The other branch checks brand id, brand name, quantity, unit, price and weight in
     * that order.
     */
    private void setListModel(){

        // These locals shadow the chosenBrandId and chosenBrandName fields. The brand is re-read from the adapter's
        // current selection at commit time instead of using the value found in setLogo.
        String[] bnd = SummaryBrandAdapter.getBrandNameandID();
        String chosenBrandId = String.valueOf(bnd[0]);
        String chosenBrandName ;
        // The brand id always comes from the adapter, but with checktext set the name is the free
        // text typed in edtOther.
        if(checktext) {
            chosenBrandName = edtOther.getText().toString();
        }else {
            chosenBrandName = String.valueOf(bnd[1]);
        }

        // stage reflects the unit shown now, possibly changed with the picker since opening, not
        // the unit the row had.
        if (stage){

            if (!chosenBrandId.isEmpty() && chosenBrandId != "null") {

                if (!chosenBrandName.isEmpty() && chosenBrandName != "null") {

                    if (!edtVolume.getText().toString().isEmpty() && edtVolume.getText().toString() != null) {

                        if (!edtUnit.getText().toString().isEmpty() && edtUnit.getText().toString() != null) {

                                // The unit id is looked up from the unit label text. The combined
                                // check below includes it, so a label with no id ends in the
                                // generic fill-all-fields toast, and an empty price does too.
                                String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                                String qty = edtVolume.getText().toString();
                                String unitName = edtUnit.getText().toString();
                                String priceperunit = edtBaht.getText().toString();

                                if (!chosenBrandId.isEmpty() && !chosenBrandName.isEmpty() && !unitID.isEmpty() && !qty.isEmpty() && !unitName.isEmpty() && !priceperunit.isEmpty()) {
                                    for (int a=0; a<productlist.size(); a++) {
                                        // The row is matched on the values captured when the screen
                                        // opened: header, oldWeight, oldPricePerUnit, oldQty and
                                        // brand id. The first match is overwritten and confirmed.
                                        // If nothing matches, nothing is saved and no message is
                                        // shown.
                                        if (productlist.get(a).getPartDerailNameTh().equals(head) && productlist.get(a).getWeight().equals(oldWeight) && productlist.get(a).getPricePerUnit().equals(oldPricePerUnit) && productlist.get(a).getQty().equals(oldQty) && productlist.get(a).getBrandId().equals(bandID)){

                                            // The weight input is hidden in this branch, so the
                                            // quantity is also stored as the weight. For example,
                                            // qty "12" sets both Weight and Qty to "12".
                                            productlist.get(a).setWeight(qty);
                                            productlist.get(a).setUnitId(unitID);
                                            productlist.get(a).setBrandId(chosenBrandId);
                                            productlist.get(a).setBrandNameTh(chosenBrandName);
                                            productlist.get(a).setQty(qty);
                                            productlist.get(a).setUnitNameTh(unitName);
                                            productlist.get(a).setPricePerUnit(priceperunit);
                                            // The whole list is handed over after the row changes,
                                            // and the dialog's OK button leaves the screen.
                                            ProductDetailData.setProduct(productlist);
                                            AlertDialog.Builder alBuilder = new AlertDialog.Builder(mContext);
                                            alBuilder.setMessage(mContext.getResources().getString(R.string.edit_detail_shop))
                                                    .setCancelable(false)
                                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.cancel();
                                                            goback();
                                                        }
                                                    });
                                            AlertDialog alertDialog = alBuilder.create();
                                            alertDialog.show();
                                            break;
                                }
                            }
                                } else {
                                    Toast.makeText(mContext, "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                }
                        } else {
                            Toast.makeText(mContext, "กรุณากดเลือกหน่วยปริมาณ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else{
            // Non-stage branch: each field gets its own toast, so the user sees which field is
            // missing first, starting with the brand id and brand name.
            if (chosenBrandId.isEmpty() || chosenBrandId.equals("null") ){
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            } else {
                if (chosenBrandName.isEmpty() || chosenBrandName.equals("null") ){
                    Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();

                } else {
                    if (edtVolume.getText().toString().isEmpty() || edtVolume.getText().toString() == null)
                    Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
                    else {
                        if (edtUnit.getText().toString().isEmpty() || edtUnit.getText().toString() == null)
                        Toast.makeText(mContext, "กรุณากดเลือกหน่วยปริมาณ", Toast.LENGTH_SHORT).show();
                        else {
                            if (edtBaht.getText().toString().isEmpty() || edtBaht.getText().toString() == null)
                            Toast.makeText(mContext, "กรุณากรอกราคาต่อหน่วย", Toast.LENGTH_SHORT).show();
                            else {
                                if (edtWeight.getText().toString().isEmpty() || edtWeight.getText().toString() == null)
                                Toast.makeText(mContext, "กรุณากรอกน้ำหนักสินค้า", Toast.LENGTH_SHORT).show();
                                else {

                                    // Unlike the stage branch, the weight typed into edtWeight is
                                    // stored, not the quantity.
                                    String weight = edtWeight.getText().toString();
                                    String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                                    String qty = edtVolume.getText().toString();
                                    String unitName = edtUnit.getText().toString();
                                    String priceperunit = edtBaht.getText().toString();

                                    if(chosenBrandId != null && chosenBrandName != null && weight != null && unitID != null && qty != null && unitName != null && priceperunit != null){
                                        // Uses the same five-value key as the stage branch and
                                        // stops at the first match. If no row matches, nothing is
                                        // saved and no message appears.
                                        for (int a=0; a<productlist.size(); a++) {
                                            if (productlist.get(a).getPartDerailNameTh().equals(head) && productlist.get(a).getWeight().equals(oldWeight) && productlist.get(a).getPricePerUnit().equals(oldPricePerUnit) && productlist.get(a).getQty().equals(oldQty) && productlist.get(a).getBrandId().equals(bandID)){

                                                productlist.get(a).setWeight(weight);
                                                productlist.get(a).setUnitId(unitID);
                                                productlist.get(a).setBrandId(chosenBrandId);
                                                productlist.get(a).setBrandNameTh(chosenBrandName);
                                                productlist.get(a).setQty(qty);
                                                productlist.get(a).setUnitNameTh(unitName);
                                                productlist.get(a).setPricePerUnit(priceperunit);
                                                ProductDetailData.setProduct(productlist);
                                                AlertDialog.Builder alBuilder = new AlertDialog.Builder(mContext);
                                                alBuilder.setMessage(mContext.getResources().getString(R.string.edit_detail_shop))
                                                        .setCancelable(false)
                                                        .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.cancel();
                                                                goback();
                                                            }
                                                        });
                                                AlertDialog alertDialog = alBuilder.create();
                                                alertDialog.show();
                                                break;
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


    }
    /**
     * Add-mode commit. After validation it first fills any placeholder row for this part. Only if
     * none was filled does it append a new Product, using group data from listSelectFromShop. The
     * confirmation dialog is shown in both cases once the combined check passes.
     */
    private void addArrayList() {
        productAllPopUpScreen = new ProductAllPopUpScreen();

        String partGroupName = null;
        String textHeader, volume, unit, baht, weight ;
        String shopid;
        // Stays true until a placeholder row is filled, and then it blocks appending.
        Boolean check = true;
        // If no listSelectFromShop entry matches the header, a new row gets group id 0, detail id
        // 0 and a null group name.
        int groupID = 0, datailID = 0;

        // The brand is read again from the adapter at commit, so a logo tapped after opening is
        // honoured.
        bnd = SummaryBrandAdapter.getBrandNameandID();
        chosenBrandId = String.valueOf(bnd[0]);
        if(checktext){
            chosenBrandName = edtOther.getText().toString();
        } else {
            chosenBrandName = String.valueOf(bnd[1]);
        }
        // stage set means the weight input is hidden, so weight is neither checked nor read. The
        // quantity fills the weight as well.
        if (stage){

            if (!chosenBrandId.isEmpty() && chosenBrandId != "null") {

                if (!chosenBrandName.isEmpty() && chosenBrandName != "null") {

                    if (!edtVolume.getText().toString().isEmpty() &&  edtVolume.getText().toString() != "null") {

                        if(!edtUnit.getText().toString().isEmpty() && edtUnit.getText().toString() != "null") {

                            if(!edtBaht.getText().toString().isEmpty() && edtBaht.getText().toString() != "null") {

                                // The part name comes from the header view, which shows head.
                                textHeader = txtHeaderDetail.getText().toString();
                                volume = edtVolume.getText().toString();
                                unit = edtUnit.getText().toString();
                                baht = edtBaht.getText().toString();
                                String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                                // The shop id is read from ListProductinShopScreen at commit time;
                                // an empty id fails the combined check below.
                                shopid = ListProductinShopScreen.getShopID();

                                // This second check also covers unitID and shopid, which the
                                // step-by-step checks above do not. An empty value here shows the
                                // generic fill-all-fields toast.
                                if (!chosenBrandId.equals("") && !chosenBrandName.equals("") && !textHeader.equals("") && !volume.equals("")
                                        && !unit.equals("") && !baht.equals("") && !unitID.equals("") && !shopid.equals("")) {

                                    // The loop has no break, so every placeholder row for this
                                    // part is filled. For example, two rows for the same part,
                                    // both priced "0", both get the new values, and setProduct
                                    // runs once per filled row.
                                    for (int a = 0; a < productlist.size(); a++) {
                                        // A row for this part whose PricePerUnit is the "0"
                                        // placeholder is filled in place.
                                        // check is then cleared so no second row is added.
                                        if (productlist.get(a).getPartDerailNameTh().equals(textHeader) && productlist.get(a).PricePerUnit.equals("0")) {

                                            check = false;
                                            productlist.get(a).setUnitId(unitID);
                                            productlist.get(a).setShopId(shopid);
                                            productlist.get(a).setBrandId(chosenBrandId);
                                            productlist.get(a).setBrandNameTh(chosenBrandName);
                                            productlist.get(a).setPartDerailNameTh(textHeader);
                                            productlist.get(a).setCurrencyNameTh("บาท");
                                            productlist.get(a).setQty(volume);
                                            productlist.get(a).setUnitNameTh(unit);
                                            productlist.get(a).setPricePerUnit(baht);
                                            // Quantity doubles as the weight here because no
                                            // weight was entered.
                                            productlist.get(a).setWeight(volume);
                                            ProductDetailData.setProduct(productlist);

                                        }
                                    }

                                    if (check == true) {

                                        // When several entries share the part name, the last one
                                        // wins.
                                        for (int i = 0; i < listSelectFromShop.size(); i++) {
                                            if (textHeader.equals(listSelectFromShop.get(i).part_detail_name_th)) {
                                                groupID = listSelectFromShop.get(i).part_group_id;
                                                datailID = listSelectFromShop.get(i).part_detail_id;
                                                partGroupName = listSelectFromShop.get(i).header;
                                            }
                                        }

                                        // Most arguments are fixed literals. The form supplies the
                                        // shop, brand, group and detail ids, names, quantity, unit
                                        // id and name, and price. Here the quantity also fills the
                                        // position where the other branch passes the typed weight.
                                        productlist.add(new Product("0",
                                                shopid, chosenBrandId, chosenBrandName,
                                                "0", "1",
                                                "หมู", "0",
                                                groupID, partGroupName,
                                                datailID, textHeader, "null",
                                                volume, unitID, unit, baht, volume, "0", "0", "0", "บาท","0",reason));
                                        ProductDetailData.setProduct(productlist);
                                    }
                                    // Shown after either filling or appending; OK leaves the
                                    // screen through goback.
                                    AlertDialog.Builder alBuilder = new AlertDialog.Builder(mContext);
                                    alBuilder.setMessage(mContext.getResources().getString(R.string.add_detail_shop))
                                            .setCancelable(false)
                                            .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                    goback();
                                                }
                                            });
                                    AlertDialog alertDialog = alBuilder.create();
                                    alertDialog.show();

                                } else {
                                    Toast.makeText(mContext, "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(mContext, "กรุณากรอกราคาต่อหน่วย", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "กรุณากดเลือกหน่วยปริมาณ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            }
    } else {
            // Non-stage branch: the same order of checks, plus a required weight. Each failure
            // gets its own toast.
            if (!chosenBrandId.isEmpty() && chosenBrandId != "null" && (!chosenBrandId.equals(""))) {

                if (!chosenBrandName.isEmpty() && chosenBrandName != "null" && (!chosenBrandId.equals(""))) {

                    if (!edtVolume.getText().toString().isEmpty() && (!edtVolume.getText().toString().equals(""))) {

                        if(!edtUnit.getText().toString().isEmpty() &&  (!edtUnit.getText().toString().equals(""))) {

                            if(!edtBaht.getText().toString().isEmpty() && (!edtBaht.getText().toString().equals(""))) {

                                if(!edtWeight.getText().toString().isEmpty() && (!edtWeight.getText().toString().equals(""))) {


                                    // Reads the brand again from bnd and edtOther. Nothing changed
                                    // them since the top of the method, so the values are the
                                    // same.
                                    chosenBrandId = String.valueOf(bnd[0]);
                                    if (checktext) {
                                        chosenBrandName = edtOther.getText().toString();
                                    } else {
                                        chosenBrandName = String.valueOf(bnd[1]);
                                    }
                                    textHeader = txtHeaderDetail.getText().toString();
                                    volume = edtVolume.getText().toString();
                                    unit = edtUnit.getText().toString();
                                    baht = edtBaht.getText().toString();
                                    weight = edtWeight.getText().toString();
                                    String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                                    shopid = ListProductinShopScreen.getShopID();

                                    // The combined check also covers weight, unitID and shopid
                                    // before any row is touched.
                                    if (!chosenBrandId.equals("") && !chosenBrandName.equals("") && !textHeader.equals("") && !volume.equals("")
                                            && !unit.equals("") && !baht.equals("") && !weight.equals("") && !unitID.equals("") && !shopid.equals("")) {

                                        for (int a = 0; a < productlist.size(); a++) {
                                            // In this branch the placeholder row is recognised by
                                            // a Weight of "0", and its survey id is also set to
                                            // "not_data".
                                            if (productlist.get(a).getPartDerailNameTh().equals(textHeader) && productlist.get(a).Weight.equals("0")) {

                                                check = false;
                                                productlist.get(a).setSurveyId("not_data");
                                                productlist.get(a).setUnitId(unitID);
                                                productlist.get(a).setShopId(shopid);
                                                productlist.get(a).setBrandId(chosenBrandId);
                                                productlist.get(a).setBrandNameTh(chosenBrandName);
                                                productlist.get(a).setPartDerailNameTh(textHeader);
                                                productlist.get(a).setCurrencyNameTh("บาท");
                                                productlist.get(a).setQty(volume);
                                                productlist.get(a).setUnitNameTh(unit);
                                                productlist.get(a).setPricePerUnit(baht);
                                                // The typed weight is stored, not the quantity as in
                                                // the stage branch.
                                                productlist.get(a).setWeight(weight);
                                                ProductDetailData.setProduct(productlist);
                                            }
                                        }

                                        // The append path is the same as in the stage branch,
                                        // except that the typed weight is passed in place of the
                                        // quantity.
                                        if (check) {

                                            for (int i = 0; i < listSelectFromShop.size(); i++) {
                                                if (textHeader.equals(listSelectFromShop.get(i).part_detail_name_th)) {
                                                    groupID = listSelectFromShop.get(i).part_group_id;
                                                    datailID = listSelectFromShop.get(i).part_detail_id;
                                                    partGroupName = listSelectFromShop.get(i).header;
                                                }
                                            }

                                            productlist.add(new Product("0",
                                                    shopid, chosenBrandId, chosenBrandName,
                                                    "0", "1",
                                                    "หมู", "0",
                                                    groupID, partGroupName,
                                                    datailID, textHeader, "null",
                                                    volume, unitID, unit, baht, weight, "0", "0", "0", "บาท", "0", reason));
                                            ProductDetailData.setProduct(productlist);
                                        }
                                        AlertDialog.Builder alBuilder = new AlertDialog.Builder(mContext);
                                        alBuilder.setMessage(mContext.getResources().getString(R.string.add_detail_shop))
                                                .setCancelable(false)
                                                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.cancel();
                                                        goback();
                                                    }
                                                });
                                        AlertDialog alertDialog = alBuilder.create();
                                        alertDialog.show();

                                    } else {
                                        Toast.makeText(mContext, "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(mContext, "กรุณากรอกน้ำหนักสินค้า", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(mContext, "กรุณากรอกราคาต่อหน่วย", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "กรุณากดเลือกหน่วยปริมาณ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the unit names from brandUnit in list order, so the picked index also indexes
     * brandUnit.
     */
    private void getTextDialog() {
        Log.d("size", String.valueOf(brandUnit.size()));
        String[] txtunit = new String[brandUnit.size()];
        for (int z = 0; z < brandUnit.size(); z++) {
            txtunit[z] = brandUnit.get(z).unit_name_th;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Unit");
        builder.setItems(txtunit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mystring = brandUnit.get(which).unit_name_th;
                // The label gets an underlined copy of the name. Commit reads it with toString,
                // which drops the span, so the plain name goes to getUnitID and into the row.
                SpannableString content = new SpannableString(mystring);
                content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
                // the unit at index 3 hides the weight input
                if (which == 3){
                    // This flag picks the validation branch at commit, and stage false brings the
                    // weight inputs back.
                    stage = true;
                    edtWeight.setVisibility(View.INVISIBLE);
                    txtWeight.setVisibility(View.INVISIBLE);
                    edtUnit.setText(content);
                }else{
                    stage = false;
                    edtWeight.setVisibility(View.VISIBLE);
                    txtWeight.setVisibility(View.VISIBLE);
                    edtUnit.setText(content);
                }

            }
        });
        // Cancel has no listener; it just closes the dialog and keeps the current unit and stage.
        builder.setNegativeButton("ยกเลิก", null);

        builder.create().show();
    }


    /**
     * Brand id 10 shows edtOther and sets checktext, so its text becomes the brand name at commit.
     * Any other id hides it with GONE and clears checktext, so the adapter's brand name is used.
     */
    @Override
    public void sentEnableTextOther(int brandId) {
        if (brandId == 10) {
            edtOther.setVisibility(View.VISIBLE);
            checktext = true;
        } else{
            edtOther.setVisibility(View.GONE);
            checktext = false;
        }
    }
}
