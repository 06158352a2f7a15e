/*
 * Loads brands and units from one backend response and keeps them in two static lists shared by
 * every instance. loadBrandInfo fetches through Connections.doBrandandUnit and parses BODY.brands
 * into full brand records, downloading each logo bitmap synchronously. It then parses BODY.units
 * into unit-only records of the same class. Brand records leave the unit fields null, and unit
 * records leave brand_id at 0 and the other brand fields null. The logo downloads block the
 * calling thread, so on Android loadBrandInfo cannot run on the main thread.
 */
package fg.mdp.cpf.digitalfeed.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  BrandData {

    /**
     * Static, so every instance sees one list. loadBrandInfo clears and refills it, which means a
     * list returned earlier changes on the next load.
     */
    private static ArrayList<BrandData> arrBrandData = new ArrayList<BrandData>();
    private BrandData brandData;

    public int brand_id;
    public String brand_code;
    public String brand_name_th;
    public String brand_name_en;
    public String brand_desc;
    public String icon;
    public String created_date;
    public String created_by;
    public String url;
    /**
     * Written by loadBrandInfo on the instance it runs on; after a load it holds the URL of the
     * last brand parsed.
     */
    public URL url1;
    public Bitmap bmp;

    public  String   unit_id;
    public  String   unit_code;
    public  String   unit_name_th;

    /**
     * Unit records from the last load. They are cleared at the same time as arrBrandData.
     */
    public static ArrayList<BrandData> arraylistUnit = new ArrayList<BrandData>();

    public BrandData() {
    }

    public BrandData(int brand_id, String brand_code, String brand_name_th, String brand_name_en, String brand_desc, String icon, String created_date, String created_by, String url, Bitmap bmp) {
        this.brand_id = brand_id;
        this.brand_code = brand_code;
        this.brand_name_th = brand_name_th;
        this.brand_name_en = brand_name_en;
        this.brand_desc = brand_desc;
        this.icon = icon;
        this.created_date = created_date;
        this.created_by = created_by;
        this.url = url;
        this.bmp = bmp;
    }

    /**
     * Unit-only record: brand_id stays 0 and the brand strings and bmp stay null.
     */
    public BrandData(String unit_id, String unit_code, String unit_name_th) {
        this.unit_id = unit_id;
        this.unit_code = unit_code;
        this.unit_name_th = unit_name_th;
    }

    public ArrayList<BrandData> loadBrandInfo() {

        // Both lists are emptied before fetching, so a failed or partial parse leaves them empty
        // or partly filled, never holding stale data.
        arrBrandData.clear();
        arraylistUnit.clear();

        brandData = new BrandData();

        // If rep is null, rep.getResponse() throws NullPointerException; the catch below swallows
        // it and the method returns the emptied list.
        HEAD rep = Connections.doBrandandUnit();

        try {
            JSONObject jsnObj = new JSONObject(rep.getResponse());
            // A missing BODY throws JSONException, which skips both loops.
            JSONObject jsonObjBody = jsnObj.getJSONObject("BODY");

                JSONArray jsnArrayBrand = new JSONArray(jsonObjBody.getString("brands"));

                for (int i = 0; i < jsnArrayBrand.length(); i++) {

                    JSONObject jsnObjBrand = jsnArrayBrand.getJSONObject(i);
                    int brand_id = jsnObjBrand.getInt("brand_id");
                    String brand_code = jsnObjBrand.getString("brand_code");
                    String brand_name_th = jsnObjBrand.getString("brand_name_th");
                    String brand_name_en = jsnObjBrand.getString("brand_name_en");
                    String brand_desc = jsnObjBrand.getString("brand_desc");
                    String icon = jsnObjBrand.getString("icon");
                    String created_date = jsnObjBrand.getString("created_date");
                    String created_by = jsnObjBrand.getString("created_by");
                    String url = jsnObjBrand.getString("url");
                    // An invalid url or a failed download is only printed. The brand is still
                    // added, without a logo.
                    Bitmap bmp = null;
                    try {
                        url1 = new URL(url);
                        // BitmapFactory.decodeStream returns null when the bytes are not an image,
                        // so bmp may be null even without an exception.
                        bmp = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    arrBrandData.add(new BrandData(brand_id, brand_code, brand_name_th, brand_name_en, brand_desc, icon, created_date, created_by, url,bmp));
                }

                // Units are read only after every brand parsed. A JSONException in any brand entry
                // jumps to the catch, so arraylistUnit stays empty even if units were valid.
                JSONArray jsnArrayUnit = new JSONArray(jsonObjBody.getString("units"));

                for (int i = 0; i < jsnArrayUnit.length(); i++) {

                    JSONObject jsnObjUnit = jsnArrayUnit.getJSONObject(i);
                    String unitID = jsnObjUnit.getString("unit_id");
                    String unitCode = jsnObjUnit.getString("unit_code");
                    String unitName = jsnObjUnit.getString("unit_name_th");

                    arraylistUnit.add(new BrandData(unitID, unitCode, unitName));

                    // Logs the running unit count after each add, e.g. 1, 2, 3 for three units.
                    Log.d("size", String.valueOf(arraylistUnit.size()));
            }

            this.setArrBrandData(arrBrandData);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Returns the shared static list itself, which may be partial if parsing stopped midway.
        return  arrBrandData;
    }

    public static ArrayList<BrandData> getArrBrandData() {
        return arrBrandData;
    }

    public static void setArrBrandData(ArrayList<BrandData> arrBrandData) {
        BrandData.arrBrandData = arrBrandData;
    }
}
