/*
 * Binds a flat list of products to rows grouped under sticky headers. Each row is one Product, and
 * rows that share a part detail ID share one header, whose title comes from the matching
 * HeaderProductModel. Row text is taken straight from the Product fields. The reason line is found
 * by scanning the brands list by Thai brand name, and the logo by scanning the BrandData list by
 * brand ID. The lists given to the constructor are kept by reference and read on every bind, so
 * changes to them show on the next bind.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.HeaderProductModel;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductDetailData;
import fg.mdp.cpf.digitalfeed.util.FuntionalClass;
import fg.mdp.cpf.digitalfeed.util.Logging;
import fg.mdp.cpf.digitalfeed.util.NumberUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ProductAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = ProductAdapter.class.getSimpleName();
    Context context = null;
    /**
     * Reason entries, matched to rows by brand name; replaced by the constructor's list.
     */
    public ArrayList<ProductDetailData> brands = new ArrayList<>();
    /**
     * Brand logos keyed by brand_id, loaded from BrandData.getArrBrandData() at construction
     * rather than passed in.
     */
    public ArrayList<BrandData> brandDatas = new ArrayList<>();

    /**
     * Row source: a position in this list is the row position used by every getter below.
     */
    public ArrayList<Product> products = new ArrayList<>();
    public  View view;
    public static String surveyID;
    /**
     * Labels from the reason_desc string array, handed to FuntionalClass.splitReason together with
     * a brand's reason value to build the display text.
     */
    private String[] reasonDesc;
    private final String bull = "• ";
    String ID;
    /**
     * Header titles, looked up by part detail ID in getHeaderView.
     */
    private ArrayList<HeaderProductModel> arrayHeader;


    public ProductAdapter(Context context, ArrayList<ProductDetailData> _brands, ArrayList<Product> _products, ArrayList<HeaderProductModel> arrayHeader) {
        brands = _brands;
        products = _products;
        this.arrayHeader = arrayHeader;
        // Logging the sizes here means brands, products and arrayHeader must be non-null, or
        // construction throws NullPointerException.
        Logging.LogDebug(TAG, "brands " + brands.size());
        Logging.LogDebug(TAG, "products " + products.size());
        Logging.LogDebug(TAG, "arrayHeader " + arrayHeader.size());

        // The context parameter is used only here, to read resources; it is not stored in the
        // context field.
        reasonDesc = context.getResources().getStringArray(R.array.reason_desc);
        brandDatas = BrandData.getArrBrandData();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        String head = "";
        final HeaderViewHolder holder;
        // View-holder reuse: the TextView is looked up once at inflation and taken back from the
        // tag when a view is recycled.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_product_view, parent, false);
            holder.textHeader = (TextView) convertView.findViewById(R.id.txt_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The scan has no break, so if several headers share the part detail ID the last one wins,
        // and with no match the title stays empty. Example: partDetailID 7 with headers (7,"A")
        // then (7,"B") shows "B".
        for (int i = 0; i < arrayHeader.size(); i++) {
            if (products.get(position).getPartDetailID() == arrayHeader.get(i).getHeaderProductId()) {
                head = arrayHeader.get(i).getHeaderProduct();
            }

        }
        Log.d(TAG,"headerhtr: "+head);
        holder.textHeader.setText(head);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Grouping key for the sticky-header library: a header is drawn where this value changes
        // between neighbouring rows, so products with the same part detail ID must sit next to
        // each other to share one header.
        return products.get(position).getPartDetailID();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so they do not stay with a product when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_view, parent, false);

            holder.suplierName = (TextView) convertView.findViewById(R.id.suplier_name);
            holder.amountTotal = (TextView) convertView.findViewById(R.id.amount_total);
            holder.pricePer = (TextView) convertView.findViewById(R.id.price_per);
            holder.weightNum = (TextView) convertView.findViewById(R.id.weight_num);
            holder.reasonList = (TextView) convertView.findViewById(R.id.reasonlist);
            holder.imageShop = (ImageView) convertView.findViewById(R.id.image_suplier);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        Product product = products.get(position);

        holder.product = product;
        holder.suplierName.setText(product.BrandNameTh);
        // Quantity and price go through NumberUtil.formatNumberWithComma, while weight is shown as
        // stored, followed by the Thai word for kilograms.
        holder.amountTotal.setText(bull + NumberUtil.formatNumberWithComma(product.Qty) + " " + product.UnitNameTh);
        holder.pricePer.setText(bull + NumberUtil.formatNumberWithComma(product.PricePerUnit) + " " + product.CurrencyNameTh);
        holder.weightNum.setText(bull + product.Weight + " กิโลกรัม");

        // The reason text comes from the last brands entry whose name equals the row's Thai brand
        // name. When nothing matches, the text stays empty.
        holder.reasonList.setText("");
        for (int a = 0; a < brands.size(); a++) {

            if (brands.get(a).brandName.equals(products.get(position).getBrandNameTh())) {
                holder.reasonList.setText(bull + FuntionalClass.splitReason(brands.get(a).reason, reasonDesc));

            }

        }
        // Compares the product's string BrandId with each numeric brand_id turned into text, so
        // BrandId "12" matches brand_id 12. The last match sets the bitmap. BrandId must be
        // non-null.
        for (int a = 0; a < brandDatas.size(); a++) {

            if (product.BrandId.equals(String.valueOf(brandDatas.get(a).brand_id))) {
                holder.imageShop.setImageBitmap(brandDatas.get(a).bmp);

            }
        }

        return convertView;
    }

    /**
     * Caches one row's views. product is reassigned on every bind to the item the row currently
     * shows.
     */
    public class ViewHolder {
        public TextView suplierName;
        public TextView amountTotal;
        public TextView pricePer;
        public TextView weightNum;
        public TextView reasonList;
        public Product product;
        public ImageView imageShop;
        public BrandData brandData;
    }


    public class HeaderViewHolder {
        TextView textHeader;
    }


}
