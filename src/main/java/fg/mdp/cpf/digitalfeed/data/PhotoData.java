/*
 * Keeps one shared store of picture lists and loads market or shop pictures from the server. Each
 * loader calls Connections, reads the JSON text from the returned HEAD, takes the array under BODY
 * and turns each entry into a PictureModel. It then returns the result and also saves its list in
 * pictureModelsMarket or pictureModelsShop. Market entries get shop id -1 and shop entries get
 * market id -1. Instance creates the store on first use; ReleaseInstance drops it so the next call
 * starts with empty lists.
 */
package fg.mdp.cpf.digitalfeed.data;

import android.graphics.Bitmap;
import android.util.Log;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.model.MarketPictureModel;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.model.listSelect;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoData {
    private static PhotoData instance;

    public MarketPictureModel pictureModel = new MarketPictureModel();
    public ArrayList<PictureModel> pictureModelsMarket= new ArrayList<>();
    public ArrayList<PictureModel> pictureModelsShop= new ArrayList<>();
    public Boolean isUpdateOK = false;
    public ArrayList<listSelect> listSelectFromShop =new ArrayList<>();
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public static PhotoData Instance() {
        if (instance == null) {
            instance = new PhotoData();
        }
        return instance;
    }

    public static void ReleaseInstance() {
        instance = null;
    }

    public MarketPictureModel LoadMarketPictureFromServer(String MarketId)
    {
        MarketPictureModel pictures =new MarketPictureModel();
        HEAD rep = Connections.getImageMarket(MarketId);
        JSONObject response;
        try {
            // A JSONException anywhere below skips the rest, and the method still returns whatever
            // was built, after storing its list in the field.
            response = new JSONObject(rep.getResponse());
            Log.e("ictureFromServer","testrep1234 "+ rep);
            // The BODY value is read as text and parsed again, so it may arrive as an array or as
            // a string holding one.
            JSONArray jsonArrayPicture = new JSONArray(response.getString("BODY"));
            JSONObject jsonObjectPic ;
            int ref_id;
            int shop_id;
            int market_id = 0;
            String url;
            ArrayList<PictureModel> _picList = new ArrayList<PictureModel>();
            if (jsonArrayPicture.length() > 0) {
                for (int j = 0; j < jsonArrayPicture.length(); j++) {
                    jsonObjectPic = jsonArrayPicture.getJSONObject(j);
                    // get().toString() lets ids come as numbers or as quoted text, e.g. 7 or "7";
                    // text such as "7.5" throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    ref_id = Integer.parseInt(jsonObjectPic.get("ref_id").toString());
                    shop_id = -1;
                    url = jsonObjectPic.getString("url");
                    market_id = Integer.parseInt(jsonObjectPic.get("market_id").toString());
                    // Set on every entry, so the last entry's market id wins.
                    pictures.setMarketId(market_id);
                    _picList.add(new PictureModel(ref_id, market_id, shop_id, url, true, ""));
                    pictures.setArrayListPictureModel(_picList);

                }

            } else {
                // An empty array gives an empty list and market id 0, the initial value of
                // market_id.
                pictures.setArrayListPictureModel(new ArrayList<PictureModel>());
                pictures.setMarketId(market_id);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        pictureModelsMarket = pictures.getArrayListPictureModel();
        return pictures;


    }

    /**
     * Same flow as the market loader, keyed by shop; here the market id is set to -1 only when the
     * array is empty.
     */
    public MarketPictureModel LoadShopictureFromServer(String ShopId)
    {
        MarketPictureModel pictures =new MarketPictureModel();
        HEAD rep = Connections.getImageShop(ShopId);
        JSONObject response;
        try {
            response = new JSONObject(rep.getResponse());
            Log.e("ictureFromServer","testrep1234 "+ rep);
            JSONArray jsonArrayPicture = new JSONArray(response.getString("BODY"));
            JSONObject jsonObjectPic ;
            int ref_id;
            int shop_id;
            int market_id;
            String url;
            ArrayList<PictureModel> _picList = new ArrayList<PictureModel>();
            if (jsonArrayPicture.length() > 0) {
                for (int j = 0; j < jsonArrayPicture.length(); j++) {
                    jsonObjectPic = jsonArrayPicture.getJSONObject(j);
                    ref_id = Integer.parseInt(jsonObjectPic.get("ref_id").toString());
                    shop_id = Integer.parseInt(jsonObjectPic.get("shop_id").toString());
                    url = jsonObjectPic.getString("url");
                    market_id = -1;
                    _picList.add(new PictureModel(ref_id, market_id, shop_id, url, true, ""));
                    pictures.setArrayListPictureModel(_picList);

                }

            } else {
                pictures.setArrayListPictureModel(new ArrayList<PictureModel>());
                pictures.setMarketId(-1);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        pictureModelsShop=pictures.getArrayListPictureModel();
        return pictures;


    }

}
