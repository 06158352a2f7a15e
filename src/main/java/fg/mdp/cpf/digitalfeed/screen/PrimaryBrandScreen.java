/*
 * Fragment screen that lists items from the shop's selections under sticky headers, shows a
 * horizontal row of brand logos, and lets the user pick a brand for each item before moving on to
 * a summary. On creation it inflates the layout and binds the views. It then loads the selections
 * and brand info off the UI thread and builds both adapters back on it. When opened without
 * arguments it builds productShow by pairing each selection with the loaded products or a
 * placeholder; when opened with arguments it lists the loaded product list as is. Brand choices
 * arrive through Listener callbacks and are kept in the static brandID and Other, so they outlast
 * this instance, and Next only proceeds when every listed row has a brand.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.KeyboardUtil;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.PrimaryBrandAdapter;
import fg.mdp.cpf.digitalfeed.adapter.SummaryBrandAdapter;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.HeaderProductModel;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.model.listSelect;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registered with Listener as the receiver of the text-other and brand-name-shop callbacks. Both
 * onCreateScreen and onScreenActive register it, so the screen currently in front gets them.
 */
public class PrimaryBrandScreen extends ScreenFragment implements View.OnClickListener, Listener.OnShowTextShopOther, Listener.OnShowBrandNameShop {

    public static final String TAG = PrimaryBrandScreen.class.getSimpleName();
    ArrayList<listSelect> listSelects;
    private View rootView;
    public ImageView imgBackspace;
    private RecyclerView brandLogoList;
    private TextView txtNext, txtOther;
    private StickyListHeadersListView brandlist;
    private ProgressBar progressBar;
    private ArrayList<ProductDetailData> productDetail = new ArrayList<>();
    private ArrayList<Product> product = new ArrayList<>();
    /**
     * Rows shown on a first entry: each loaded product whose part detail id matches a shop
     * selection, plus one placeholder per selection with no match. It is only filled while
     * checkstate is true.
     */
    private ArrayList<Product> productShow = new ArrayList<>();
    private ArrayList<BrandData> branddata = new ArrayList<>();
    /**
     * Gets one part detail name for each row added to productShow, in the same order.
     */
    private ArrayList<String> arrPartDetailNameTHShow = new ArrayList<>();
    /**
     * Static, so the last brand id chosen here is shared by every instance and stays set after
     * this screen is gone; the dialog stores "11" for a typed-in brand.
     */
    public static String brandID = "";
    /**
     * Static free-text brand name, set by the dialog's commit or by setTextShowBrandNameShop.
     */
    public static String Other = "";
    private String[] reason;
    private SummaryBrandAdapter summaryBrandAdapter;
    public String[] bnd;
    public String chosenBrandId, chosenBrandName;
    /**
     * True when an arguments bundle was present; chooses product over productShow both for the
     * list adapter and for the Next check.
     */
    private Boolean cameBack = false;
    private int partGroupID;
    private int partDeltailID;
    boolean check;
    /**
     * Guards the build of productShow. It starts true, is cleared by a non-null bundle and is also
     * cleared inside the build loop; with an empty listSelects the loop body never runs and it
     * stays true.
     */
    boolean checkstate = true;
    private BottomSheetDialog bottomSheetDialogProduct;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        // A null result from InflateView skips all setup and is returned as is.
        rootView = InflateView(R.layout.screen_primary_brand);
        if (rootView != null) {
            MainVariable.setThisScreen(TAG);//Set current screen name
            //<editor-fold defaultstate="collapsed" desc="Set Main Variable">
            Bundle bundle = getArguments();
            // Any non-null arguments bundle counts as coming back to this screen. The value read
            // here is discarded. Only cameBack and checkstate change, so the screen then lists and
            // checks product directly and skips building productShow.
            if (bundle != null) {
                bundle.getString("flah1", "null");
                cameBack = true;
                checkstate = false;
            }
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="Call Relate Functional">
            initInstances();
            // initInstances must run first, because setLoadData and its callbacks use progressBar,
            // brandlist and brandLogoList found there.
            setLoadData();
            Listener.setOnShowTextShopOther(this);
            Listener.setOnShowBrandNameShop(this);
            //</editor-fold>
        }
        return rootView;
    }

    //<editor-fold defaultstate="collapsed" desc="Load Data">
    private void setLoadData() {
        //<editor-fold defaultstate="collapsed" desc="UpdateUIImmediately ProgessBar">
        UpdateUIImmediately(new Runnable() {
            @Override
            public void run() {
                // Shown before the background load starts and hidden again in the UpdateUI
                // callback once the data is in.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="UpdateLogic Listener For Copy of ArrayList Data">
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                // Loads the shop's selections and the brand info before handing over to UpdateUI,
                // so the adapter setup sees listSelects and branddata already filled.
                listSelects = PhotoData.Instance().listSelectFromShop;
                BrandData brandData = new BrandData();
                branddata = brandData.loadBrandInfo();
                //<editor-fold defaultstate="collapsed" desc="UpdateUI Data In UI Thread">
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // setProductDetailAdapter reads listSelects from above, and
                        // setBrandDataAdapter posts once more through UpdateUI, so the logo row is
                        // set after the product list.
                        setProductDetailAdapter();
                        setBrandDataAdapter();
                    }
                });
                //</editor-fold>
            }
        });
        //</editor-fold>

    }

//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Initial Controller">
    private void initInstances() {
        brandlist = (StickyListHeadersListView) rootView.findViewById(R.id.product_list_view);
        txtOther = (TextView) rootView.findViewById(R.id.txt_other);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progessview);
        imgBackspace = (ImageView) rootView.findViewById(R.id.img_backspace);
        brandLogoList = (RecyclerView) rootView.findViewById(R.id.brand_logo_list);
        txtNext = (TextView) rootView.findViewById(R.id.txt_next);
        // Only txtNext and imgBackspace get click handlers; both go through onClick below.
        txtNext.setOnClickListener(this);
        imgBackspace.setOnClickListener(this);
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Load Logo">
    private void setBrandDataAdapter() {
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                ArrayList<Bitmap> bm;
                bm = PhotoData.Instance().bitmaps;
                // Logos are built only when PhotoData holds at least one bitmap; otherwise the
                // logo row gets no adapter.
                if (bm != null && bm.size() > 0) {
                    setLogo(bm);
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getter setter Brand Name ID">
    public String getBrandNameID() {
        // Reads the static brandID, so it returns the last choice made on any instance of this
        // screen.
        return brandID;
    }

    public void setBrandNameID(String _brandID) {
        brandID = _brandID;
    }
    //</editor-fold>

    @Override
    public void onResume() {
        // These lifecycle overrides only log, all under the tag onResume; onScreenActive is the
        // only one that also re-registers the listeners.
        super.onResume();
        Logging.LogDebug("onResume", "PribaryBrand OnResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logging.LogDebug("onResume", "PribaryBrand OnPause");
    }

    @Override
    protected void onScreenActive() {
        super.onScreenActive();
        // Registering on each activation points both callbacks back at this instance.
        Listener.setOnShowTextShopOther(this);
        Listener.setOnShowBrandNameShop(this);
        Logging.LogDebug("onResume", "PribaryBrand onScreenActive");
    }

    @Override
    protected void onScreenDeActive() {
        super.onScreenDeActive();
        Logging.LogDebug("onResume", "PribaryBrand onScreenDeActive");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logging.LogDebug("onResume", "PribaryBrand OnStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logging.LogDebug("onResume", "PribaryBrand OnStart");
    }


    @Override
    public void sentEnableTextOther(int brandId) {
        // Brand id 10 opens the free-text dialog instead of storing an id, and the dialog later
        // stores "11" with the typed name. Any other id is stored as text, so 7 becomes "7", and
        // the typed-name label is hidden.
        if (brandId == 10) {
            DialogRasonBrand dialogRasonBrand = new DialogRasonBrand();
            dialogRasonBrand.dialog();
        } else {
            setBrandNameID(String.valueOf(brandId));
            txtOther.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextShowBrandNameShop(String brandNameShop) {
        // Only stores the name in Other; the label is not updated here, unlike the dialog's
        // commit, which also calls showTextOher.
        setTxtOther(brandNameShop);
    }

    //<editor-fold defaultstate="collapsed" desc="Load Logo">
    private void setLogo(ArrayList<Bitmap> _arrBitmap) {
        new DialogRasonBrand();
        // bnd comes from a static on SummaryBrandAdapter. Index 0 is read as the chosen id and
        // index 1 as the name, so it must hold at least two entries.
        bnd = SummaryBrandAdapter.getBrandNameandID();
        chosenBrandId = String.valueOf(bnd[0]);
        chosenBrandName = String.valueOf(bnd[1]);
        summaryBrandAdapter = new SummaryBrandAdapter(getContext(), _arrBitmap, branddata, chosenBrandId, chosenBrandName);
        // Logos scroll horizontally in one row, with dividers added along the same orientation.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        brandLogoList.setLayoutManager(horizontalLayoutManagaer);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(brandLogoList.getContext(), horizontalLayoutManagaer.getOrientation());
        brandLogoList.addItemDecoration(dividerItemDecoration);
        brandLogoList.setAdapter(summaryBrandAdapter);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load PrtDetail">
    private void setProductDetailAdapter() {
        //<editor-fold defaultstate="collapsed" desc="create Product ArrayList">
        new ArrayList<>();
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="Listener For Data">
        productDetail = ProductDetailData.getProductDetail();
        // Both lists come from static getters on ProductDetailData, not from the arguments bundle.
        product = ProductDetailData.getProduct();
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="CheckState For Activity Create">
        if (checkstate) {
            // For each shop selection, every loaded product with the same part detail id is
            // appended; a selection that matches two products adds two rows and two copies of its
            // name.
            for (int i = 0; i < listSelects.size(); i++) {
                check = false;
                checkstate = false;
                String partName = listSelects.get(i).partDerailNameTh;
                partDeltailID = listSelects.get(i).partDetailId;
                partGroupID = listSelects.get(i).partGroupId;
                // The shop id comes from the static getter on ListProductinShopScreen and is only
                // used for placeholders.
                String shopID = ListProductinShopScreen.getShopID();
                for (int j = 0; j < product.size(); j++) {
                    int prtDetailID = product.get(j).getPartDetailID();
                    if (partDeltailID == prtDetailID) {
                        check = true;
                        productShow.add(product.get(j));
                        arrPartDetailNameTHShow.add(partName);
                    }
                }
                // When no product matched, a placeholder Product is inserted at position i. It
                // carries the selection's group id, detail id and name, with "0" in most other
                // fields.
                if (!check) {
                    productShow.add(i,
                            new Product("", shopID, "0", "0", "0", "1", "0", "0",
                                    partGroupID, "0", partDeltailID, partName, "0", "0"
                                    , "", "0", "0", "0", "0", "0", "0", "0", "0", reason));
                    arrPartDetailNameTHShow.add(partName);
                }
            }
        }
        Log.d("product", "Primary product : " + ProductDetailData.getProduct().size());
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="Check Flag For ScreenBack Listener">
        PrimaryBrandAdapter listAdapter;
        ArrayList<HeaderProductModel> arrayList;
        if (!cameBack) {
            // Headers are built from the unsorted list, while the adapter gets the list after
            // Product.sortProduct.
            arrayList = HeaderProductModel.getHeaderProduct(productShow);
            listAdapter = new PrimaryBrandAdapter(getContext(), Product.sortProduct(productShow), arrayList);
            Log.d("product", "Primary productShow : flag " + cameBack + productShow.size());
        } else {
            arrayList = HeaderProductModel.getHeaderProduct(product);
            listAdapter = new PrimaryBrandAdapter(getContext(), Product.sortProduct(product), arrayList);
            Log.d("product", "Primary product : flag " + cameBack + product.size());
        }
        brandlist.setAdapter(listAdapter);
        //</editor-fold>
    }

    /**
     * Dialog for typing a brand that is not in the list. dismass needs dialog() to have run,
     * because dialogOther is only assigned there.
     */
    public class DialogRasonBrand {
        Dialog dialogOther;

        public void dismass() {
            dialogOther.dismiss();
        }

        public void dialog() {
            // Built on the main activity from systemInfo rather than this fragment's context, with
            // no title bar, and it can be cancelled.
            dialogOther = new Dialog(systemInfo.getMainActivity(), R.style.DialogCustomTheme);
            dialogOther.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOther.setContentView(R.layout.dialog_other);
            dialogOther.setCancelable(true);
            //<editor-fold defaultstate="collapsed" desc="Create Dialog">
            final Button btnConmit = (Button) dialogOther.findViewById(R.id.btn_commit);
            Button btnCancel = (Button) dialogOther.findViewById(R.id.btn_cancel);
            final EditText edtOther = (EditText) dialogOther.findViewById(R.id.edt_other);
            // Focus and the soft keyboard are requested before show, so the user can type at once.
            edtOther.requestFocus();
            KeyboardUtil.ShowKeyboard(getActivity());
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="Button Click">
            btnConmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text saves nothing but still closes the dialog. Non-empty text is
                    // stored in Other, brandID becomes "11", and the label shows the text.
                    if (!edtOther.getText().toString().isEmpty()) {
                        setTxtOther(edtOther.getText().toString());
                        setBrandNameID("11");
                        showTextOher(Other);
                        KeyboardUtil.HideKeyboard(edtOther);
                    }
                    KeyboardUtil.HideKeyboard(edtOther);
                    dismass();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtil.HideKeyboard(edtOther);
                    dialogOther.dismiss();
                }
            });
            edtOther.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The keyboard's Done action runs the same commit path as the button; other
                    // actions are left unhandled.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        btnConmit.callOnClick();
                        handled = true;
                    }
                    return handled;
                }
            });
            //</editor-fold>
            dialogOther.show();

        }
    }

    public void showTextOher(String other) {
        Logging.LogDebug("state", "state");
        // Makes the label visible; sentEnableTextOther hides it again when a listed brand is
        // picked.
        txtOther.setVisibility(View.VISIBLE);
        txtOther.setText(other);
    }

    public String getTxtOther() {
        Logging.LogDebug("state", "get");
        return Other;
    }

    public void setTxtOther(String txtOther) {
        Logging.LogDebug("state", "set");
        Other = txtOther;
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="onClick">
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backspace:
                goback();
                break;
            case R.id.txt_next:
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        // A row counts as unfilled when getBrandNameTh equals "0", and each such
                        // row shows a toast, so three unfilled rows give three toasts. The screen
                        // moves on only when at least one row exists and none is unfilled; an
                        // empty list does nothing and shows no toast.
                        if (!cameBack) {
                            Boolean anyFilled = false;
                            Boolean allFilled = true;
                            for (int j = 0; j < productShow.size(); j++) {
                                if (productShow.get(j).getBrandNameTh().equals("0")) {
                                    allFilled = false;
                                    Toast.makeText(getContext(), "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                } else {
                                    anyFilled = true;
                                }
                            }
                            if (anyFilled && allFilled) {
                                SummaryScreen summaryScreen = new SummaryScreen();
                                // The list that was just checked goes to the new SummaryScreen
                                // together with branddata, before IntentScreen shows it.
                                summaryScreen.arrayListProduct(productShow, branddata);
                                IntentScreen(summaryScreen);
                            }
                        } else {
                            Boolean anyFilled = false;
                            Boolean allFilled = true;
                            // Same check on product, the list that is shown when the screen was
                            // opened with arguments.
                            for (int j = 0; j < product.size(); j++) {
                                if (product.get(j).getBrandNameTh().equals("0")) {
                                    allFilled = false;
                                    Toast.makeText(getContext(), "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_SHORT).show();
                                } else {
                                    anyFilled = true;
                                }
                            }
                            if (anyFilled && allFilled) {
                                SummaryScreen summaryScreen = new SummaryScreen();
                                summaryScreen.arrayListProduct(product, branddata);
                                IntentScreen(summaryScreen);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
//</editor-fold>
