/*
 * Runs a screen that edits one product row from a summary list. It reads the row's header, amount,
 * price, weight, supplier name and brand id from the fragment arguments, fills the form, and shows
 * brand logos in a horizontal list. On submit it finds the product in the list given to
 * setProductModel whose old values match, overwrites that product's fields with the form values,
 * and hands the list to ProductDetailData before opening PrimaryBrandScreen. The stage flag
 * chooses between the kilogram path and the per-piece path, and checktext chooses whether the
 * brand name comes from the free-text field. setProductModel must be called before the view is
 * created, because setLogo reads products during onCreateScreen.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.SummaryBrandAdapter;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.util.FuntionalClass;

import java.net.URL;
import java.util.ArrayList;

/**
 * Acts as its own click handler for the unit field and the submit button, and as the
 * OnShowTextShopOther callback that toggles the free-text brand field.
 */
public class EditSummaryScreen extends ScreenFragment implements View.OnClickListener, Listener.OnShowTextShopOther {

    View rootView;
    public static final String TAG = EditSummaryScreen.class.getSimpleName();
    private TextView txtHeader;
    private EditText edtVolume;
    private TextView edtUnit;
    private EditText edtBaht;
    private EditText edtWeight;
    private RecyclerView brandLogoList;
    private SummaryBrandAdapter summaryBrandAdapter;
    private TextView txtSubmit;
    private ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
    private Bitmap bmp;
    private URL url;
    private PrimaryBrandScreen primaryBrandScreen;
    private Context mContext;
    /**
     * oldQty and oldUnitName keep the values parsed from the arguments, and are used later as
     * match keys to find the product row being edited.
     */
    public String head,oldQty,oldUnitName;
    private TextView txtWeight;
    /**
     * oldWeight and oldPricePerUnit are match keys like oldQty, and bandID is the original brand
     * id string taken from the "brandID" argument.
     */
    public String wieght,oldWeight,oldPricePerUnit,price,suplierName,bandID;
    private EditText edtOther;
    private ArrayList<BrandData> branddata = new ArrayList<BrandData>();
    private ArrayList<Product> products = new ArrayList<Product>();
    public String amount;
    /**
     * checktext makes setListModel read the brand name from edtOther, and stage marks the kilogram
     * unit, where the separate weight field is hidden and skipped.
     */
    public Boolean checktext = false ,stage = false;
    /**
     * The dialog identifies units by position, and index 3 is the kilogram entry that
     * getTextDialog tests for, so reordering this array changes which choice hides the weight
     * field.
     */
    private String[] setTxtUnit = {"ตัว","ซีก","ชิ้น","กิโลกรัม","แพ็ค"};

    public EditSummaryScreen() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, binds views, registers callbacks, parses the arguments into the form,
     * then loads brand data and builds the logo list.
     */
    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_add_summary);
        if (rootView != null) {
            // Records this screen's TAG in MainVariable as the current screen.
            MainVariable.setThisScreen(TAG);
            mContext = getContext();
            // Registers this fragment so the brand adapter's selection can call
            // sentEnableTextOther.
            Listener.setOnShowTextShopOther(this);
            setLayout();
            // The BrandData instance is only used later to call loadBrandInfo before the static
            // brand list is read.
            BrandData brandData = new BrandData();
            Bundle bundle = getArguments();
            if(bundle != null){
                // Each missing key defaults to the text "null". The parsing below then needs
                // amount, wieght and price to split into enough space-separated tokens.
                head = bundle.getString("head","null");
                amount = bundle.getString("amount","null");
                price = bundle.getString("price","null");
                wieght = bundle.getString("wieght","null");
                suplierName = bundle.getString("SuplierName","null");
                bandID = bundle.getString("brandID","null");
                txtHeader.setText(head);
                // amount must hold at least three space-separated tokens. Token 1 is the quantity
                // and token 2 the unit name, so "x 5 แพ็ค" gives oldQty "5" and oldUnitName
                // "แพ็ค".
                String[] separated = amount.split(" ");
                oldQty = separated[1].replace(",", "");
                oldUnitName = separated[2];
                edtVolume.setText( oldQty );
                // A stored supplier name is shown in the free-text field only for brand id "11".
                // Setting checktext here makes submit use that text as the brand name.
                if(!suplierName.equals("") && bandID.equals("11")){
                    checktext = true;
                    edtOther.setVisibility(View.VISIBLE);
                    edtOther.setText(suplierName);
                }
                // For kilograms the weight inputs are hidden, but oldWeight is still parsed
                // because it is one of the match keys on submit.
                if(oldUnitName.equals("กิโลกรัม")){
                    stage = true;
                    edtUnit.setText(oldUnitName);
                    // oldWeight keeps the original weight (token 1), which setListModel uses to find
                    // the row being edited.
                    String[] weight = wieght.split(" ");
                    oldWeight = weight[1];
                    edtWeight.setVisibility(View.INVISIBLE);
                    txtWeight.setVisibility(View.INVISIBLE);
                }else {
                    stage = false;
                    edtUnit.setText(oldUnitName);
                    String[] weight = wieght.split(" ");
                    oldWeight = weight[1];
                    edtWeight.setText(oldWeight);
                }

                // Token 1 of the price with commas removed, so "x 1,250 y" gives oldPricePerUnit
                // "1250". That is the form compared against product prices on submit.
                String[] pricepeunit = price.split(" ");
                oldPricePerUnit = pricepeunit[1].replace(",", "");
                edtBaht.setText(oldPricePerUnit);
            }
            // Tapping the empty background closes the soft keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HideKeyboardWhenTouch(rootView);

                }
            });
            // loadBrandInfo must run before getArrBrandData so the adapter receives the loaded
            // brand list.
            brandData.loadBrandInfo();
            branddata = BrandData.getArrBrandData();
            // The RecyclerView is looked up here, not in setLayout. It must be bound before
            // setBrandDataAdapter uses it.
            brandLogoList = (RecyclerView) rootView.findViewById(R.id.brand_logo_list);
            setEvent();
            setBrandDataAdapter();
        }
        return rootView;
    }

    /**
     * Sends taps on the unit field and the submit button to onClick.
     */
    private void setEvent() {
        edtUnit.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
    }

    private void setLayout() {
        edtUnit = (TextView) rootView.findViewById(R.id.edt_unit);
        txtHeader = (TextView) rootView.findViewById(R.id.txt_header);
        edtVolume =  (EditText) rootView.findViewById(R.id.edt_volume);
        edtBaht = (EditText) rootView.findViewById(R.id.edt_baht);
        edtWeight = (EditText) rootView.findViewById(R.id.edt_weight);
        txtSubmit = (TextView) rootView.findViewById(R.id.txt_add);
        txtWeight = (TextView) rootView.findViewById(R.id.txt_weight);
        edtOther = (EditText) rootView.findViewById(R.id.edt_other);

        // Replaces the layout's label on the shared button with "Submit" for this edit screen.
        txtSubmit.setText("Submit");

    }

    /**
     * Keeps the caller's list reference, so the edits made in setListModel change the same Product
     * objects the caller holds.
     */
    public void setProductModel(ArrayList<Product> _product) {
        products = _product;
    }

    /**
     * The logo adapter is attached only when PhotoData holds at least one bitmap. Otherwise the
     * list is left without an adapter.
     */
    private void setBrandDataAdapter() {
        ArrayList<Bitmap> bitmaps = PhotoData.Instance().bitmaps;
        if (bitmaps != null && bitmaps.size() > 0) setLogo(bitmaps);

    }

    /**
     * Shows the unit picker. The chosen unit is written underlined into edtUnit, and stage and the
     * weight field's visibility are toggled together so the submit branch matches what is on
     * screen.
     */
    private void getTextDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Unit");
        builder.setItems(setTxtUnit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mystring=setTxtUnit[which];
                SpannableString content = new SpannableString(mystring);
                content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
                // Index 3 is the kilogram unit, which needs no separate weight
                if(which == 3){
                    stage = true;
                    edtWeight.setVisibility(View.INVISIBLE);
                    txtWeight.setVisibility(View.INVISIBLE);
                    edtUnit.setText(content);
                }else {
                    stage = false;
                    edtWeight.setVisibility(View.VISIBLE);
                    txtWeight.setVisibility(View.VISIBLE);
                    edtUnit.setText(content);
                }
            }
        });
        // The cancel button has no listener, so it only dismisses the dialog and leaves the unit
        // unchanged.
        builder.setNegativeButton("ยกเลิก",null);
        builder.create().show();
    }

    /**
     * Looks for the original product among all products. The loop has no break, so the last match
     * supplies brandID and brandName, and both stay null when nothing matches. These values go to
     * the adapter along with the bitmaps and brand list.
     */
    private void setLogo(ArrayList<Bitmap> _arrBitmap) {
        String brandID = null,brandName = null;
        for(int i = 0 ;i < products.size(); i++){
            if(products.get(i).getPartDerailNameTh().equals(head) && products.get(i).getQty().equals(oldQty)
                    && products.get(i).getPricePerUnit().equals(oldPricePerUnit) && products.get(i).getUnitNameTh().equals(oldUnitName)
                    && products.get(i).getBrandId().equals(bandID)){
                brandID = products.get(i).getBrandId();
                brandName = products.get(i).getBrandNameTh();
            }
        }
        summaryBrandAdapter = new SummaryBrandAdapter(getContext(), _arrBitmap, branddata,brandID,brandName);
        // A horizontal layout with dividers oriented to match, so logos scroll sideways.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        brandLogoList.setLayoutManager(horizontalLayoutManagaer);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(brandLogoList.getContext(), horizontalLayoutManagaer.getOrientation());
        brandLogoList.addItemDecoration(dividerItemDecoration);

        brandLogoList.setAdapter(summaryBrandAdapter);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the unit field opens the picker and the submit button saves the edit.
        switch (v.getId()) {

            case R.id.edt_unit:
                getTextDialog();
                break;

            case R.id.txt_add:
                setListModel();
                break;

        }
    }

    /**
     * Saves the form into the matching product. The chosen brand comes from the adapter's static
     * getter, with index 0 as the id and index 1 as the name, unless checktext makes the free-text
     * field supply the name.
     */
    private void setListModel() {
        String []bnd = SummaryBrandAdapter.getBrandNameandID();
        String chosenBrandId = String.valueOf(bnd[0]);
        String chosenBrandName;
        if(checktext) {
            chosenBrandName = edtOther.getText().toString();
        }else{
            chosenBrandName = String.valueOf(bnd[1]);
        }

        // The kilogram branch checks no weight, only a non-empty price, and it stores the quantity
        // as the weight as well. For example, 2.5 kg is saved with weight "2.5" and qty "2.5".
        if(stage) {
            // Checks run in order, and only the first empty field shows its message.
            if(edtUnit.getText().toString().isEmpty() || edtUnit.getText().toString() == null) {
                Toast.makeText(mContext,"กรุณากดเลือกหน่วยปริมาณ",Toast.LENGTH_SHORT).show();
            } else if (edtVolume.getText().toString().isEmpty() || edtVolume.getText().toString() == null) {
                Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
            } else if (chosenBrandId.isEmpty() || chosenBrandId == "null") {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            } else if (chosenBrandName.isEmpty() || chosenBrandName == "null") {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            } else {
                // The unit id is looked up from the displayed unit name through FuntionalClass.
                String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                String  QTY = edtVolume.getText().toString();
                String unitname = edtUnit.getText().toString();
                String priceperunit = edtBaht.getText().toString();
                // If the price, unit id or any other value is empty here, the save stops with a
                // general "fill in all fields" message.
                if (!chosenBrandId.isEmpty() && !chosenBrandName.isEmpty() && !unitID.isEmpty() && !QTY.isEmpty() && !unitname.isEmpty() && !priceperunit.isEmpty()) {
                    // A row matches on header, old weight, old price, old quantity and original
                    // brand id, but not on unit name. Only the first match is edited, because of
                    // the break.
                    for(int i = 0 ;i < products.size(); i++) {
                        if (products.get(i).getPartDerailNameTh().equals(head)
                                && products.get(i).getWeight().equals(oldWeight) && products.get(i).getPricePerUnit().equals(oldPricePerUnit) && products.get(i).getQty().equals(oldQty)
                                && products.get(i).getBrandId().equals(bandID)) {
                            products.get(i).setWeight(QTY);
                            products.get(i).setUnitId(unitID);
                            products.get(i).setBrandId(chosenBrandId);
                            products.get(i).setBrandNameTh(chosenBrandName);
                            products.get(i).setQty(QTY);
                            products.get(i).setUnitNameTh(unitname);
                            products.get(i).setPricePerUnit(priceperunit);
                            // The whole edited list is handed to ProductDetailData before leaving,
                            // so the next screen can read the change.
                            ProductDetailData.setProduct(products);
                            // PrimaryBrandScreen is opened with flag true after the main activity
                            // removes a fragment. If no row matched, nothing is saved, no message
                            // appears and the screen stays open.
                            PrimaryBrandScreen primaryBrandScreen = new PrimaryBrandScreen();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("flag", true);
                            primaryBrandScreen.setArguments(bundle);
                            systemInfo.getMainActivity().RemoveFragment(2);
                            IntentScreen(primaryBrandScreen);
                            break;
                        }
                    }

                } else {
                    Toast.makeText(mContext, "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            if(edtWeight.getText().toString().isEmpty() || edtWeight.getText().toString() == null){
                Toast.makeText(mContext,"กรุณากรอกน้ำหนักสินค้า",Toast.LENGTH_SHORT).show();
            }else if(edtUnit.getText().toString().isEmpty() || edtUnit.getText().toString() == null) {
                Toast.makeText(mContext,"กรุณากดเลือกหน่วยปริมาณ",Toast.LENGTH_SHORT).show();
            } else if (edtVolume.getText().toString().isEmpty() || edtVolume.getText().toString() == null) {
                Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
            } else if (edtBaht.getText().toString().isEmpty() || edtBaht.getText().toString() == null) {
                Toast.makeText(mContext, "กรุณากรอกราคาต่อหน่วย", Toast.LENGTH_SHORT).show();
            } else if (chosenBrandId.isEmpty() || chosenBrandId.equals("null")) {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            } else if (chosenBrandName.isEmpty() || chosenBrandName.equals("null")) {
                Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
            } else {
                String weight = edtWeight.getText().toString();
                String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                String  QTY = edtVolume.getText().toString();
                String unitname = edtUnit.getText().toString();
                String priceperunit = edtBaht.getText().toString();
                if (chosenBrandId != null && chosenBrandName != null && weight != null && unitID != null  && QTY != null && unitname != null && priceperunit != null) {
                    // Uses the same matching rule as the kilogram branch, but stores the typed
                    // weight separately from the quantity.
                    for(int i = 0 ;i < products.size(); i++) {
                        if (products.get(i).getPartDerailNameTh().equals(head)
                                && products.get(i).getWeight().equals(oldWeight) && products.get(i).getPricePerUnit().equals(oldPricePerUnit) && products.get(i).getQty().equals(oldQty)
                                && products.get(i).getBrandId().equals(bandID)) {
                            products.get(i).setWeight(weight);
                            products.get(i).setUnitId(unitID);
                            products.get(i).setBrandId(chosenBrandId);
                            products.get(i).setBrandNameTh(chosenBrandName);
                            products.get(i).setQty(QTY);
                            products.get(i).setUnitNameTh(unitname);
                            products.get(i).setPricePerUnit(priceperunit);
                            ProductDetailData.setProduct(products);
                            PrimaryBrandScreen primaryBrandScreen = new PrimaryBrandScreen();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("flag", true);
                            primaryBrandScreen.setArguments(bundle);
                            systemInfo.getMainActivity().RemoveFragment(2);
                            IntentScreen(primaryBrandScreen);
                            break;
                        }
                    }

                }
            }
        }



    }

    /**
     * Called through the registered listener when a brand is picked. Brand 10 shows the free-text
     * field and sets checktext, and any other id hides the field and clears checktext.
     */
    @Override
    public void sentEnableTextOther(int brandId) {
        if(brandId == 10){
            edtOther.setVisibility(View.VISIBLE);
            checktext = true;
            if(suplierName.equals("")){
                edtOther.setText(suplierName);
            }

        }else{
            // GONE takes the field out of the layout, while the weight inputs are hidden with
            // INVISIBLE, which keeps their space.
            edtOther.setVisibility(View.GONE);
            checktext = false;
        }
    }
}
