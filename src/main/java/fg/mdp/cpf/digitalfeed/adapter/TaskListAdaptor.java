/*
 * Lists markets in a swipeable list with sticky group headers; each header is labelled with a
 * status (done, in progress or not started), its icon and colour, and the number of listed markets
 * in that status. fillValues binds a row's name, district, province and shop count and wires two
 * taps: the row opens the shop list for that market, and the direction icon opens a maps
 * directions URL built from its coordinates. marketTitle is the list on screen and is the caller's
 * own list. SearchFilter rebuilds it in place from marketTitleFilter, a copy taken once in the
 * constructor, keeping markets whose name contains the query.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 *
 * task List Adaptor
 */
public class TaskListAdaptor extends BaseSwipeAdapter implements StickyListHeadersAdapter, Filterable {

    /**
     * Overwritten by each fillValues call, so it refers only to the most recently bound row.
     */
    MarketTaskData marketTaskData ;
    private LayoutInflater mInflater;
    /** header status titles */
    private String[] headerTitleArr;
    /** tag is a search filter*/
    private SearchFilter serachFilter = new SearchFilter();
    /** tag is a marketProvince*/
    public String marketProvince;
    /** tag is a marketDis*/
    public String marketDis;
    /** tag is a market Name*/
    public String marketName;
    /** tag is a headerID*/
    String [] headerID ={"D","P","U"};
    /** tag is marketTitle */
    private ArrayList<MarketTaskData> marketTitle=new ArrayList<MarketTaskData>();
    /** get context */
    private final Context mContext;
    /** unfiltered copy of the market list */
    private ArrayList<MarketTaskData> marketTitleFilter = new ArrayList<MarketTaskData>();

    /**
     * Constructor of class
     * @param context Context
     * @param _marketList market list
     */
    public TaskListAdaptor(Context context, ArrayList<MarketTaskData> _marketList) {
        mContext    = context;
        mInflater   = LayoutInflater.from(context);
        headerTitleArr = context.getResources().getStringArray(R.array.head_status);
        // Stored by reference: publishResults clears and refills this same list, so filtering also
        // changes the list the caller passed in.
        this.marketTitle = _marketList;
        // A separate list holding the same items, taken once here; every search starts from it, so
        // markets added to the caller's list later are not searched.
        marketTitleFilter.addAll(_marketList);

    }
    @Override
    public int getCount() {
        // Counts the current filtered list, so the row count falls as the query narrows.
        return  marketTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return marketTitle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it changes when the filter changes and
        // does not identify a market.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, which must exist in the simple_list layout
        // inflated by generateView.
        return R.id.swipe;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * generate view
     * @param position position
     * @param parent ViewGroup
     * @return view
     */
    @Override
    public View generateView(int position, ViewGroup parent) {
        // Only inflates the row; the swipe adapter then calls fillValues to bind data to it.
        return mInflater.inflate(R.layout.simple_list, parent, false);
    }
    /**
     * get Data from task List
     * @param position position of task List
     * @param convertView view of Task List
     */

    @Override
    public void fillValues(final int position, View convertView) {
        // position is an index into the current, possibly filtered, marketTitle.
        marketTaskData = marketTitle.get(position);

        ImageView imgDirection= (ImageView) convertView.findViewById(R.id.img_direction);

        TextView txtMarketD =(TextView)convertView.findViewById(R.id.market_district);
        TextView txtMarketN =(TextView)convertView.findViewById(R.id.market_name);
        TextView txtMarketP =(TextView)convertView.findViewById(R.id.market_province);
        TextView txtmarketNum =(TextView)convertView.findViewById(R.id.txtmarket_num);
        RelativeLayout stickyLL =( RelativeLayout) convertView.findViewById(R.id.sticky_ll);

        marketName = marketTaskData.marketname;
        marketDis  = marketTaskData.citynameth;
        marketProvince = marketTaskData.provincenameth;

        txtMarketP    .setText(" \u25CF "+marketProvince);
        txtMarketD    .setText("เขต"+marketDis);
        txtMarketN    .setText(marketName);
        // Shows the shop count followed by the localized word from R.string.shop, for example 12,
        // a space, then that word.
        txtmarketNum  .setText(String.valueOf(marketTaskData.number_shop_market)+" "+mContext.getResources().getString(R.string.shop));

        stickyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market is looked up by position when the tap happens, not when the row was
                // bound, and its id is turned into a String by appending an empty string.
                systemInfo.getMainActivity()
                        .IntentFragment(ListShopinMarketScreen.newInstance(marketTitle.get(position).marketid + ""));
            }
        });

        imgDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // daddr takes latitude and longitude joined by a comma, so a market at 13.75,
                // 100.5 gives ...daddr=13.75,100.5 and the viewer opens directions to that point.
                String uri = "http://maps.google.com/maps?daddr=" + marketTitle.get(position).latitude+"," + marketTitle.get(position).longitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The header's label, colour and icon come from the laststatus of the row at position, and its
     * count comes from a full scan of marketTitle. Each call therefore costs time in proportion to
     * the list length, and the count follows the current filter.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        String status = "";
        int countMarktP =0;
        int countMarktU =0;
        int countMarktD =0;

        // A new holder is made on every call, but for a reused view it is replaced by the one
        // stored in the tag.
        HeaderViewHolder holder = new HeaderViewHolder();

        if (convertView == null) {
       convertView = mInflater.inflate(R.layout.header_task, parent, false);
       holder.text = (TextView) convertView.findViewById(R.id.txtheader);
       holder.image = (ImageView) convertView.findViewById(R.id.task_icon);
       holder.txtheaderNum = (TextView) convertView.findViewById(R.id.txtheader_num);
                Log.d("ContentValues","headerhtr: "+status);
       convertView.setTag(holder);
   } else {
       holder = (HeaderViewHolder) convertView.getTag();
   }

        // The three ids differ, so at most one matches; a laststatus outside D, P and U leaves
        // status empty, so none of the blocks below runs and the header stays as inflated or as
        // last filled.
        for(int i=0 ; i<headerID.length;i++){
            // laststatus must not be null, or calling equals on it throws NullPointerException.
            if(marketTitle.get(position).laststatus.equals(headerID[i])){
                status = headerID[i];
                Log.d("ContentValues", "getHeaderView:" + headerID[i]);
            }
        }

        // Counts every listed market in progress; for statuses D, P, P, U this shows 2 followed by
        // the market word.
        if(status .equals("P")) { //progress
            for(int a=0; a<marketTitle.size(); a++)
                if(marketTitle.get(a).laststatus.equals("P")){
                    countMarktP++;
                }
            holder.txtheaderNum.setText((countMarktP) +" "+ mContext.getResources().getString(R.string.market));
            holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.colorProgrees));

            holder.text.setText(R.string.progress);
            holder.image.setImageResource(R.drawable.tasks_progress_icon_3x);

        }
        if(status .equals("U")) { //not started
            for(int a=0; a<marketTitle.size(); a++)
                if(marketTitle.get(a).laststatus.equals("U")){
                    countMarktU++;
                }
            holder.txtheaderNum.setText((countMarktU) +" "+ mContext.getResources().getString(R.string.market));
            holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.colorUnstart));
            holder.text.setText(R.string.not_start);
            holder.image.setImageResource(R.drawable.tasks_unstarted_icon_3x);
        }

        if (status  .equals("D")) { //done

            for(int a=0; a<marketTitle.size(); a++)
                if(marketTitle.get(a).laststatus.equals("D")){
                    countMarktD++;
                }
            holder.txtheaderNum.setText((countMarktD) +" "+ mContext.getResources().getString(R.string.market));
            holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.colorDone));
            holder.text.setText(R.string.done_C);
            holder.image.setImageResource(R.drawable.tasks_done_icon_3x);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same headerid share one header, while getHeaderView labels it
        // from laststatus, so rows with one headerid need one laststatus for the label and count
        // to match the group.
        return marketTitle.get(position).headerid;
    }

    /**
     * Caches the header's views in the convertView tag so a reused header skips findViewById.
     */
    class HeaderViewHolder {
        TextView text;
        TextView txtheaderNum;
        ImageView image;
    }
    @Override
    public Filter getFilter() {
        if(serachFilter == null){
            serachFilter = new SearchFilter();
        }
        return serachFilter;
    }

    private class SearchFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and each name makes the match case-insensitive; a null
            // query is treated like an empty one.
            String _constraint = constraint == null ? null : constraint.toString().toLowerCase();

            FilterResults result = new FilterResults();

            ArrayList<MarketTaskData> filt = new ArrayList<MarketTaskData>();
            // This is the snapshot itself. The non-empty branch searches a copy of it, and the
            // empty branch hands it to publishResults, which copies its items into marketTitle
            // rather than keeping the list.
            ArrayList<MarketTaskData> marketDefault = marketTitleFilter;
            if(_constraint != null && _constraint.length() > 0)  {
                ArrayList<MarketTaskData> lItems = new ArrayList<MarketTaskData>();
                lItems.addAll(marketDefault);
                for(int i = 0, l = lItems.size(); i < l; i++){
                    MarketTaskData market = lItems.get(i);
                    // A substring match, so the query "tral" keeps a market named "Central
                    // Market".
                    if(market.getMarketname().toLowerCase().contains(_constraint))
                        filt.add(market);
                }
                result.count = filt.size();
                result.values =  filt ;
            } else {
                result.values = marketDefault;
                result.count = marketDefault.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Filter runs performFiltering on a worker thread and delivers this call on the UI
            // thread; clearing and refilling in place keeps marketTitle and the caller's list the
            // same object.
            ArrayList<MarketTaskData> filteredList = (ArrayList<MarketTaskData>)filterResults.values;
            marketTitle.clear();
            marketTitle.addAll(filteredList);
            // Redraws rows and headers, whose counts are recomputed from the new list.
            notifyDataSetChanged();
        }
    }
}
