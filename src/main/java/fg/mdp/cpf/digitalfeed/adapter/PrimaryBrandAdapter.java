/*
 * Shows products in a sticky-header list, grouped into sections by PartDetailID. Each header shows
 * the part name found in headerProductModels and has an add button that opens AddSummaryScreen
 * with the same product list. A row whose SurveyId is non-empty shows brand name, quantity, price,
 * weight and a logo from BrandData. A row with an empty SurveyId hides its content. A row's edit
 * button opens a bottom sheet. Its edit action opens EditSummaryScreen with the row's displayed
 * texts, and its Delete action removes the matching products, stores the list in ProductDetailData
 * and refreshes.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.HeaderProductModel;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.screen.AddSummaryScreen;
import fg.mdp.cpf.digitalfeed.screen.EditSummaryScreen;
import fg.mdp.cpf.digitalfeed.util.Logging;
import fg.mdp.cpf.digitalfeed.util.NumberUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PrimaryBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = PrimaryBrandAdapter.class.getSimpleName();
    private final Context mContext;
    private ArrayList<BrandData> brandData;
    /**
     * Public and shared by reference: the constructor keeps the caller's list, and this same list
     * is handed to AddSummaryScreen and EditSummaryScreen, so removals here are visible there.
     */
    public ArrayList<Product> products;

    ArrayList<HeaderProductModel> headerProductModels;
    /**
     * Prefix for the quantity, price and weight texts. It ends in a space, which the Delete
     * handler relies on when it splits the amount text.
     */
    private final String bull = "\u2022 ";

    private BottomSheetDialog bottomSheetDialogProduct;

    /**
     * TYPE_1 rows show full details and TYPE_2 rows are hidden; see getItemViewType.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public PrimaryBrandAdapter(Context context ,ArrayList<Product> products, ArrayList<HeaderProductModel> _headerTitleArr) {
        // These three allocations are replaced a few lines below, so only the later assignments
        // matter.
        brandData = new ArrayList<>();
        this.products = new ArrayList<>();
        headerProductModels = new ArrayList<>();
        mContext = context;
        brandData = BrandData.getArrBrandData();
        this.products = products;
        headerProductModels = _headerTitleArr ;
        Logging.LogDebug(TAG,"Arrray Product banddate "+brandData.size() + " product "+products.size() + " headerProductModels "+headerProductModels.size());
        for (Product p:products) {
            Logging.LogDebug(TAG,"Arrray Product getPartDerailNameTh "+p.getPartDerailNameTh() +" getPartDetailID "+p.getPartDetailID());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Product product = products.get(position);
        // An empty SurveyId marks a row with nothing to display (TYPE_2). Any other value gives a
        // full row (TYPE_1).
        return product.SurveyId.isEmpty() ? TYPE_2 : TYPE_1;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public int getViewTypeCount() {
        // Both types inflate the same layout, and showDetailinList sets the visibility for each
        // type, so any recycled view can serve either type.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same PartDetailID share one sticky header. The list therefore
        // needs to be ordered by that id for each part to form a single section.
        return products.get(position).PartDetailID;
    }

    @Override
    public View getView(final int position, View convertView,final  ViewGroup parent) {
        final Product product = products.get(position);
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_primary_brand, parent, false);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.logo_image);
            holder.editSuplier = (ImageView) convertView.findViewById(R.id.edit_suplier);
            holder.tvSuplierName = (TextView) convertView.findViewById(R.id.suplier_name);
            holder.tvTotalAmount = (TextView) convertView.findViewById(R.id.total_amount);
            holder.tvPricePerProduct = (TextView) convertView.findViewById(R.id.price_per_product);
            holder.tvWeightProductTotal = (TextView) convertView.findViewById(R.id.weight_product_total);
            holder.txtBrandID = (TextView)convertView.findViewById(R.id.txt_brandID);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
            // Binding happens in both branches, so a recycled view is refilled with the current
            // product.
            showDetailinList(holder,type,product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            showDetailinList(holder,type,product);
        }
        return convertView;
    }
    private void  showDetailinList(final ViewHolder holder,  int type, final Product product){
        // Computed once per bind and captured by the edit listener below.
        final String partName = getHeader(product);
        final String brandNameTh = product.BrandNameTh;
        final String qty = product.Qty;
        final String pricePerUnit = product.PricePerUnit;
        final String weight =  product.Weight;

        switch (type) {
            case TYPE_1:
                holder.tvSuplierName.setText(brandNameTh);
                holder.tvTotalAmount.setText(bull + NumberUtil.formatNumberWithComma(qty) + " " + product.UnitNameTh);
                holder.tvPricePerProduct.setText(bull + NumberUtil.formatNumberWithComma(pricePerUnit) + " " + product.CurrencyNameTh);
                // Weight is shown unformatted, unlike quantity and price.
                holder.tvWeightProductTotal.setText(bull + weight+  " กิโลกรัม");

                holder.txtBrandID.setText(product.BrandId);

                holder.mainLayout.setVisibility(View.VISIBLE);
                // The loop does not stop at the first match: the last BrandData whose brand_id, as
                // a string, equals BrandId sets the logo.
                for (int a=0;a<brandData.size();a++){
                    if(product.BrandId.equals(String.valueOf(brandData.get(a).brand_id))) {
                        holder.logoImage.setImageBitmap(brandData.get(a).bmp);
                    }
                }
                // The listener is replaced on every bind, so a recycled row never opens the dialog
                // for its previous product.
                holder.editSuplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the displayed texts, not raw fields. The amount therefore looks
                        // like "• <formatted qty> <unit>", which is what the Delete handler
                        // parses.
                        dialog(partName, holder.tvTotalAmount.getText().toString(), holder.tvPricePerProduct.getText().toString(), holder.tvWeightProductTotal.getText().toString(), holder.tvSuplierName.getText().toString(), holder.txtBrandID.getText().toString());
                    }
                });
                break;
            case TYPE_2:
                // TYPE_2 rows keep their view but collapse its content.
                holder.mainLayout.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final Product product = products.get(position);
        final String partName = getHeader(product);

        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        final HeaderViewHolder holder;
        if(convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_primary_brand, parent, false);
            holder.tvPartProductName = (TextView) convertView.findViewById(R.id.part_product_name);
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.btn_add_suplier);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header view is recycled, so its text and add listener are set again on every call.
        holder.tvPartProductName.setText(partName);
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity main =  (MainActivity) systemInfo.getMainActivity();
                        AddSummaryScreen addSummaryScreen = new AddSummaryScreen();
                        addSummaryScreen.arrayProduct(products);
                        Bundle bundle = new Bundle();
                        // The header text is read when the button is clicked, so it is the part
                        // name this header showed most recently.
                        bundle.putString("head",holder.tvPartProductName.getText().toString());
                        addSummaryScreen.setArguments(bundle);
                        main.IntentFragment(addSummaryScreen);
                    }
                });
            }
        });
        return convertView;
    }
    /**
     * Returns "" when no header model has the product's PartDetailID. When several match, the last
     * one wins.
     */
    private String getHeader(Product product){
        String header = "";
        for (int i=0;i<headerProductModels.size();i++){

            if (product.PartDetailID == headerProductModels.get(i).getHeaderProductId()){
                header = headerProductModels.get(i).getHeaderProduct();
            }
        }
        return header;
    }

    class ViewHolder {
        TextView tvSuplierName;
        TextView tvTotalAmount;
        TextView tvPricePerProduct;
        TextView tvWeightProductTotal;
        ImageView logoImage;
        ImageView editSuplier;
        RelativeLayout mainLayout;
        TextView txtBrandID;

    }
    class HeaderViewHolder {

        TextView tvPartProductName;
        ImageView imgAdd;
    }

    /**
     * Builds a new bottom sheet on each call and stores it in bottomSheetDialogProduct, which each
     * button uses to close the sheet.
     */
    public void dialog(final String productName, final String amount, final String price, final String wieght, final String tvSuplierName, final String txtbrandID) {
        View bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);
        bottomSheetDialogProduct = new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialogProduct.setContentView(bottomSheetView);

        TextView btnConmit = (TextView) bottomSheetView.findViewById(R.id.btn_commit);
        TextView bs_del = (TextView) bottomSheetView.findViewById(R.id.btn_edit);
        TextView bs_cancel = (TextView) bottomSheetView.findViewById(R.id.btn_cancel);
        // The btn_edit view is relabelled as the delete action, while btn_commit becomes the edit
        // action.
        bs_del.setText("Delete");
        bs_del.setTextColor(Color.RED);
        btnConmit.setText("แก้ไขข้อมูล");
        btnConmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity main =  (MainActivity) systemInfo.getMainActivity();
                        EditSummaryScreen editSummaryScreen = new EditSummaryScreen();
                        Bundle bundle = new Bundle();
                        bundle.putString("head",productName);
                        bundle.putString("amount",amount);
                        bundle.putString("price",price);
                        bundle.putString("wieght",wieght);
                        bundle.putString("SuplierName",tvSuplierName);
                        bundle.putString("brandID",txtbrandID);

                        // EditSummaryScreen receives the live product list along with the row's
                        // display strings.
                        editSummaryScreen.setProductModel(products);
                        editSummaryScreen.setArguments(bundle);
                        main.IntentFragment(editSummaryScreen);

                    }
                });
                // The sheet is hidden right away; the navigation posted above runs later on the UI
                // thread.
                bottomSheetDialogProduct.hide();
            }
        });
        bs_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // amount is shown as "<bullet> <qty> <unit>", so the quantity is the second token
                String amountParts[] = amount.split(" ");
                for (int a = 0;a<products.size();a++)
                {
                    // Matches on the header text against the part name, on the shown quantity
                    // token against Qty shown the same way, and on the brand id. All must be equal
                    // for a removal.
                    if(products.get(a).getPartDerailNameTh().equals(productName) && NumberUtil.formatNumberWithComma(products.get(a).getQty()).equals(amountParts[1])
                            && products.get(a).getBrandId().equals(txtbrandID)){
                        // Decrementing after removal makes the loop check index a again, which now
                        // holds the next element. For example, removing index 2 of 5 sets a to 1,
                        // the loop step raises it to 2, and the element formerly at 3 is checked.
                        // Every matching row is removed, not just the first.
                        products.remove(a--);
                        // Stores the updated list after each removal, so ProductDetailData holds
                        // the same list object.
                        ProductDetailData.setProduct(products);
                    }
                }
                // Refreshes the list even when no product matched.
                notifyDataSetChanged();
                bottomSheetDialogProduct.hide();
            }
        });
        bs_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the sheet and changes no data.
                bottomSheetDialogProduct.hide();
            }
        });
        bottomSheetDialogProduct.show();
    }
}
