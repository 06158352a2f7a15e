/*
 * Shows one row per part entry, grouped under sticky headers by part group ID, and nests a
 * RecyclerView of that part's products inside each row. Each bind builds a fresh
 * ProductChildAllAdapter over the same full product list, which shows only products with the row's
 * part detail ID. As a result, this adapter and every child adapter hold one shared ArrayList
 * instance. Tapping a row's add icon opens ProductAllPopUpScreen on the UI thread with the row's
 * part name and the shared lists.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.ListShowHeaderAndDetail;
import fg.mdp.cpf.digitalfeed.model.Product;
import fg.mdp.cpf.digitalfeed.model.ProductListData;
import fg.mdp.cpf.digitalfeed.screen.ProductAllPopUpScreen;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ProductAllAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater mInflater;
    private Context context;
    Product productDetail;
    ListShowHeaderAndDetail listShowHeaderAndDetail;
    /**
     * Row source: its size is the row count, and each entry supplies the header text, group ID,
     * part name and part detail ID.
     */
    ArrayList<ListShowHeaderAndDetail> productList = new ArrayList<>();
    ArrayList<ProductListData> listData = new ArrayList<ProductListData>();
    /**
     * Full product list, never filtered here, and shared by reference with every child adapter and
     * with the pop-up screen.
     */
    private ArrayList<Product> productDetailData = new ArrayList<Product>();
    private ArrayList<BrandData> branddata = new ArrayList<BrandData>();

    /**
     * All lists are stored as given, not copied. listShowHeaderAndDetails must be non-null because
     * its size is logged.
     */
    public ProductAllAdapter(Context context, ArrayList<ListShowHeaderAndDetail> listShowHeaderAndDetails, ArrayList<Product> productDetail, ArrayList<ProductListData> listDataArrayList, ArrayList<BrandData> branddata) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        productDetailData = productDetail;
        productList = listShowHeaderAndDetails;
        this.branddata = branddata;
        Logging.LogDebug("ListShowHeaderAndDetail", "" + listShowHeaderAndDetails.size());
        listData = listDataArrayList;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        ListShowHeaderAndDetail listShowHeaderAndDetail = productList.get(position);
        ProductAllAdapter.HeaderViewHolder holder = new ProductAllAdapter.HeaderViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.header_task, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.txtheader);
            holder.image = (ImageView) convertView.findViewById(R.id.task_icon);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header title is the entry's header field; neighbouring rows with the same
        // part_group_id show a single header.
        holder.text.setText(listShowHeaderAndDetail.header);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Group key for the sticky headers; a new header starts wherever this value differs from
        // the previous row's.
        return productList.get(position).part_group_id;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Also written to the adapter field, which therefore holds the entry of the last row
        // bound.
        listShowHeaderAndDetail = productList.get(position);
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_all_product, viewGroup, false);

            holder.txtChildName = (TextView) view.findViewById(R.id.txt_child_name);
            holder.imgAdd = (ImageView) view.findViewById(R.id.img_add);
            holder.recycListProduct = (RecyclerView) view.findViewById(R.id.recyc_list_product);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is replaced on every bind and reads txtChildName only when tapped, so a
        // recycled row opens the pop-up with the name it is showing at that moment.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pop-up receives the full product list, all row entries and the brand
                        // data, not a subset filtered to this row.
                        systemInfo.getMainActivity().IntentFragment(ProductAllPopUpScreen.newInstant(holder.txtChildName.getText().toString(), productDetailData, productList, branddata));
                    }
                });

            }
        });

        holder.txtChildName.setText(listShowHeaderAndDetail.part_detail_name_th);
        // A new child adapter is built on each bind, so the nested list is rebuilt whenever the
        // row is bound again.
        setChildAdapter(holder, productDetailData, listShowHeaderAndDetail.part_detail_id);
        return view;

    }

    /**
     * Wires the nested RecyclerView with a vertical LinearLayoutManager, default item animations,
     * and a child adapter that gets the whole product list plus the part detail ID to filter on.
     */
    private void setChildAdapter(ProductAllAdapter.ViewHolder holder, ArrayList<Product> products, int partDetailId) {
        ProductChildAllAdapter productChildAllAdapter = new ProductChildAllAdapter(context, products, partDetailId,branddata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.recycListProduct.setLayoutManager(layoutManager);
        holder.recycListProduct.setItemAnimator(new DefaultItemAnimator());
        holder.recycListProduct.setAdapter(productChildAllAdapter);
    }

    public class ViewHolder {

        public TextView txtChildName;

        public RecyclerView recycListProduct;

        public ImageView imgAdd;

    }

    class HeaderViewHolder {

        TextView text;
        ImageView image;

    }


}
