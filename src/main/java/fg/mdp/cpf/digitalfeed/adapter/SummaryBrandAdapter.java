package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

/**
 * Summary Brand Adapter
 */
public class SummaryBrandAdapter extends RecyclerView.Adapter<SummaryBrandAdapter.ViewHolder> {
    private static final String TAG       = SummaryBrandAdapter.class.getSimpleName();
    /** View of Adapter */
    public View rootView;
    /** Arraylist Bitmap */
    private ArrayList<Bitmap> arrBmp = new ArrayList<>();
    /** Arraylist Brand data */
    private ArrayList<BrandData> brandData = new ArrayList<>();
    /** Set Tag selected */
    private int mSelectedPosition          = -1;
    /** Set Context */
    private Context mContext;
    /** Whether the initial brand still has to be selected */
    public Boolean selectInitialBrand      = true;
    /** Item click listener */
    OnItemClickListener onItemClickListener;
    /** Set brand ID in String */
    String brandID;
    /** Set brand Name in String */
    String brandName;
    /** Set brand ID in String */
    String brand_id;
    /** Set share brand ID , brand Name */
    static String[] bnd        = new String[2];

    /**
     * Constructor of class
     * @param context Context
     * @param arrBitmap Arraylist Bitmap
     * @param _brandData Brand Data
     * @param _brandID brand ID
     * @param _brandName brand Name
     */
    public SummaryBrandAdapter(Context context, ArrayList<Bitmap> arrBitmap, ArrayList<BrandData> _brandData, String _brandID, String _brandName) {
        mContext      = context;
        arrBmp        = arrBitmap;
        brandData     = _brandData;
        brandID       = _brandID;
        brandName     = _brandName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView      = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_primary_brand_logo, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Bitmap bitmap          = arrBmp.get(position);
        BrandData brand        = brandData.get(position);

        holder.brand           = brand;
        holder.imgLogo.setImageBitmap(bitmap);
        holder.brandID.setText(brand.brand_id+"");
        holder.brandName.setText(brand.brand_name_th);

        // brand_id is a field overwritten on every bind. It only holds this row's id until the
        // next row is bound.
        brand_id               =String.valueOf(brand.brand_id);

        // Only the first bound row whose id equals the constructor's brandID becomes the initial
        // selection. selectInitialBrand is then cleared, so later binds and scrolling never reset
        // it. brandID must be non-null here.
        if(selectInitialBrand && brandID.equals(brand_id))
        {
            selectInitialBrand=false;
            mSelectedPosition = position;
            // Stores the constructor's name and id, not this row's. The two are expected to
            // describe the same brand.
            setBrandName(brandName,brandID);

        }

        holder.imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time. notifyDataSetChanged rebinds every
                // row so checkOnclickImg can move the highlight to the new selection.
                mSelectedPosition = position;
                notifyDataSetChanged();

                Logging.LogDebug(TAG+"Logo Position", mSelectedPosition +"");

                if (Listener.onShowTextShopOther != null)
                {
                    Listener.onShowTextShopOther.sentEnableTextOther(mSelectedPosition);
                }
                // Reads the id and name back from the row's TextViews, so bnd receives the same
                // strings shown on screen.
                setBrandName(holder.brandName.getText().toString(),holder.brandID.getText().toString());

            }
        });

        // Runs on every bind, because a recycled row must have its highlight reset as well as set.
        checkOnclickImg(holder.imgLogoC , mSelectedPosition, position);

    }

    /**
     * Set Brand Name and Brand ID that selected
     * @param brandName Brand Name
     * @param brandID Brand ID
     */
    public static void setBrandName(String brandName,String brandID)
    {
        // bnd is static and shared by every instance of this adapter. The last call from any
        // instance wins.
        Logging.LogDebug(TAG+" setBrandName" , "brandName "+brandName +" brandID "+brandID+ " bnd "+bnd);
        // Empty name or id leaves the previous pair untouched.
        if(!brandName.isEmpty() && !brandID.isEmpty())
        {
            bnd[0]= brandID;
            bnd[1]= brandName;
        }


    }

    /**
     * get Brand Name and Brand ID
     * @return Brand Name and Brand ID
     */
    public static String[] getBrandNameandID()
    {
        // Returns the shared array itself, so later setBrandName calls change what an earlier
        // caller holds.
        return bnd;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgLogo;
        private ImageView imgLogoC;
        private TextView brandID;
        private TextView brandName;
        private BrandData brand;
        public  ViewGroup parent;

        public ViewHolder(View itemView) {
            super(itemView);

            imgLogo     = (ImageView) itemView.findViewById(R.id.img_logo);
            brandID     = (TextView) itemView.findViewById(R.id.brand_logo_id);
            imgLogoC    = (ImageView) itemView.findViewById(R.id.img_logoC);
            brandName   = (TextView) itemView.findViewById(R.id.brand_logo_name);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }

        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the bitmap list, so brandData must hold at least as many
        // entries as arrBmp.
        return arrBmp.size();
    }

    public void setOnItemClickListener(OnItemClickListener _onItemClickListener) {
        this.onItemClickListener = _onItemClickListener;

    }

    /**
     * Callback for item clicks
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * check onclick image
     * @param v View of class
     * @param selectedPosition getselectedPosition
     * @param position position of row
     */
    public void checkOnclickImg(View v, int selectedPosition, int position)
    {
        if (selectedPosition == position)
        {
            v.setBackground(ContextCompat.getDrawable(mContext, R.drawable.backimage));
        } else {
            v.setBackground(ContextCompat.getDrawable(mContext, R.drawable.backimagewrite));
        }
    }
}
