/*
 * Static registry of single-slot callbacks. Each setter replaces the one listener of its kind, and
 * other code reads the public static fields to notify whoever registered last. The fields start
 * null and are never reset here, so callers must check for null before invoking one. A registered
 * listener stays referenced until another replaces it.
 */
package fg.mdp.cpf.digitalfeed.listener;

import fg.mdp.cpf.digitalfeed.model.PictureModel;

import java.util.ArrayList;

public class  Listener {


    public static OnShowBrandNameShop onShowBrandNameShop;
    public static OnShowTextShopOther onShowTextShopOther;
    public static UploadPictureFinish uploadPictureFinish;
    public static OnRemovePictureinAdapter onRemovePictureinAdapter;
    public static OnPositionMarketID onPositionMarketID;

    public static void setOnShowBrandNameShop(OnShowBrandNameShop _OnShowBrandNameShop) {
        onShowBrandNameShop = _OnShowBrandNameShop;
    }

    public static void setOnShowTextShopOther(OnShowTextShopOther _onShowTextShopOther) {
        onShowTextShopOther = _onShowTextShopOther;
    }

    public static void setUploadPictureFinish(UploadPictureFinish _uploadPictureFinish) {
        uploadPictureFinish = _uploadPictureFinish;
    }

    public static void setOnRemovePictureinAdapter(OnRemovePictureinAdapter _onRemovePictureinAdapter) {
        onRemovePictureinAdapter = _onRemovePictureinAdapter;
    }

    /**
     * Unlike the other setters, this name drops the On prefix; it still fills onPositionMarketID.
     */
    public static void setPositionMarketID(OnPositionMarketID _onPositionMarketID){
        onPositionMarketID=_onPositionMarketID;
    }

    public interface OnShowBrandNameShop {
        void setTextShowBrandNameShop(String text);
    }

    public interface OnShowTextShopOther {
        void sentEnableTextOther(int spinnerSelected );
    }

    public interface UploadPictureFinish {
        void uploadPictureFinish(ArrayList<PictureModel> lstSourceResults);
    }

    public interface OnRemovePictureinAdapter {
        /**
         * The list and refId are passed together, so the implementer decides how refId selects
         * what to remove.
         */
        void removePictureinAdapter(ArrayList<PictureModel> lstSourceResults, int refId);
    }

    public interface OnPositionMarketID{
        void positionMarketID(int position);
    }
}
