/*
 * Collects one product's survey entry for the current shop and then returns to a fresh
 * PrimaryBrandScreen. The entry is made of a part name taken from the "head" argument, a unit
 * picked from a dialog, a volume, a price, a weight that is sometimes needed, and a brand picked
 * from a horizontal logo list. On the add tap the entries are checked in a fixed order. Then
 * either every matching placeholder in the shared product list is overwritten or a new Product is
 * appended, and the list is published through ProductDetailData.setProduct. Two flags shared
 * between handlers steer this. stage is set by the unit dialog and chooses which checks run and
 * where the weight comes from. checktext is set by checkBandOther and by sentEnableTextOther, and
 * decides whether the brand name comes from the free-text field or the adapter.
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
import fg.mdp.cpf.digitalfeed.model.listSelect;
import fg.mdp.cpf.digitalfeed.util.FuntionalClass;

import java.net.URL;
import java.util.ArrayList;

/**
 * Registers itself in onCreateScreen as the OnShowTextShopOther listener, so brand-selection
 * callbacks reach sentEnableTextOther on this instance.
 */
public class AddSummaryScreen extends ScreenFragment implements Listener.OnShowTextShopOther {
    public static final String TAG = AddSummaryScreen.class.getSimpleName();
    /**
     * Filled only in checkBandOther from PrimaryBrandScreen; the value "11" is the one that
     * reveals the free-text brand field.
     */
    private String brandNameID;
    private EditText edtVolume, edtBaht, edtWeight, edtOther;
    private TextView edtUnit, tvHeader, txtAdd, txtWeight;
    private RecyclerView brandLogoList;
    private ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
    private ArrayList<BrandData> branddata = new ArrayList<BrandData>();
    private SummaryBrandAdapter summaryBrandAdapter;
    /**
     * Starts empty and is edited in place on each add. When arrayProduct supplies a list, the
     * setters below change the caller's own list object, because only the reference is stored.
     */
    private ArrayList<Product> product = new ArrayList<Product>();
    private PrimaryBrandScreen primaryBrandScreen;
    private URL url;
    /**
     * Items of the unit dialog. Index 3 is the entry that sets stage to true, which hides the
     * weight inputs.
     */
    private String[] setTxtUnit = {"ตัว", "ซีก", "ชิ้น", "กิโลกรัม", "แพ็ค"};
    /**
     * True only after the unit dialog picks index 3. It sends the add handler into the first
     * branch, which does not ask for edtWeight and stores the volume as the weight.
     */
    public Boolean stage = false;
    /**
     * When true, the brand name saved with the product is whatever was typed into edtOther instead
     * of the name from the adapter selection.
     */
    public Boolean checktext = false;
    private Context mContext;
    private String[] reason;
    private String other;

    public String nameBrand;
    /**
     * Two-element pair from SummaryBrandAdapter.getBrandNameandID(): index 0 is used as the brand
     * id and index 1 as the brand name.
     */
    public String[] bnd;
    public String chosenBrandId, chosenBrandName;

    /**
     * Replaces the working list by reference; call it before the add tap, or edits go into the
     * initially empty list.
     */
    public void arrayProduct(ArrayList<Product> products) {
        product = products;
    }
    /**
     * Shop selections from PhotoData, used on append to look up the group and detail ids of the
     * part whose name matches the header.
     */
    ArrayList<listSelect> listSelects;

    View rootView;

    /**
     * The view lookups in initInstances must run before setEvent and checkBandOther, since both
     * touch those views.
     */
    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_add_summary);
        if (rootView != null) {
            // Marks this as the current screen and hooks the brand callback before any views are
            // wired.
            MainVariable.setThisScreen(AddSummaryScreen.TAG);
            Listener.setOnShowTextShopOther(this);
            mContext = getContext();
            initInstances();
            setEvent();
            checkBandOther();
            listSelects = PhotoData.Instance().listSelectFromShop;
            // The header shows the "head" argument, or the literal "null" if the key is absent.
            // That header text later becomes the part name used to match products and selections.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                String head;
                head = bundle.getString("head", "null");
                tvHeader.setText(head);
            }

            // Tapping empty background dismisses the soft keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HideKeyboardWhenTouch(rootView);
                }
            });
            // loadBrandInfo is called before the class-level getArrBrandData is read, so branddata
            // holds the loaded brands when the adapter is built.
            BrandData b = new BrandData();
            b.loadBrandInfo();
            branddata = BrandData.getArrBrandData();
            // brandLogoList must be found before setBrandDataAdapter, because setLogo sets its
            // layout manager and adapter.
            brandLogoList = (RecyclerView) rootView.findViewById(R.id.brand_logo_list);
            setBrandDataAdapter();
            Log.d("product", "old product : " + product.size());
        }
        return rootView;
    }

    /**
     * Acts only when PrimaryBrandScreen reports non-empty other-text. With brand id "11" the
     * free-text field is shown, prefilled and made the name source; any other id hides it. With
     * empty text nothing changes and checktext keeps its current value.
     */
    private void checkBandOther() {
        primaryBrandScreen = new PrimaryBrandScreen();
        if (!primaryBrandScreen.getTxtOther().isEmpty()) {
            brandNameID = primaryBrandScreen.getBrandNameID();
            other = primaryBrandScreen.getTxtOther();
            if (brandNameID.equals("11")) {
                edtOther.setVisibility(View.VISIBLE);
                edtOther.setText(other);
                checktext = true;
            } else {
                edtOther.setVisibility(View.GONE);
                checktext = false;
            }

        }
    }

    private void setEvent() {
        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new target screen is made on every tap; it is the instance later given the
                // bundle and navigated to.
                primaryBrandScreen = new PrimaryBrandScreen();
                // Stays true only if no existing product gets overwritten below, which is what
                // triggers appending a new Product.
                Boolean check = true;
                // The brand is re-read at tap time, so a logo picked after the screen opened is
                // the one saved.
                bnd = SummaryBrandAdapter.getBrandNameandID();
                chosenBrandId = String.valueOf(bnd[0]);
                if (checktext) {
                    chosenBrandName = edtOther.getText().toString();
                } else {
                    chosenBrandName = String.valueOf(bnd[1]);
                }
                // The nested checks run in order, unit, volume, price, brand id, then brand name,
                // and the first failing check alone decides which toast appears.
                if (stage) {
                    // case : kilogrum
                    if (!edtUnit.getText().toString().isEmpty()
                            && edtUnit.getText().toString() != "null") {
                        if (!edtVolume.getText().toString().isEmpty()
                                && edtVolume.getText().toString() != "null") {
                            if (!edtBaht.getText().toString().isEmpty()
                                    && edtBaht.getText().toString() != "null") {
                                if (!chosenBrandId.isEmpty()
                                        && chosenBrandId != "null") {
                                    if (!chosenBrandName.isEmpty()
                                            && chosenBrandName != "null") {
                                        // The header text serves as the part name key for both
                                        // product matching and the listSelects lookup.
                                        String partDerailName = tvHeader.getText().toString();
                                        String volume = edtVolume.getText().toString();
                                        String unit = edtUnit.getText().toString();
                                        String baht = edtBaht.getText().toString();
                                        // The unit id comes from the unit label shown in edtUnit,
                                        // which is always one of the setTxtUnit entries once
                                        // picked.
                                        String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                                        // The shop id is read from ListProductinShopScreen at tap
                                        // time rather than stored on this screen.
                                        String shopid = ListProductinShopScreen.getShopID();
                                        if (!chosenBrandId.equals("") && !chosenBrandName.equals("") && !partDerailName.equals("")
                                                && !volume.equals("") && !unit.equals("") && !baht.equals("")
                                                && !unitID.equals("") && !shopid.equals("")) {
                                            // Every product with the same part name whose
                                            // PricePerUnit is "0" is overwritten, not just the
                                            // first. Any match clears check, so nothing is
                                            // appended. In this branch the weight is set to the
                                            // volume.
                                            for (int a = 0; a < product.size(); a++) {
                                                if (product.get(a).getPartDerailNameTh().equals(partDerailName)
                                                        && product.get(a).PricePerUnit.equals("0")) {
                                                    check = false;
                                                    product.get(a).setUnitId(unitID);
                                                    product.get(a).setShopId(shopid);
                                                    product.get(a).setBrandId(chosenBrandId);
                                                    product.get(a).setBrandNameTh(chosenBrandName);
                                                    product.get(a).setPartDerailNameTh(partDerailName);
                                                    product.get(a).setCurrencyNameTh("บาท");
                                                    product.get(a).setQty(volume);
                                                    product.get(a).setUnitNameTh(unit);
                                                    product.get(a).setPricePerUnit(baht);
                                                    product.get(a).setWeight(volume);
                                                    ProductDetailData.setProduct(product);
                                                }
                                            }
                                            // For the ids, the last listSelects entry with a
                                            // matching name wins, and both stay 0 when none
                                            // matches. For example, with two entries named like
                                            // the header, the later entry's ids are used.
                                            if (check) {
                                                int groupID = 0;
                                                int datailID = 0;
                                                for (int i = 0; i < listSelects.size(); i++) {
                                                    if (partDerailName.equals(listSelects.get(i).partDerailNameTh)) {
                                                        groupID = listSelects.get(i).partGroupId;
                                                        datailID = listSelects.get(i).partDetailId;
                                                    }
                                                }
                                                // The argument after baht is the weight slot. Here
                                                // it receives volume, while the weight branch passes
                                                // edtWeight's text in the same position.
                                                product.add(new Product("0", shopid, chosenBrandId, chosenBrandName, "0", "1", "0", "0", groupID, "0", datailID, partDerailName, "0", volume, unitID, unit, baht, volume,
                                                        "0", "0", "0", "บาท", "0", reason));
                                                ProductDetailData.setProduct(product);

                                            }
                                            // After saving, fragment 2 is removed from the main
                                            // activity and the new PrimaryBrandScreen is opened
                                            // with a bundle holding the "flah1" key.
                                            Log.d("product", "new product : " + ProductDetailData.getProduct().size());
                                            Bundle bundle = new Bundle();
                                            bundle.putString("flah1", "gggg");
                                            primaryBrandScreen.setArguments(bundle);
                                            systemInfo.getMainActivity().RemoveFragment(2);
                                            IntentScreen(primaryBrandScreen);
                                        } else {
                                            Toast.makeText(mContext, "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "กรุณากรอกราคาต่อหน่วย", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "กรุณากดเลือกหน่วยปริมาณ", Toast.LENGTH_SHORT).show();
                    }
                } else if (!edtWeight.getText().toString().isEmpty() && !edtWeight.getText().toString().equals("")) {
                    if (!edtUnit.getText().toString().isEmpty() && !edtUnit.getText().toString().equals("")) {
                        if (!edtVolume.getText().toString().isEmpty() && !edtVolume.getText().toString().equals("")) {
                            if (!edtBaht.getText().toString().isEmpty() && !edtBaht.getText().toString().equals("")) {
                                if (!chosenBrandId.isEmpty() && chosenBrandId != "null" && !chosenBrandId.equals("")) {
                                    if (!chosenBrandName.isEmpty() && chosenBrandName != "null" && !chosenBrandId.equals("")) {
                                        // The brand id and name are assigned again from bnd and
                                        // checktext, giving the same values set at the start of
                                        // the tap.
                                        chosenBrandId = String.valueOf(bnd[0]);
                                        if (checktext) {
                                            chosenBrandName = edtOther.getText().toString();
                                        } else {
                                            chosenBrandName = String.valueOf(bnd[1]);
                                        }
                                        String partDerailName = tvHeader.getText().toString();
                                        String volume = edtVolume.getText().toString();
                                        String unit = edtUnit.getText().toString();
                                        String baht = edtBaht.getText().toString();
                                        String weight = edtWeight.getText().toString();
                                        String unitID = FuntionalClass.getUnitID(edtUnit.getText().toString());
                                        String shopid = ListProductinShopScreen.getShopID();
                                        if (!chosenBrandId.equals("") && !chosenBrandName.equals("") && !partDerailName.equals("")
                                                && !volume.equals("") && !unit.equals("") && !baht.equals("") && !weight.equals("")
                                                && !unitID.equals("") && !shopid.equals("")) {
                                            // Here a placeholder is matched by part name and a
                                            // Weight of "0". Each match also has its survey id set
                                            // to "not_data" and gets the typed weight instead of
                                            // the volume.
                                            for (int a = 0; a < product.size(); a++) {
                                                if (product.get(a).getPartDerailNameTh().equals(partDerailName)
                                                        && product.get(a).Weight.equals("0")) {
                                                    check = false;
                                                    product.get(a).setSurveyId("not_data");
                                                    product.get(a).setUnitId(unitID);
                                                    product.get(a).setShopId(shopid);
                                                    product.get(a).setBrandId(chosenBrandId);
                                                    product.get(a).setBrandNameTh(chosenBrandName);
                                                    product.get(a).setPartDerailNameTh(partDerailName);
                                                    product.get(a).setCurrencyNameTh("บาท");
                                                    product.get(a).setQty(volume);
                                                    product.get(a).setUnitNameTh(unit);
                                                    product.get(a).setPricePerUnit(baht);
                                                    product.get(a).setWeight(weight);
                                                    ProductDetailData.setProduct(product);
                                                }
                                            }
                                            if (check) {
                                                int groupID = 0;
                                                int datailID = 0;
                                                for (int i = 0; i < listSelects.size(); i++) {
                                                    if (partDerailName.equals(listSelects.get(i).partDerailNameTh)) {
                                                        groupID = listSelects.get(i).partGroupId;
                                                        datailID = listSelects.get(i).partDetailId;
                                                    }
                                                }
                                                // Same append as the first branch, except that the
                                                // weight slot takes the typed weight.
                                                product.add(new Product("0", shopid, chosenBrandId, chosenBrandName, "0", "1", "0", "0", groupID, "0", datailID, partDerailName, "0", volume, unitID, unit, baht, weight,
                                                        "0", "0", "0", "บาท", "0", reason));
                                                ProductDetailData.setProduct(product);

                                            }
                                            Log.d("product", "new product : " + ProductDetailData.getProduct().size());
                                            Bundle bundle = new Bundle();
                                            bundle.putString("flah1", "gggg");
                                            primaryBrandScreen.setArguments(bundle);
                                            systemInfo.getMainActivity().RemoveFragment(2);
                                            IntentScreen(primaryBrandScreen);
                                        } else {
                                            Toast.makeText(mContext, "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, "กรุณากดเลือกแบรนสินค้า", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "กรุณากรอกราคาต่อหน่วย", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "กรุณากรอกปริมาณ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "กรุณากดเลือกหน่วยปริมาณ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "กรุณากรอกน้ำหนักสินค้า", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The unit is never typed; edtUnit only opens the picker dialog, which both fills it and
        // sets stage.
        edtUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTextDialog();
            }
        });

    }

    /**
     * Besides finding views, this seeds the chosen brand from the adapter's pair before any
     * adapter exists here, so setLogo can pass it to the new adapter.
     */
    private void initInstances() {
        tvHeader = (TextView) rootView.findViewById(R.id.txt_header);
        txtAdd = (TextView) rootView.findViewById(R.id.txt_add);
        edtVolume = (EditText) rootView.findViewById(R.id.edt_volume);
        edtUnit = (TextView) rootView.findViewById(R.id.edt_unit);
        edtBaht = (EditText) rootView.findViewById(R.id.edt_baht);
        edtWeight = (EditText) rootView.findViewById(R.id.edt_weight);
        txtWeight = (TextView) rootView.findViewById(R.id.txt_weight);
        edtOther = (EditText) rootView.findViewById(R.id.edt_other);

        bnd = SummaryBrandAdapter.getBrandNameandID();
        chosenBrandId = String.valueOf(bnd[0]);
        chosenBrandName = String.valueOf(bnd[1]);
    }

    /**
     * The logo list gets an adapter only when PhotoData holds at least one bitmap; with none, the
     * list stays empty and no brand can be picked through it.
     */
    private void setBrandDataAdapter() {
        ArrayList<Bitmap> bm = PhotoData.Instance().bitmaps;
        if (bm != null && bm.size() > 0) {
            setLogo(bm);
        }
    }

    /**
     * The selected label is shown underlined. Choosing also toggles the weight inputs and stage,
     * so changing the unit later switches the add handler's branch.
     */
    private void getTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Unit");
        builder.setItems(setTxtUnit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mystring = setTxtUnit[which];
                        SpannableString content = new SpannableString(mystring);
                        content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
                        // Index 3 of setTxtUnit hides the weight label and field and sets stage;
                        // every other index shows them again and clears stage.
                        if (which == 3) {
                            stage = true;
                            // INVISIBLE rather than GONE keeps the layout space, so the other
                            // inputs don't shift when the unit changes.
                            edtWeight.setVisibility(View.INVISIBLE);
                            txtWeight.setVisibility(View.INVISIBLE);
                            edtUnit.setText(content);
                        } else {
                            stage = false;
                            edtWeight.setVisibility(View.VISIBLE);
                            txtWeight.setVisibility(View.VISIBLE);
                            edtUnit.setText(content);
                        }
                    }
                }
        );
        // Cancel just closes the dialog, leaving the unit text and stage as they were.
        builder.setNegativeButton("ยกเลิก", null);
        builder.create().show();

    }

    /**
     * Builds the brand adapter from the given bitmaps, the loaded brand data and the current
     * chosen brand, and lays it out horizontally with dividers between logos.
     */
    public void setLogo(ArrayList<Bitmap> _arrBitmap) {
        summaryBrandAdapter = new SummaryBrandAdapter(getContext(), _arrBitmap, branddata, chosenBrandId, chosenBrandName);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        brandLogoList.setLayoutManager(horizontalLayoutManagaer);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(brandLogoList.getContext(),
                horizontalLayoutManagaer.getOrientation());
        brandLogoList.addItemDecoration(dividerItemDecoration);
        brandLogoList.setAdapter(summaryBrandAdapter);
    }

    /**
     * Brand id 10 shows the free-text brand field and makes it the name source; any other id hides
     * it, so the adapter's name is saved instead.
     */
    @Override
    public void sentEnableTextOther(int brandId) {
        if (brandId == 10) {
            edtOther.setVisibility(View.VISIBLE);
            checktext = true;
        } else {
            edtOther.setVisibility(View.GONE);
            checktext = false;
        }
    }
}
