/*
 * Lists a market's shops with name, opening hours and a product icon, and lets the user tap a row
 * or call the shop. onBindViewHolder fills the text, wires the phone image to makePhoneCall and
 * picks the icon from characters of the record's product_id. Row taps go as a position to an
 * OnItemClickListener set from outside. The call code asks for CALL_PHONE on Android 6 and later
 * and uses the context captured when the first row was created.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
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
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;

import java.util.ArrayList;

public class MarketScreenListShopViewAdapter extends  RecyclerView.Adapter<MarketScreenListShopViewAdapter.MyViewHolder> {
    public int ShopID;
    public View itemView;
    OnItemClickListener onItemClickListener;
    /**
     * Overwritten on every bind with that row's record, so it holds whichever row was bound last.
     */
    public MarketDetailModel marketListShopViewData;
    Context context = null;
    private ArrayList<MarketDetailModel> ShoplistData = new ArrayList<>();
    public String nameShops;
    String waitPhoneNum;


    /**
     * Keeps the caller's list itself; a null list makes getItemCount throw.
     */
    public MarketScreenListShopViewAdapter(ArrayList<MarketDetailModel> shopList){
        ShoplistData = shopList;
    }

    private void onBackPressed() {
        ((MainActivity) context).onBackPressed();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured for callPhone, which needs a context to check the permission and start the
        // call.
        context = parent.getContext();
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_market_screen_view, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener _onItemClickListener) {
        onItemClickListener = _onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,  final int position) {

        marketListShopViewData = ShoplistData.get(position);
        holder.marketListShopViewData = marketListShopViewData;
        holder.txtNameShopList.setText(marketListShopViewData.shop_name);
        // Hours are shown as opentime and closetime joined by " - ", so 08:00 and 17:00 give
        // "08:00 - 17:00"; a null field shows as "null".
        holder.txtOpenShop.setText(marketListShopViewData.opentime+" - "+marketListShopViewData.closetime);

        holder.callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the record at the bind-time position at the moment of the tap.
                makePhoneCall(ShoplistData.get(position).getPhonenumber());
            }
        });

        // Unlike the other shop adapters, the whole product_id is split into characters without
        // first cutting at "||", so the icon depends on the start of the full string, and a string
        // too short for indexes 1 and 3 throws.
        String[] sprit = marketListShopViewData.product_id.split("|");
        // Only product 1 with D, U or P sets an icon, and the three checks exclude one another.
        // Any other code shows none, not the icon the recycled holder had before.
        holder.profile_list.setImageDrawable(null);
        if (sprit[1].equals("1") && sprit[3].equals("D")){
            holder.profile_list.setImageResource(R.drawable.pork_green_icon_3x);
        }
        if (sprit[1].equals("1") && sprit[3].equals("U")){
            holder.profile_list.setImageResource(R.drawable.pork_red_icon_3x);
        }
        if (sprit[1].equals("1") && sprit[3].equals("P")){
            holder.profile_list.setImageResource(R.drawable.pork_orange_icon_3x);
        }
    }

    @Override
    public int getItemCount() {
        return ShoplistData.size();
    }

    /**
     * Has the same view lookups as the holder in ListShopinMarketAdapter without the delete image.
     * Only the row layout gets this click listener, and profile_list and productList refer to the
     * same view.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        public MarketDetailModel marketListShopViewData;
        public ImageView callphone,profile_image;
        public TextView txtNameShopList,txtOpentime;
        public TextView txtOpenShop;
        public ImageView profile_list,productList;
        RelativeLayout list;


        public MyViewHolder(View view){
            super(view);
            callphone = (ImageView) view.findViewById(R.id.phonecall);
            profile_image= (ImageView) view.findViewById(R.id.profile_image);
            txtNameShopList = (TextView) view.findViewById(R.id.txt_name_shop_list);
            txtOpentime = (TextView) view.findViewById(R.id.txt_time_open);
            txtOpenShop = (TextView) view.findViewById(R.id.txt_open_shop_list);
            profile_list = (ImageView) view.findViewById(R.id.product_list_image);
            productList = (ImageView) view.findViewById(R.id.product_list_image);
            list = (RelativeLayout)view.findViewById(R.id.market_listshop);
            list.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition can be RecyclerView.NO_POSITION during a pending data change, and
            // it is passed on as it is.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition());
        }
    }


    /**
     * Places the call directly below Android 6. From Android 6 on it does so only if CALL_PHONE is
     * already granted; otherwise it requests the permission and keeps the number in waitPhoneNum.
     */
    public void makePhoneCall(String number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissionCallPhone()) {
                callPhone(number);
            } else {
                waitPhoneNum = number;
            }
        } else {
            callPhone(number);
        }
    }

    /**
     * Sends the permission request before returning false; the answer arrives later in the
     * activity's callback with request code 100.
     */
    private boolean checkPermissionCallPhone() {
        if (PermissionChecker.checkSelfPermission(systemInfo.getMainActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionCallPhone();
            return false;
        }
        return true;
    }

    private void requestPermissionCallPhone() {
        ActivityCompat.requestPermissions(systemInfo.getMainActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
    }


    /**
     * Clears the held number, skips a null number and rechecks the permission, so an ungranted
     * permission means no call and no error.
     */
    private void callPhone(String number) {
        waitPhoneNum = null;
        if(number != null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
