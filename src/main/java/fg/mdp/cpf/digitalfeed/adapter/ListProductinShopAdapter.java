/*
 * Binds a list of market detail records to rows that each show one product's icon and name, and
 * opens that shop's product screen when a row is tapped. onBindViewHolder takes the record at a
 * row's position, cuts the same-numbered "||" entry out of its product_id and hands the pieces to
 * getImageAndTile. That method picks a drawable from the product code and status letter, and a
 * name from the product code alone. The list given to the constructor is stored as it is, and its
 * size drives getItemCount.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.screen.ProductScreen;

import java.util.ArrayList;

public class ListProductinShopAdapter extends RecyclerView.Adapter<ListProductinShopAdapter.ViewHolder> {
    private ArrayList<MarketDetailModel> arrMarketDetailModel = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so changes made to it later appear after a notify call; a
     * null list makes getItemCount throw.
     */
    public ListProductinShopAdapter(ArrayList<MarketDetailModel> _ShopList){
        arrMarketDetailModel = _ShopList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_shop_screen_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the record of this binding.
        final MarketDetailModel marketDetailModel = arrMarketDetailModel.get(position);
        // Row n shows the n-th "||" entry, as the screen adds one row per entry. split("|") then
        // breaks it into single characters, because the regex "|" matches the empty string.
        // Indexes 1 and 3 are read below, so a shorter entry throws while binding.
        String [] sprit = marketDetailModel.getProduct_id().split("\\|\\|")[position].split("|");
        getImageAndTile(sprit,holder);
        // Each bind sets a new listener on the recycled row, replacing the one from the record it
        // showed before.
        holder.viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast throws if the activity returned by systemInfo is not a
                        // MainActivity.
                        MainActivity main = (MainActivity) systemInfo.getMainActivity();
                        // The shop id is made into a string by concatenation, so a null id is
                        // passed as the text "null".
                        main.IntentFragment(ProductScreen.newInstance("" + marketDetailModel.getShop_id()));
                    }
                });
            }
        });
    }

    /**
     * Index 1 selects the product and index 3 selects the colour: D gives green, U red and P
     * orange. For example, "2" with "P" gives the orange chicken icon. A pair outside this table
     * leaves the icon, and a code outside 1 to 4 leaves the name, that the recycled holder showed
     * for its earlier record.
     */
    private void getImageAndTile(String[] datail, ViewHolder holder) {
        if (datail[1].equals("1") && datail[3].equals("D")) {
            holder.imgProduct.setImageResource(R.drawable.pork_green_icon_3x);
        }else if (datail[1].equals("1") && datail[3].equals("U")) {
            holder.imgProduct.setImageResource(R.drawable.pork_red_icon_3x);
        }else if (datail[1].equals("1") && datail[3].equals("P")) {
            holder.imgProduct.setImageResource(R.drawable.pork_orange_icon_3x);
        }else if (datail[1].equals("2") && datail[3].equals("D")){
            holder.imgProduct.setImageResource(R.drawable.chicken_green_icon_3x);
        }else if (datail[1].equals("2") && datail[3].equals("U")){
            holder.imgProduct.setImageResource(R.drawable.chicken_red_icon_3x);
        }else if (datail[1].equals("2") && datail[3].equals("P")){
            holder.imgProduct.setImageResource(R.drawable.chicken_orange_icon_3x);
        }else if (datail[1].equals("3") && datail[3].equals("D")){
            holder.imgProduct.setImageResource(R.drawable.duck_green_icon_3x);
        }else if (datail[1].equals("3") && datail[3].equals("U")){
            holder.imgProduct.setImageResource(R.drawable.duck_red_icon_3x);
        }else if (datail[1].equals("3") && datail[3].equals("P")){
            holder.imgProduct.setImageResource(R.drawable.duck_orange_icon_3x);
        }else if (datail[1].equals("4") && datail[3].equals("D")){
            holder.imgProduct.setImageResource(R.drawable.eggs_green_icon_3x);
        }else if (datail[1].equals("4") && datail[3].equals("U")){
            holder.imgProduct.setImageResource(R.drawable.eggs_red_icon_3x);
        }else if (datail[1].equals("4") && datail[3].equals("P")){
            holder.imgProduct.setImageResource(R.drawable.eggs_orange_icon_3x);
        }
        // The name depends only on index 1, so a known product with an unknown status letter still
        // gets its name but keeps the old icon.
        switch (datail[1]){
            case "1":
                holder.txtProduct.setText("Pork");
                break;
            case "2":
                holder.txtProduct.setText("Chicken");
                break;
            case "3":
                holder.txtProduct.setText("Duck");
                break;
            case "4":
                holder.txtProduct.setText("Eggs");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Logs the item count on every call.
        Log.d("Data", "" + arrMarketDetailModel.size());
        return arrMarketDetailModel.size();
    }

    /**
     * Looks up the three views once per inflated row so that binding does not repeat findViewById;
     * viewList is the area that gets the click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public View viewList;
        public TextView txtProduct;
        public ImageView imgProduct;

        public ViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView)itemView.findViewById(R.id.product_image_type);
            txtProduct = (TextView) itemView.findViewById(R.id.product_name);
            viewList = itemView.findViewById(R.id.view_shop_row);
        }
    }
}
