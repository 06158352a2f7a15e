/*
 * Shows a market's shops as rows with name, opening hours, profile picture and one product icon,
 * and lets the user call a shop or delete it. onBindViewHolder fills each row and wires the phone
 * and delete images. Deletion goes through a confirmation dialog that calls
 * Connections.doDeleteShop; when the reply carries the success text, it drops matching records
 * from the shared list and refreshes. Calls go through makePhoneCall, which on Android 6 and later
 * asks for CALL_PHONE first. context is captured in onCreateViewHolder and used by the dialog and
 * call code, which run only from rows already created.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.dialog.FinishDialog;
import fg.mdp.cpf.digitalfeed.model.MarketDetailModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.imageUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListShopinMarketAdapter extends RecyclerView.Adapter<ListShopinMarketAdapter.MyViewHolder> {
    public int ShopID;
    public View itemView;
    OnItemClickListener onItemClickListener;
    public MarketDetailModel marketListShopViewData;
    /**
     * Set from the parent in onCreateViewHolder and null until the first row is created.
     */
    Context context = null;
    private ArrayList<MarketDetailModel> ShoplistData = new ArrayList<>();
    public String nameShops;
    /**
     * Holds the number while the CALL_PHONE request is pending; callPhone clears it.
     */
    String waitPhoneNum;


    /**
     * Stores the caller's list itself, so removals in setDeleteShopList shrink the caller's list
     * too.
     */
    public ListShopinMarketAdapter(ArrayList<MarketDetailModel> shopList) {
        ShoplistData = shopList;
    }

    private void onBackPressed() {
        ((MainActivity) context).onBackPressed();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_market_screen_view, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener _onItemClickListener) {
        onItemClickListener = _onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // This local variable shadows the adapter field of the same name, which this method leaves
        // untouched.
        final MarketDetailModel marketListShopViewData = ShoplistData.get(position);
        holder.marketListShopViewData = marketListShopViewData;
        holder.txtNameShopList.setText(marketListShopViewData.shop_name);
        holder.txtOpenShop.setText(marketListShopViewData.opentime + " - " + marketListShopViewData.closetime);
        // The bitmap comes from imageUtil.getProfileImage on the record's url, called again on
        // every bind.
        holder.profile_image.setImageBitmap(imageUtil.getProfileImage(marketListShopViewData.url));

        // The listener captures the bind-time position and looks the record up when tapped, so it
        // reads whatever sits at that index at click time.
        holder.callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(ShoplistData.get(position).getPhonenumber());
            }
        });

        // This replaces the listener that MyViewHolder set on imageDelete, so once a row is bound
        // a delete tap opens the confirmation dialog instead of reaching onItemClickListener.
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteShopList(ShoplistData.get(position).getShop_id(),ShoplistData.get(position).getShop_name());
            }
        });

        // Only the first "||" entry of product_id is used, split into single characters as in
        // ListProductinShopAdapter; an entry too short for indexes 1 and 3 throws in
        // getImageAndTile.
        String[] sprit = marketListShopViewData.getProduct_id().split("\\|\\|")[0].split("|");
        getImageAndTile(sprit, holder);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Only the positive button runs the
     * deletion; the negative one just closes the dialog.
     */
    private void setDeleteShopList(final String shopID,final String shopName) {
        AlertDialog.Builder alBuilder = new AlertDialog.Builder(context);
        alBuilder.setTitle("Delete Shop?");
        alBuilder.setMessage("ต้องการจะลบร้านค้านี้หรือไม่?")
                .setCancelable(false)
                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        try {

                            // doDeleteShop returns its result directly and it is used at once, so
                            // the list update waits for that call to finish.
                            HEAD rep = Connections.doDeleteShop(shopID);
                            // Success is judged only by the HEAD.error_desc text. A reply without
                            // those keys throws JSONException, which is logged and leaves the list
                            // unchanged with no result dialog.
                            String erroeDes = new JSONObject(rep.getResponse()).getJSONObject("HEAD").getString("error_desc");
                            FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());

                            if (erroeDes.equals("delete shop success")) {
                                // Walks the whole list and steps the index back after each
                                // removal, so the element that slides into that slot is checked
                                // too. With ids [A, B, B] and shopID B, index 1 is removed, a
                                // comes back to 1 and the second B is removed as well.
                                for(int a = 0;a < ShoplistData.size();a++){
                                    if(ShoplistData.get(a).shop_id.equals(shopID)){
                                        ShoplistData.remove(a--);
                                    }
                                }
                                // A full refresh is used because any number of rows may have been
                                // removed.
                                notifyDataSetChanged();
                                // Both outcomes call dialogSet with the shop name and the same
                                // second argument; only the success or not_success string differs.
                                finishDialog.dialogSet(shopName, 6, systemInfo.getMainActivity().getString(R.string.success));
                            } else {
                                finishDialog.dialogSet(shopName, 6, systemInfo.getMainActivity().getString(R.string.not_success));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("test", "connect error");
                        }
                        dialogInterface.cancel();
                    }
                })
                .setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog alertDialog = alBuilder.create();
        alertDialog.show();
    }

    /**
     * Sets only the icon, with no name text. The code table is the same as in
     * ListProductinShopAdapter. A pair that matches nothing
     * leaves the recycled icon.
     */
    private void getImageAndTile(String[] datail, MyViewHolder holder) {
        if (datail[1].equals("1") && datail[3].equals("D")) {
            holder.productList.setImageResource(R.drawable.pork_green_icon_3x);
        } else if (datail[1].equals("1") && datail[3].equals("U")) {
            holder.productList.setImageResource(R.drawable.pork_red_icon_3x);
        } else if (datail[1].equals("1") && datail[3].equals("P")) {
            holder.productList.setImageResource(R.drawable.pork_orange_icon_3x);
        } else if (datail[1].equals("2") && datail[3].equals("D")) {
            holder.productList.setImageResource(R.drawable.chicken_green_icon_3x);
        } else if (datail[1].equals("2") && datail[3].equals("U")) {
            holder.productList.setImageResource(R.drawable.chicken_red_icon_3x);
        } else if (datail[1].equals("2") && datail[3].equals("P")) {
            holder.productList.setImageResource(R.drawable.chicken_orange_icon_3x);
        } else if (datail[1].equals("3") && datail[3].equals("D")) {
            holder.productList.setImageResource(R.drawable.duck_green_icon_3x);
        } else if (datail[1].equals("3") && datail[3].equals("U")) {
            holder.productList.setImageResource(R.drawable.duck_red_icon_3x);
        } else if (datail[1].equals("3") && datail[3].equals("P")) {
            holder.productList.setImageResource(R.drawable.duck_orange_icon_3x);
        } else if (datail[1].equals("4") && datail[3].equals("D")) {
            holder.productList.setImageResource(R.drawable.eggs_green_icon_3x);
        } else if (datail[1].equals("4") && datail[3].equals("U")) {
            holder.productList.setImageResource(R.drawable.eggs_red_icon_3x);
        } else if (datail[1].equals("4") && datail[3].equals("P")) {
            holder.productList.setImageResource(R.drawable.eggs_orange_icon_3x);
        }
    }

    @Override
    public int getItemCount() {
        return ShoplistData.size();
    }

    /**
     * profile_list and productList are both found by product_list_image, so they are the same
     * ImageView. The row layout, and the delete image until binding replaces its listener, report
     * taps through onClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MarketDetailModel marketListShopViewData;
        ImageView callphone, imageDelete, profile_image;
        TextView txtNameShopList, txtOpentime;
        TextView txtOpenShop;
        ImageView profile_list, productList;
        RelativeLayout list;


        public MyViewHolder(View view) {
            super(view);
            callphone = (ImageView) view.findViewById(R.id.phonecall);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);
            txtNameShopList = (TextView) view.findViewById(R.id.txt_name_shop_list);
            txtOpentime = (TextView) view.findViewById(R.id.txt_time_open);
            txtOpenShop = (TextView) view.findViewById(R.id.txt_open_shop_list);
            profile_list = (ImageView) view.findViewById(R.id.product_list_image);
            productList = (ImageView) view.findViewById(R.id.product_list_image);
            list = (RelativeLayout) view.findViewById(R.id.market_listshop);
            imageDelete = (ImageView) view.findViewById(R.id.image_delete);
            list.setOnClickListener(this);
            imageDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter's data is
            // changing, and that value is passed on unchanged.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Below Android 6 the permission is granted at install, so the call goes straight out. From
     * Android 6 on, a missing permission triggers a request and the number is held in
     * waitPhoneNum, and this tap places no call.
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
     * Returns false after sending the request, because the answer comes later through the
     * activity's permission result callback with request code 100.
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
     * Clears any held number first, ignores a null number and checks the permission again, so
     * without it nothing happens and no error is raised. ACTION_CALL dials at once rather than
     * opening the dialer.
     */
    private void callPhone(String number) {
        waitPhoneNum = null;
        if (number != null) {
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
