/*
 * A RecyclerView adapter that lists places, showing each one's name and vicinity in a list_places
 * row. setDataPlaceList replaces the contents with a copy of the given list and refreshes. A tap
 * on a row's LL_placelist layout is passed to the registered OnItemClickListener as the row's
 * current adapter position.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.PlaceDetail;

import java.util.ArrayList;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.ViewHolder> {

    Context context;
    ArrayList<PlaceDetail> placeDetails;
    OnItemClickListener onItemClickListener;

    @Override
    public PlaceListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_places, viewGroup, false);
        return new ViewHolder(view);
    }

    public PlaceListAdapter(Context context) {
        this.context = context;
        // Starts empty, so the list shows no rows until setDataPlaceList is called.
        placeDetails = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.name.setText(placeDetails.get(i).getName());
        viewHolder.vicinity.setText(placeDetails.get(i).getVicinty());
        Log.d("name", placeDetails.get(i).getName());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return placeDetails.size();
    }


    public void setDataPlaceList(ArrayList<PlaceDetail> dataPlaceList) {
        // A new list is filled from the argument, so later changes to the caller's list do not
        // affect the rows shown.
        placeDetails = new ArrayList<>();
        placeDetails.addAll(dataPlaceList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView vicinity;
        public LinearLayout ll;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            vicinity = (TextView) itemView.findViewById(R.id.vicinity);
            ll = (LinearLayout) itemView.findViewById(R.id.LL_placelist);
            // Only the LL_placelist layout takes clicks. Taps elsewhere in the row are not
            // reported.
            ll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are silently ignored.
            if (onItemClickListener != null) {
                // Uses the adapter position at click time rather than the index from binding, so
                // the reported index follows later inserts and removals.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
