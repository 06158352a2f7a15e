/*
 * Lists the products of one part inside a nested RecyclerView and lets the user expand, edit or
 * delete each one. The adapter holds the whole product list but fills in only entries whose part
 * detail ID equals the one it was built with. Every other entry is bound with its layout gone, so
 * the item count is the full list size. A row's arrow toggles its detail lines, and its edit icon
 * opens a bottom sheet. The sheet's edit action sends the row's displayed texts to
 * ProductAllPopUpScreen, and its delete action removes matching products from the shared list and
 * stores it through ProductDetailData.setProduct.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.screen.ProductAllPopUpScreen;

import java.util.ArrayList;

public class ProductChildAllAdapter extends RecyclerView.Adapter<ProductChildAllAdapter.MyViewHolder> {
    /**
     * Part name of the most recently bound matching row. The edit sheet uses it as the product
     * name for both edit and delete.
     */
    String partName;
    Context mContext;
    int partDetailId;
    private final String bull = "• ";
    Product productDetail;
    /**
     * Held by reference, so a delete here shortens the caller's list as well.
     */
    ArrayList<Product> productDetailData = new ArrayList<Product>();

    /**
     * A single field for the open sheet: each dialog() call replaces it, and the button handlers
     * hide whatever sheet it refers to when tapped.
     */
    private BottomSheetDialog bottomSheetDialogProduct;
    private ArrayList<BrandData> brandData = new ArrayList<>();

    public ProductChildAllAdapter(Context context, ArrayList<Product> productDetailData, int partDetailId, ArrayList<BrandData> brandData) {
        mContext = context;
        this.productDetailData = productDetailData;
        this.partDetailId = partDetailId;
        this.brandData = brandData;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSuplierName;
        TextView totalAmount;
        TextView pricePerProduct;
        TextView weightProductTotal;
        RelativeLayout mainLayout;
        TextView amountProduct;
        TextView priceProduct;
        TextView weightProduct;
        ImageView editOpenLow;
        ImageView editSuplier;
        TextView txtBrandID;
        ImageView logoImage;
        /** Each row's own expand state. */
        boolean state = true;

        @Override
        public void onClick(View view) {

            // Both icons share this listener and are told apart by view ID. The arrow toggles the
            // details, and the supplier edit icon opens the sheet with the row's current texts.
            switch (view.getId()) {

                case R.id.edit_open_low:
                    setVisible();
                    break;

                case R.id.edit_suplier:

                    // Passes the texts exactly as displayed, including the bullet prefix and unit
                    // name, so amount arrives as, say, "•  5" followed by the unit.
                    dialog(partName, totalAmount.getText().toString(), pricePerProduct.getText().toString(), weightProductTotal.getText().toString(), tvSuplierName.getText().toString(), txtBrandID.getText().toString());
                    break;
            }
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            totalAmount = (TextView) itemView.findViewById(R.id.total_amount);
            pricePerProduct = (TextView) itemView.findViewById(R.id.price_per_product);
            weightProductTotal = (TextView) itemView.findViewById(R.id.weight_product_total);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_image);
            amountProduct = (TextView) itemView.findViewById(R.id.amount_product);
            priceProduct = (TextView) itemView.findViewById(R.id.price_product);
            weightProduct = (TextView) itemView.findViewById(R.id.weight_product);
            editSuplier = (ImageView) itemView.findViewById(R.id.edit_suplier);
            editOpenLow = (ImageView) itemView.findViewById(R.id.edit_open_low);
            tvSuplierName = (TextView) itemView.findViewById(R.id.suplier_name);
            txtBrandID = (TextView) itemView.findViewById(R.id.txt_brandID);
            // Listeners are attached once per holder, and the holder handles both clicks itself.
            editOpenLow.setOnClickListener(this);
            editSuplier.setOnClickListener(this);
        }

        public void setVisible() {
            // When state is true the row expands: the arrow turns up, the six detail views become
            // visible, and state flips to false. The next tap hides them and flips it back. The
            // flag starts true, so the first tap takes the expand branch.
            if (state) {
                editOpenLow.setImageResource(R.drawable.up_arrowx90);
                pricePerProduct.setVisibility(View.VISIBLE);
                weightProductTotal.setVisibility(View.VISIBLE);
                totalAmount.setVisibility(View.VISIBLE);
                amountProduct.setVisibility(View.VISIBLE);
                priceProduct.setVisibility(View.VISIBLE);
                weightProduct.setVisibility(View.VISIBLE);

                state = false;
            } else {

                editOpenLow.setImageResource(R.drawable.down_arrowx90);
                pricePerProduct.setVisibility(View.GONE);
                weightProductTotal.setVisibility(View.GONE);
                amountProduct.setVisibility(View.GONE);
                priceProduct.setVisibility(View.GONE);
                totalAmount.setVisibility(View.GONE);
                weightProduct.setVisibility(View.GONE);
                state = true;


            }
        }

        public void dialog(final String productName, final String amount, final String price, final String wieght, final String tvSuplierName, final String txtbrandID) {

            // The sheet is inflated with the main activity's inflater and no parent, and it is
            // shown in a dialog tied to that activity.
            View bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);

            bottomSheetDialogProduct = new BottomSheetDialog(systemInfo.getMainActivity());
            bottomSheetDialogProduct.setContentView(bottomSheetView);
            TextView btnConmit = (TextView) bottomSheetView.findViewById(R.id.btn_commit);
            TextView bs_del = (TextView) bottomSheetView.findViewById(R.id.btn_edit);
            TextView bs_cancel = (TextView) bottomSheetView.findViewById(R.id.btn_cancel);
            // The btn_edit view is relabelled as a red Thai delete label, and btn_commit carries
            // the Thai edit label.
            bs_del.setText("ลบข้อมูล");
            bs_del.setTextColor(Color.RED);
            btnConmit.setText("แก้ไขข้อมูล");
            btnConmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    systemInfo.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast requires systemInfo's main activity to be a MainActivity.
                            // The screen gets brand data and the shared product list through
                            // setters, and the row texts in a Bundle.
                            MainActivity main = ((MainActivity) systemInfo.getMainActivity());
                            ProductAllPopUpScreen productAllPopUpScreen = new ProductAllPopUpScreen();
                            Bundle data = new Bundle();
                            // Bundle values are read back by exact key, so any reader must use
                            // these same spellings, including "wieght".
                            data.putString("head", productName);
                            data.putString("amount", amount);
                            data.putString("price", price);
                            data.putString("wieght", wieght);
                            data.putString("SuplierName", tvSuplierName);
                            data.putString("brandID", txtbrandID);
                            productAllPopUpScreen.setBrandData(brandData);
                            productAllPopUpScreen.setProductlist(productDetailData);
                            productAllPopUpScreen.setArguments(data);
                            main.IntentFragment(productAllPopUpScreen);

                        }
                    });
                    bottomSheetDialogProduct.hide();

                }
            });

            bs_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // amount reads "bullet, two spaces, quantity, unit", so the quantity is the third token
                    String qty = amount.split(" ")[2];
                    for (int a = 0; a < productDetailData.size(); a++) {
                        // A product is removed only when its part name, quantity text and brand ID
                        // all match. The a-- keeps the index on the element that moves into the
                        // freed slot, so adjacent matches are all removed.
                        if (productDetailData.get(a).getPartDerailNameTh().equals(productName) &&
                                productDetailData.get(a).getQty().equals(qty) &&
                                productDetailData.get(a).getBrandId().equals(txtbrandID)) {
                            productDetailData.remove(a--);
                            // Each removal writes the whole list back through
                            // ProductDetailData.setProduct and refreshes this adapter. The parent
                            // adapter sees the shorter list too, since it holds the same instance.
                            ProductDetailData.setProduct(productDetailData);
                            notifyDataSetChanged();
                        }
                    }
                    bottomSheetDialogProduct.hide();
                }
            });
            bs_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialogProduct.hide();
                }
            });

            bottomSheetDialogProduct.show();


        }
    }

    @Override
    public ProductChildAllAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_all_screen, parent, false);
        return new ProductChildAllAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductChildAllAdapter.MyViewHolder holder, int position) {
        // productDetail and partName are adapter-wide fields overwritten on each bind, so they
        // describe the last row bound, not this holder.
        productDetail = productDetailData.get(position);
        // A product from another part still takes a position, but with its layout gone; that is
        // how this adapter filters by part.
        if (productDetail.getPartDetailID() == partDetailId) {
            holder.mainLayout.setVisibility(View.VISIBLE);
            partName = productDetail.getPartDerailNameTh();
            holder.tvSuplierName.setText(productDetail.getBrandNameTh());
            holder.txtBrandID.setText(productDetail.BrandId);
            // Values are shown unformatted after a bullet and two spaces, and the delete handler
            // relies on that spacing to take the quantity out of this text.
            holder.totalAmount.setText("•  " + productDetail.getQty() + " " + productDetail.getUnitNameTh());
            holder.pricePerProduct.setText("•  " + productDetail.getPricePerUnit() + " " + productDetail.getCurrencyNameTh());
            holder.weightProductTotal.setText("•  " + productDetail.getWeight() + " กิโลกรัม");
            // The last brand whose brand_id, as text, equals BrandId supplies the logo. With no
            // match, the logo view keeps whatever it showed before.
            for (int a = 0; a < brandData.size(); a++) {

                if (productDetail.BrandId.equals(String.valueOf(brandData.get(a).brand_id))) {
                    holder.logoImage.setImageBitmap(brandData.get(a).bmp);

                }
            }


        } else {
            holder.mainLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // Counts every product, whether it matches or not, so hidden rows are laid out too; an
        // empty list gives 0.
        if (!productDetailData.isEmpty()) {
            return productDetailData.size();
        } else {
            return 0;
        }


    }

}
