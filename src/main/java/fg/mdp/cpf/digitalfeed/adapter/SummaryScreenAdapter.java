package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.SummaryData;
import fg.mdp.cpf.digitalfeed.util.FuntionalClass;

import java.util.ArrayList;

/**
 * Summary Screen Adapter
 */
public class SummaryScreenAdapter extends RecyclerView.Adapter<SummaryScreenAdapter.MyViewHolder>{
    /** set context */
    Context context;
    /** set summary Data*/
    ArrayList<SummaryData> summaryData;
    /** set array bitmap*/
    ArrayList<Bitmap> arr_bitmaps;
    /** set description of reason*/
    String[] reasonDes;
    /** set item click listener*/
    OnItemClickListener onItemClickListener;

    /**
     * Interface of on Item Click
     */
    public  interface OnItemClickListener {
         void onItemClick(int position);
    }

    /**
     *
     * @param viewGroup View Group parent of view
     * @param i number of view group
     *
     * @return MyviewHolder.
     */

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_summary_screen, viewGroup, false);

        return  new MyViewHolder(view);
    }

    /**
     * Constructor of Summary Screen Adapter
     * @param context Context
     */

    public SummaryScreenAdapter (Context context){

        this.context = context;

        summaryData = new ArrayList<SummaryData>();
        arr_bitmaps = new ArrayList<Bitmap>();
    }

    /**
     * Viewholder of Summary Adapter
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /** set txt of brand */
        TextView txtbrand;
        /** set txt of list order */
        TextView order;
        /** set txt of  reason order */
        TextView reason_order;
        /** set image logo of brand */
        ImageView logobrand;
        /** set linear layout of summary row */
        LinearLayout list;
        /**
         * Constructor of class
         * @param itemView View of Item
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            list=(LinearLayout)itemView.findViewById(R.id.summary_re_list);
            logobrand=(ImageView) itemView.findViewById(R.id.img_logo);
            txtbrand=(TextView)itemView.findViewById(R.id.txt_brand);
            order=(TextView)itemView.findViewById(R.id.txt_detail);
            reason_order=(TextView)itemView.findViewById(R.id.txt_reason);

            list.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }

        }
    }

    /** on bind View Holder
     * @param myViewHolder MyViewHolder the same viewholder
     * @param i number of recycleView
     * */
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {

        // Copies the reason list into an array for splitReason. Each entry is cast to String, and
        // any other element type throws ClassCastException.
        String[] reason = new String[summaryData.get(i).getReasonList().size()];
        for(int j=0; j<reason.length; j++){
            reason[j] = summaryData.get(i).getReasonList().get(j);
        }

        // Strips the brackets from the list's toString, e.g. [A, B] becomes "A, B".
        myViewHolder.order.setText(String.valueOf(summaryData.get(i).getProductList()).replace("[", "").replace("]", ""));
        // reasonDes stays null until setDataSummary has been called.
        myViewHolder.reason_order.setText(FuntionalClass.splitReason(reason, reasonDes));
        myViewHolder.txtbrand.setText(summaryData.get(i).getBrandName());

        // Brand IDs are taken as 1-based indexes into arr_bitmaps. For example, brand "3" uses
        // bitmap 2. The bitmaps must be ordered by brand ID, and a non-numeric ID throws
        // NumberFormatException.
        myViewHolder.logobrand.setImageBitmap(arr_bitmaps.get(Integer.parseInt(summaryData.get(i).getBrandID())-1));


    }

    /**
     * set onItemClick Listener
     * @param _onItemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener _onItemClickListener) {
        this.onItemClickListener = _onItemClickListener;

    }
    @Override
    public int getItemCount() {
        return summaryData.size();
    }

    /**
     * set Data Summary
     * @param _summaryData Summary Data include shop_ID,brand_ID, report_ID, brand_Name
     * @param _bitmaps bitmap
     * @param _reason_list reason list
     */
    public void setDataSummary (ArrayList<SummaryData> _summaryData,ArrayList<Bitmap> _bitmaps,String[] _reason_list){

        // Only swaps the references and does not notify. The caller must call notifyDataSetChanged
        // for the list to redraw.
        summaryData = _summaryData;
        arr_bitmaps =_bitmaps ;
        reasonDes = _reason_list;
    }
}
