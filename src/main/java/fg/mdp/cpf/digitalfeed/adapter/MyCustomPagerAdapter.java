/*
 * ViewPager adapter that builds one ImageView per PictureModel, loads its URL with Picasso, and
 * removes the view when the pager drops the page.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.PictureModel;

import java.util.ArrayList;

/**
 * Pager of a market's or shop's pictures from the server, to view only.
 */
public class MyCustomPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<PictureModel> pictureModelArrayList;

    public MyCustomPagerAdapter(Context context, ArrayList<PictureModel> pictures) {
        this.context = context;
        // The list is kept by reference; getCount and instantiateItem read it on each call.
        pictureModelArrayList = pictures;
    }

    public void updateList(ArrayList<PictureModel> arrPicture) {
        pictureModelArrayList = arrPicture;
        // Together with POSITION_NONE in getItemPosition, this makes the pager rebuild every page
        // for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictureModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView im = new ImageView(context);
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads asynchronously; the placeholder shows until then and stays after a failed
        // load.
        Picasso.with(context).load(pictureModelArrayList.get(position).getUrl())
                .placeholder(R.drawable.no_photos_image)
                .error(R.drawable.no_photos_image)
                .into(im);
        container.addView(im);
        return im;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
