/*
 * Turns image files into Base64 strings for upload, reading EXIF orientation so pictures come out
 * upright. It sends shop, market and profile pictures through Connections. It also builds round
 * 100 by 100 profile bitmaps from a URL or a file. The upload methods call the converters, which
 * call getImageOrientation, then strip line breaks before handing the text to Connections. The URL
 * download opens a network connection, so on Android it must run off the main thread, and
 * makeImageCircle recycles the bitmap passed to it.
 */
package fg.mdp.cpf.digitalfeed.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

// make Image from bitmap to base64
public class imageUtil {
    private static final String TAG = imageUtil.class.getSimpleName();

    /**
     * make image to base64 go to API
     *
     * @return string image base64
     */
    public static String convertToBase64TypeFile(String imagePath) {
        String encodedImage = "";
        File file = new File(imagePath);
        // The buffer is sized to the file's length and filled by a single read; a missing file or
        // a read error is caught, and an empty string is returned.
        byte b[] = new byte[(int) file.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(b);
            encodedImage = Base64.encodeToString(b,
                    Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        Log.d(TAG, "--------------convertToBase64TypeFile----------------");
        Log.d(TAG, "convertToBase64 encodedImage " + encodedImage);
        Log.d(TAG, "----------------------------------------------------");
        return encodedImage;
    }

    //    scale, rotate and compress image, then encode it to base64
    public static String convertBitmapToBase64TypeFile(String imagePath) {
        String encodedImage = "";
        File file = new File(imagePath);
        // A missing file returns an empty string; an existing file must decode as an image, since
        // a null bitmap would make the scaling below throw.
        if (file.exists()) {
//            decode image to bitmap
            Matrix m = new Matrix();
            // The rotation angle comes from EXIF, so a photo the camera stored sideways comes out
            // upright once the matrix is applied.
            m.postRotate(getImageOrientation(file.getAbsolutePath()));
            // The decoded image is scaled to 30 percent before rotating, so the rotation works on
            // the smaller bitmap, e.g. 4000 by 3000 becomes 1200 by 900, and a 90 degree EXIF
            // angle then gives 900 by 1200.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            //Resize the image
            Bitmap resized = Bitmap.createScaledBitmap(myBitmap, (int) (myBitmap.getWidth() * 0.3), (int) (myBitmap.getHeight() * 0.3), true);
            Bitmap bitmapRotate = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
                    resized.getHeight(), m, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 60 keeps the upload text small; Base64.DEFAULT wraps its output into
            // lines, which the upload methods strip afterwards.
            bitmapRotate.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
            //        encoder image to string base64
            encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            Log.d(TAG, "------------convertBitmapToBase64TypeFile--------------");
            Log.d(TAG, "convertToBase64 encodedImage " + encodedImage);
            Log.d(TAG, "----------------------------------------------------");
        }

        return encodedImage;
    }

    /**
     * Same steps as convertBitmapToBase64TypeFile, but scaled to 5 percent and stored as PNG, e.g.
     * 4000 by 3000 becomes 200 by 150. A side under 20 pixels scales to 0, which
     * createScaledBitmap rejects with an exception. PNG is lossless, so the quality 100 does not
     * change the output.
     */
    public static String convertBitmapToBase64TypeFileProfile(String imagePath) {
        String encodedImage = "";
        File file = new File(imagePath);
        if (file.exists()) {
            //            decode image to bitmap
            Matrix m = new Matrix();
            m.postRotate(getImageOrientation(file.getAbsolutePath()));
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
//        Resize the image
            Bitmap resized = Bitmap.createScaledBitmap(myBitmap, (int) (myBitmap.getWidth() * 0.05), (int) (myBitmap.getHeight() * 0.05), true);
            Bitmap bitmapRotate = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
                    resized.getHeight(), m, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmapRotate.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            //        encoder image to string base64
            encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            Log.d(TAG, "------------convertBitmapToBase64TypeFile--------------");
            Log.d(TAG, "convertToBase64 encodedImage " + encodedImage);
            Log.d(TAG, "----------------------------------------------------");
        }
        return encodedImage;
    }

    /**
     * get image orientation for use rotate bitmap image
     *
     * @return image orientation int
     */
    public static int getImageOrientation(String imagePath) {
        // Returns 0 for normal, missing, unreadable or mirrored orientations; only the three pure
        // rotation tags give 90, 180 or 270.
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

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

    /**
     * upload data image base64 type to API
     *
     * @param shopId        id shop
     * @param arrayListPic add image array
     */
    public static HEAD uploadImageShop(String shopId, ArrayList<PictureModel> arrayListPic) {
        // An empty list, or one whose paths are all empty, returns this fresh HEAD without any
        // upload; otherwise the HEAD from the last upload is returned.
        HEAD headShop = new HEAD();
        for (int i = 0; i < arrayListPic.size(); i++) {
            // Pictures already on the server have no local path and are not sent again.
            if (arrayListPic.get(i).getPath().isEmpty()) continue;
            // Base64.DEFAULT inserts line breaks, so they are removed to send the image to the API
            // as one unbroken string.
            String dataConvertDirToBase64 = convertBitmapToBase64TypeFile(arrayListPic.get(i).getPath()).replace("\n", "");
            headShop = Connections.uploadShopImage(shopId, dataConvertDirToBase64);
        }
        return headShop;
    }

    /**
     * upload data image base64 type to API
     *
     * @param marketID        id market
     * @param arrayListPic add image array
     */
    public static HEAD uploadImageMarket(String marketID, ArrayList<PictureModel> arrayListPic) {
        // An empty list, or paths that are all empty, returns this fresh HEAD untouched.
        HEAD headMarket = new HEAD();
        // One upload per picture, and only the last HEAD is returned.
        for (int i = 0; i < arrayListPic.size(); i++) {
            // Pictures already on the server have no local path and are not sent again.
            if (arrayListPic.get(i).getPath().isEmpty()) continue;
            Log.d("arrayListPic", arrayListPic.get(i).getPath());
            String dataConvertDirToBase64 = convertBitmapToBase64TypeFile(arrayListPic.get(i).getPath()).replace("\n", "");
            headMarket = Connections.uploadMarketImage(marketID, dataConvertDirToBase64);
        }
        return headMarket;
    }

    //    upload image to shop profile
    public static HEAD uploadImageShopProfile(String shopId, String pathImg) {
        // Profile pictures go through the 5 percent PNG converter, and a missing file sends an
        // empty string.
        String dataConvertDirToBase64 = convertBitmapToBase64TypeFileProfile(pathImg).replace("\n", "");
        return Connections.uploadImageShopProfile(shopId, dataConvertDirToBase64);
    }

    /*  download bitmap from URL, null on failure */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        // MalformedURLException is an IOException, so a bad address also returns null, as does a
        // stream that does not decode as an image.
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        }
        return bitmap;
    }

    public static Bitmap getProfileImage(String pathURL) {
        Bitmap profileImg;
        Log.d("takeprofile", "get profile img from path : " + pathURL);
        // Both an empty path and the literal text "null" count as no picture and give the bundled
        // placeholder drawable; a null pathURL throws at equals.
        if (pathURL.equals("") || pathURL.equals("null")) {
            profileImg = BitmapFactory.decodeResource(systemInfo.getMainActivity().getResources(), R.drawable.no_profile_img_3x);
        } else {
//                get bitmap from path

            profileImg = getBitmapFromURL(pathURL);
            Log.d("takeprofile", "path not null make profile bitmap : " + profileImg);
            if (profileImg != null) {
//                resized bitmap
                profileImg = Bitmap.createScaledBitmap(profileImg, 100, 100, false);
                // The 100 by 100 copy made above, scaled without filtering, is recycled by
                // makeImageCircle, so only the circular result is kept.
                Bitmap circleImg = makeImageCircle(profileImg);
                Log.d("takeprofile", "profile img path is not null : " + profileImg.toString());
                profileImg = circleImg;
            } else {
                // A failed or undecodable download falls back to the same placeholder as an empty
                // path.
                profileImg = BitmapFactory.decodeResource(systemInfo.getMainActivity().getResources(), R.drawable.no_profile_img_3x);
            }
        }
        return profileImg;
    }

    /**
     * Returns a new ARGB_8888 bitmap holding the input clipped to a circle, and recycles the
     * input, so callers must not use the passed bitmap afterwards. The circle is centred with a
     * radius of half the width, e.g. 100 by 100 gives centre (50, 50) and radius 50; on a
     * non-square input the width sets the circle's size.
     */
    public static Bitmap makeImageCircle(Bitmap _profileImg) {
        Log.d("takeprofile", "make img circle");
        //                make bitmap circle
        Bitmap profileImgCircle = Bitmap.createBitmap(_profileImg.getWidth(), _profileImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(profileImgCircle);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, _profileImg.getWidth(), _profileImg.getHeight());
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the corners outside the circle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(_profileImg.getWidth() / 2, _profileImg.getHeight() / 2, _profileImg.getWidth() / 2, paint);
        // SRC_IN keeps the picture's pixels only where the circle was already drawn, which cuts
        // the image to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(_profileImg, rect, rect, paint);
        _profileImg.recycle();
        return profileImgCircle;
    }

    /**
     * Scales the file's image to 80 percent, rotates it by its EXIF angle, stretches it to 100 by
     * 100 and crops it to a circle. For example, 1000 by 800 becomes 800 by 640, then 640 by 800
     * after a 90 degree turn, then 100 by 100. The file must decode as an image, or the first
     * scaling throws.
     */
    public static Bitmap getPictureFormFile(File imgFile) {
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        //Resize the image
        Bitmap resized = Bitmap.createScaledBitmap(myBitmap, (int) (myBitmap.getWidth() * 0.8), (int) (myBitmap.getHeight() * 0.8), true);
//        rotate image
        Matrix m = new Matrix();
        m.postRotate(getImageOrientation(imgFile.getAbsolutePath()));
        Bitmap bitmapRotate = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
                resized.getHeight(), m, true);
        //Resize the image
        Bitmap profileBitmap = Bitmap.createScaledBitmap(bitmapRotate, 100, 100, false);
        //            make bitmap to circle
        return makeImageCircle(profileBitmap);
    }

    /**
     * Reads the file path from the DATA column of the first row returned for a content Uri; the
     * Uri must resolve to at least one row, because the value is read from that first row.
     */
    public static String getPath(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String file_path = cursor.getString(column_index);
        cursor.close();
        return file_path;
    }

}
