/*
 * Shows the products recorded for one shop, either as a list with sticky headers or as an empty
 * state with an add button. onCreateScreen binds the views in setLayout and then calls
 * setLoadDate. setLoadDate loads brand info and product details through UpdateLogic, then posts a
 * UI step that picks the list or the empty state. CheckArraylist records which state was picked,
 * and onClick checks it to decide whether the add button opens ProductAllScreen or the research
 * text opens the bottom sheet. The sheet either opens ProductAllScreen with the loaded products or
 * sends a "not changed" survey and checks out of the shop.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.adapter.ProductAdapter;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.dialog.FinishDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.HeaderProductModel;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProductScreen extends ScreenFragment implements View.OnClickListener {
    public static final String TAG = ProductScreen.class.getSimpleName();
    /**
     * Static, so every instance shares it: the most recent newInstance call decides which shop any
     * ProductScreen loads and checks out.
     */
    private static String Shop_id;
    View rootview;
    ImageView imgEsc;
    TextView txtReserch;
    private ImageView imgAdd;
    private StickyListHeadersListView listView;
    private BottomSheetDialog bottomSheetDialogEdit;
    private RelativeLayout layoutNone;
    ArrayList<HeaderProductModel> arrayHeader;
    /**
     * True while the empty state is shown, and from creation until loading sets it; false once the
     * list state is chosen.
     */
    private Boolean CheckArraylist = true;
    private View progressBar;

    /**
     * Both lists start empty and are replaced by the lists that setLoadDate reads from
     * ProductDetailData's static getters.
     */
    private ArrayList<ProductDetailData> productDetail = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();

    /**
     * No arguments bundle is set; the shop id travels only through the static Shop_id.
     */
    public static ProductScreen newInstance(String shop_id) {
        ProductScreen productScreen = new ProductScreen();
        Shop_id = shop_id;
        return productScreen;
    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        // The view is inflated first because setLayout looks up every widget in rootview, and
        // setLayout runs before setLoadDate because the load callbacks touch those widgets.
        rootview = InflateView(R.layout.screen_product_view);
        MainVariable.setThisScreen(TAG);
        super.onCreate(savedInstanceState);
        setLayout();
        setLoadDate();
        return rootview;
    }

    /**
     * Builds a new adapter on each call and posts it through UpdateUI; the products are passed
     * through Product.sortProduct before the adapter sees them.
     */
    private void setAdapterLayout(final ArrayList<ProductDetailData> productDetail, final ArrayList<Product> products,
                                  final ArrayList<HeaderProductModel> arrayHeader) {
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                final ProductAdapter productAdapter = new ProductAdapter(getContext(), productDetail, Product.sortProduct(products), arrayHeader);
                listView.setAdapter(productAdapter);
            }
        });
    }

    private void setLoadDate() {
        // The progress view is shown at once, before the slower load is queued through
        // UpdateLogic.
        UpdateUIImmediately(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                BrandData brandData = new BrandData();
                brandData.loadBrandInfo();

                ProductDetailData productDetailData = new ProductDetailData();
                // The details for Shop_id are loaded here, and the next two lines read the results
                // back from ProductDetailData's static getters.
                productDetailData.loadProductDetail(Shop_id);
                productDetail = ProductDetailData.getProductDetail();
                products = ProductDetailData.getProduct();
                // Headers are derived from the product list just read, so an empty product list
                // gives no headers.
                arrayHeader = HeaderProductModel.getHeaderProduct(products);

                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        // All three lists must be non-empty for the list state; for example, 4
                        // details and 3 products but 0 headers still falls to the empty state.
                        if (productDetail.size() > 0 && products.size() > 0 &&
                                arrayHeader.size() > 0) {
                            CheckArraylist = false;
                            progressBar.setVisibility(View.GONE);
                            txtReserch.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            // In the list state the add button is hidden and the research text is
                            // shown, so only the bottom sheet path is open.
                            imgAdd.setVisibility(View.INVISIBLE);
                            layoutNone.setVisibility(View.INVISIBLE);
                            if (!CheckArraylist) {
                                setAdapterLayout(productDetail, products, arrayHeader);
                            }
                        } else {
                            // Empty state: the list and research text are removed, and the add
                            // button and the empty-layout view are shown.
                            CheckArraylist = true;
                            progressBar.setVisibility(View.GONE);
                            txtReserch.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);
                            layoutNone.setVisibility(View.VISIBLE);

                        }

                    }
                });
            }
        });
    }

    private void setLayout() {
        imgEsc = (ImageView) rootview.findViewById(R.id.img_esc);
        txtReserch = (TextView) rootview.findViewById(R.id.txt_reserch);
        imgAdd = (ImageView) rootview.findViewById(R.id.img_add);
        layoutNone = (RelativeLayout) rootview.findViewById(R.id.layout_none);
        listView = (StickyListHeadersListView) rootview.findViewById(R.id.product_list_view);
        progressBar = rootview.findViewById(R.id.progessview);

        imgAdd.setOnClickListener(this);
        imgEsc.setOnClickListener(this);
        txtReserch.setOnClickListener(this);

        // The bottom sheet is inflated with the main activity's inflater and no parent, and is
        // created once here and reused by each show.
        View bottomSheetViewEdit = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);
        bottomSheetDialogEdit = new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialogEdit.setContentView(bottomSheetViewEdit);

        final TextView btn_commit = (TextView) bottomSheetViewEdit.findViewById(R.id.btn_commit);
        final TextView btn_edit = (TextView) bottomSheetViewEdit.findViewById(R.id.btn_edit);
        final TextView btn_cancel = (TextView) bottomSheetViewEdit.findViewById(R.id.btn_cancel);

        // The labels set here replace the layout's text for the commit and edit buttons.
        btn_commit.setText("แก้ไขข้อมูล");
        btn_edit.setText("ข้อมูลเดิม");
        // The commit button opens the full product screen with the loaded products, then hides the
        // sheet.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopScreenList();
                bottomSheetDialogEdit.hide();
            }
        });
        // The edit button sends the "not changed" survey and the checkout through doSurvey, then
        // hides the sheet.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSurvey();
                bottomSheetDialogEdit.hide();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogEdit.hide();
            }
        });
    }

    private void doSurvey() {
        // The survey is sent with the current user's email and the survey id of the first loaded
        // product, and the shop checkout follows.
        Connections.doSurvey_product_not_change(UserData.Instance().email, products.get(0).getSurveyId());
        Connections.doCheckout_Shop(Shop_id);
        // The finish dialog is built on the UI thread once both requests have been issued.
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
                finishDialog.dialogSet("", 3,
                        systemInfo.getMainActivity().getString(R.string.success));
            }
        });
    }

    private void shopScreenList() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Opens ProductAllScreen through MainActivity.IntentFragment, passing the same
                // products list the screen loaded.
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                main.IntentFragment(ProductAllScreen.newInstant(products));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                // The add button acts only in the empty state.
                if (CheckArraylist) {
                    IntentScreen(ProductAllScreen.newInstant(products));
                }
                break;
            case R.id.img_esc:
                // Steps back and then opens the shop's product list screen.
                goback();
                IntentScreen(new ListProductinShopScreen());
                break;
            case R.id.txt_reserch:
                Logging.LogDebug(TAG, "onClick : " + CheckArraylist);
                // The bottom sheet opens only in the list state.
                if (!CheckArraylist)
                    bottomSheetDialogEdit.show();
                break;
        }
    }
}
