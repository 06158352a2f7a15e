/*
 * Shows a list of PictureModel entries as pages, each with an image and a delete button. When
 * addPictureFlag is true, every page decodes the local file at the model's path. Otherwise a
 * non-empty URL is loaded through Picasso at 450x315 with a placeholder, and an empty URL falls
 * back to the local file. Confirming the delete dialog removes the entry on the UI thread, reports
 * the remaining list and the removed ref id to Listener.onRemovePictureinAdapter, then refreshes.
 * Because getItemPosition returns POSITION_NONE, each refresh makes the pager rebuild its pages.
 */
package fg.mdp.cpf.digitalfeed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmerex.core.system.systemInfo;
import com.squareup.picasso.Picasso;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyCustomPagerAdapterTakePicture extends PagerAdapter{

    private static final String TAG = MyCustomPagerAdapterTakePicture.class.getSimpleName();
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<PictureModel> arrayEdit = new ArrayList<>();
    private ArrayList<PictureModel> pictureModelArrayList = new ArrayList<> ();
    /**
     * Fixed at construction and chooses the image source for every page: true means local files
     * only, false means a URL first with the file as fallback.
     */
    boolean addPictureFlag = true;
    public MyCustomPagerAdapterTakePicture(Context context, ArrayList<PictureModel> pictures, boolean addPictureFlag) {
        this.context = context;
        this.addPictureFlag = addPictureFlag;
        // The caller's list is kept by reference, not copied, so deletions made here also change
        // the caller's list.
        pictureModelArrayList = pictures;
    }
    public void updatePucture(ArrayList<PictureModel> arrPicture){
        pictureModelArrayList = arrPicture;
        notifyDataSetChanged();
        Logging.LogDebug(TAG,"updatePucture" + pictureModelArrayList.size());
    }
    @Override
    public int getCount() {

        return pictureModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the root view returned by instantiateItem, so this cast needs
        // item_delete's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_delete, container, false);
        final ImageView im = (ImageView) itemView.findViewById(R.id.imageView);
        ImageView image_delete = (ImageView) itemView.findViewById(R.id.image_delete);
        if (addPictureFlag) {
            File imgFile = new  File(pictureModelArrayList.get(position).getPath());
            // A missing file leaves the ImageView empty, but the page is still added so page count
            // and positions stay aligned with the list.
            if(imgFile.exists()){
                getPictureFormFile(im, imgFile);
                Logging.LogDebug(TAG,"addPucture imgFile : "+imgFile);
            }
            container.addView(itemView);
        }else{
            String url = pictureModelArrayList.get(position).getUrl();
            if(!url.isEmpty()){
                Picasso.with(context).load(url)
                        .placeholder(R.drawable.no_photos_image)
                        .error(R.drawable.no_photos_image)
                        .resize(450, 315)
                        .centerCrop()
                        .into(im);
            }else{
                File imgFile = new  File(pictureModelArrayList.get(position).getPath());
                if(imgFile.exists()){
                    getPictureFormFile(im, imgFile);
                    Logging.LogDebug(TAG,"updatePucture imgFile : "+imgFile);
                }
            }
            container.addView(itemView);
        }

        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                systemInfo.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The ref id is read before removal because it cannot be
                                        // recovered once the entry is gone. The position is the
                                        // one captured when this page was built. The refresh after
                                        // removal rebuilds the pages, so later pages capture
                                        // updated positions.
                                        int ref = pictureModelArrayList.get(position).getRef_id();
                                        pictureModelArrayList.remove(position);
                                        // The listener receives the already-shortened list, not
                                        // the removed model.
                                        Listener.onRemovePictureinAdapter.removePictureinAdapter(pictureModelArrayList,ref);
                                        notifyDataSetChanged();
                                    }
                                });

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("ยืนยันลบรูป").setPositiveButton("ใช่", dialogClickListener)
                        .setNegativeButton("ไม่", dialogClickListener).show();
            }
        });
        return itemView;
    }
    private void getPictureFormFile(final ImageView im, File imgFile) {
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        // Decodes the full image, then scales it to 80% per side, so a 4000x3000 photo becomes
        // 3200x2400 before rotation.
        Bitmap resized = Bitmap.createScaledBitmap(myBitmap,(int)(myBitmap.getWidth()*0.8), (int)(myBitmap.getHeight()*0.8), true);
        Matrix matrix = new Matrix();
        matrix.postRotate(getImageOrientation(imgFile.getAbsolutePath()));
        // Applies the EXIF rotation to the scaled copy. For 90 or 270 degrees the width and height
        // swap.
        Bitmap rotatedBitmap = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, true);

        im.setImageBitmap(rotatedBitmap);

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the three pure rotation values give
     * a non-zero result. A missing tag, any other tag value, or an IOException from reading the
     * file all give 0.
     */
    public static int getImageOrientation(String imagePath){
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view when the pager discards it. The same LinearLayout cast as
        // isViewFromObject applies.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
