/*
 * Shows one row per market-detail entry in a RecyclerView, with a product icon and name decoded
 * from characters of the entry's product id, and opens a product screen for the entry's shop when
 * the row is tapped. onCreateViewHolder inflates the row layout, and ViewHolder caches its three
 * views. onBindViewHolder reads the entry, splits its product id and passes the pieces to
 * getImageAndTile, which sets the icon from a category and status pair and sets the title from the
 * category alone.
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
import com.obmerex.core.util.NumberUtil;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.screen.ProductScreen;

import java.util.ArrayList;

public class ShopListProductViewAdaptor extends RecyclerView.Adapter<ShopListProductViewAdaptor.ViewHolder>{

    /**
     * Replaced by the constructor with the caller's list itself, not a copy, so changes the caller
     * makes show up once the adapter is notified.
     */
    private ArrayList<MarketDetailModel> arrMarketDetailModel = new ArrayList<>();
    int groupCount = 0;
    /**
     * Overwritten on every bind, so it holds the product id of the most recently bound row, which
     * after scrolling need not be the last row of the list.
     */
    String lastproduct;

    public ShopListProductViewAdaptor(ArrayList<MarketDetailModel> _ShopList) {
        this.arrMarketDetailModel = _ShopList;
    }

    @Override
    public ShopListProductViewAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_shop_screen_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

       final MarketDetailModel marketDetailModel = arrMarketDetailModel.get(position);
        lastproduct = marketDetailModel.product_id;
        NumberUtil.parseInteger(marketDetailModel.getShop_id());
          // The argument is a regular expression, and "|" alone is an alternation of two empty
          // patterns that matches between characters, so the id is broken into one-character
          // pieces rather than at literal bars. getImageAndTile then reads pieces 1 and 3, so the
          // id needs enough characters or the read throws ArrayIndexOutOfBoundsException.
          String[] sprit = lastproduct.split("|");
        getImageAndTile(sprit, holder);
         // The listener is set again on every bind and captures this bind's entry, so a recycled
         // row opens the shop it currently shows.
         holder.viewList.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 systemInfo.runOnUIThread(new Runnable() {
                     @Override
                     public void run() {
                         // The cast throws ClassCastException if the activity returned is not a
                         // MainActivity.
                         MainActivity main  = (MainActivity) systemInfo.getMainActivity();
                         // Appending an empty string turns the shop id into the String that
                         // newInstance takes.
                         main.IntentFragment(ProductScreen.newInstance( marketDetailModel.getShop_id() + ""));
                     }
                 });
             }
         });
    }

    /**
     * The icon depends on the pair of category digit in datail[1] and status letter in datail[3]:
     * 1 to 4 select pork, chicken, duck and eggs, and D, U and P select green, red and orange,
     * giving twelve icons. For example, "2" with "U" selects the red chicken icon, and a pair
     * outside these twelve sets no icon.
     */
    private void getImageAndTile(String[] datail, ViewHolder holder) {
       /* Chicken (2)
        duck (3)
        Eggs (4)
        Pork (1)*/

        if ((datail[1].equals("1"))&&(datail[3].equals("D"))) {
            holder.imgProduct.setImageResource(R.drawable.pork_green_icon_3x);
            //ภาพของ Pork.Green.

        }else if ((datail[1].equals("1"))&&(datail[3].equals("U"))){
            holder.imgProduct.setImageResource(R.drawable.pork_red_icon_3x);
            //ภาพของ Pork.Red.

        }else if ((datail[1].equals("1"))&&(datail[3].equals("P"))){
            holder.imgProduct.setImageResource(R.drawable.pork_orange_icon_3x);
            //ภาพของ Pork.orange.

        }else if ((datail[1].equals("2"))&&(datail[3].equals("D"))){
            holder.imgProduct.setImageResource(R.drawable.chicken_green_icon_3x);
            //ภาพของ สีของ Chicken.Green.

        }else if ((datail[1].equals("2"))&&(datail[3].equals("U"))){
            holder.imgProduct.setImageResource(R.drawable.chicken_red_icon_3x);
            //ภาพของ Chicken.Red.

        }else if ((datail[1].equals("2"))&&(datail[3].equals("P"))){
            holder.imgProduct.setImageResource(R.drawable.chicken_orange_icon_3x);
            //ภาพของ Chicken.orange.

        }else if ((datail[1].equals("3"))&&(datail[3].equals("D"))){
            holder.imgProduct.setImageResource(R.drawable.duck_green_icon_3x);
            //ภาพของ Duck.Green.

        }else if ((datail[1].equals("3"))&&(datail[3].equals("U"))){
            holder.imgProduct.setImageResource(R.drawable.duck_red_icon_3x);
            //ภาพของ Duck.Red.

        }else if ((datail[1].equals("3"))&&(datail[3].equals("P"))){
            holder.imgProduct.setImageResource(R.drawable.duck_orange_icon_3x);
            //ภาพของ Duck.orange.

        }else if ((datail[1].equals("4"))&&(datail[3].equals("D"))){
            holder.imgProduct.setImageResource(R.drawable.eggs_green_icon_3x);
            //ภาพไข่ที่สี ีเขียว

        }else if ((datail[1].equals("4"))&&(datail[3].equals("U"))){
            holder.imgProduct.setImageResource(R.drawable.eggs_red_icon_3x);
            //ภาพไข่ทีมี สีแดง

        }else if ((datail[1].equals("4"))&&(datail[3].equals("P"))){
            holder.imgProduct.setImageResource(R.drawable.eggs_orange_icon_3x);
            //ภาพของ Eggs.orange.

        }

        // The title depends on the category alone, so a known category with an unknown status
        // letter still gets its name, while a category outside 1 to 4 sets no text.
        switch (datail[1]) {
            case "1" :
                holder.txtProduct.setText("Pork");
                // ชื่อ เป็น Pork /หมู
                break;
            case "2"  :
                holder.txtProduct.setText("Chicken");
                // ชื่อ เป็น  Chicken /ไก่
                break;
            case "3"  :
                holder.txtProduct.setText("Duck");
                // ชื่อ เป็นDuck/เป็ด
                break;
            case "4"  :
                holder.txtProduct.setText("Eggs");
                // ชื่อ เป็น Eggs/ไข่ไก่
                break;

        }

    }



    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often.
        Log.d("Data",""+arrMarketDetailModel.size());
        return arrMarketDetailModel.size();
    }

    /**
     * Looks up the icon, title and clickable row view once per inflated row, so later binds don't
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imgProduct;
        public TextView txtProduct;
        public View viewList;
        public ViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView)itemView.findViewById(R.id.product_image_type);
            txtProduct = (TextView)itemView.findViewById(R.id.product_name);
            viewList = itemView.findViewById(R.id.view_shop_row);

        }
    }
}
