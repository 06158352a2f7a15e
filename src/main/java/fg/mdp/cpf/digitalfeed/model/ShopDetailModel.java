/*
 * Fetches one shop's detail record from the backend and keeps it as an immutable-from-outside
 * value object plus a shared static list. The static setShopListMarketInfo passes a shop id to
 * Connections.doShoplistProductView, parses the response text as JSON, reads every field from the
 * object under "BODY", and builds an instance through the all-arguments constructor. On success it
 * replaces the static ShopDetail list with a one-element list holding that instance and returns
 * it. Callers read fields through the public getters, or read the latest fetched list through
 * getShopDetail after a fetch has run.
 */
package fg.mdp.cpf.digitalfeed.model;

import android.util.Log;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names differ from the JSON keys they come from, for example responsible_person maps to
 * responsible_personShop, geo_id to geoidShop and address to addressShop, so the mapping in
 * setShopListMarketInfo is the only place linking the two.
 */
public class ShopDetailModel {

    private int shop_id;
    private String shop_name;
    private String responsible_personShop;
    private String employee_name;
    private int market_id;
    private int geoidShop;
    private int geoidsectionShop;
    private int sectionShop;
    private int provinceid;
    private int cityid;
    private int districtid;
    private String roadname;
    private String alleyname;
    private String alleyno;
    private String placeno;
    private String phonenumber;
    private String opentime;
    private String closetime;
    private String register_date;
    private String laststatus;
    /**
     * Boxed rather than primitive: stays null on an instance made by the no-argument constructor,
     * while parsed instances always hold a value because getDouble returns a primitive that is
     * autoboxed.
     */
    private Double latitudeShop;
    private Double longitudeShop;
    private String faxno;
    private int village_no;
    /**
     * The four sell_ fields are read with getInt, so the server must send a numeric value for each
     * or the whole parse fails.
     */
    private int sell_pork;
    private int sell_chicken;
    private int sell_egg;
    private int sell_duck;
    private String surveytime;
    private String surveydate;
    private String product_id;
    private String addressShop;
    private String remarkShop;
    private String revoke;
    private String created_date;
    private String created_by;
    private String modified_date;
    private String modified_by;

    /**
     * Leaves every int at 0 and every String and Double at null; setShopListMarketInfo returns an
     * instance in this state when parsing fails.
     */
    public ShopDetailModel(){

    }

    /**
     * Twenty-two of the parameters share the types int or String, so an argument swapped at the
     * call site, such as provinceid and cityid, still compiles and silently stores values in the
     * wrong fields; keep the order aligned with the call in setShopListMarketInfo.
     */
    public ShopDetailModel(int shop_id, String shop_name, String responsible_personShop, String employee_name, int market_id, int geoidShop, int geoidsectionShop, int sectionShop, int provinceid, int cityid, int districtid, String roadname, String alleyname, String alleyno, String placeno, String phonenumber, String opentime, String closetime, String register_date, String laststatus, Double latitudeShop, Double longitudeShop, String faxno, int village_no, int sell_pork, int sell_chicken, int sell_egg, int sell_duck, String surveytime, String surveydate, String product_id, String addressShop, String remarkShop, String revoke, String created_date, String created_by, String modified_date, String modified_by) {
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.responsible_personShop = responsible_personShop;
        this.employee_name = employee_name;
        this.market_id = market_id;
        this.geoidShop = geoidShop;
        this.geoidsectionShop = geoidsectionShop;
        this.sectionShop = sectionShop;
        this.provinceid = provinceid;
        this.cityid = cityid;
        this.districtid = districtid;
        this.roadname = roadname;
        this.alleyname = alleyname;
        this.alleyno = alleyno;
        this.placeno = placeno;
        this.phonenumber = phonenumber;
        this.opentime = opentime;
        this.closetime = closetime;
        this.register_date = register_date;
        this.laststatus = laststatus;
        this.latitudeShop = latitudeShop;
        this.longitudeShop = longitudeShop;
        this.faxno = faxno;
        this.village_no = village_no;
        this.sell_pork = sell_pork;
        this.sell_chicken = sell_chicken;
        this.sell_egg = sell_egg;
        this.sell_duck = sell_duck;
        this.surveytime = surveytime;
        this.surveydate = surveydate;
        this.product_id = product_id;
        this.addressShop = addressShop;
        this.remarkShop = remarkShop;
        this.revoke = revoke;
        this.created_date = created_date;
        this.created_by = created_by;
        this.modified_date = modified_date;
        this.modified_by = modified_by;
    }

    /**
     * Returns either a fully parsed record or the blank default instance; it never returns null
     * from the catch path. Example: if the response lacks "fax_no", getString throws
     * JSONException, the catch prints it, the returned object has getShop_id() 0 and
     * getShop_name() null, and the static list keeps whatever the previous successful call stored.
     */
    public static ShopDetailModel setShopListMarketInfo(String Shopid) {
        Log.d("nameShop", "::" + Shopid);
        ShopDetailModel ShopDetail = new ShopDetailModel();
        // A one-element list is built only so setShopDetail can receive the parsed record in list
        // form.
        ArrayList<ShopDetailModel> _ShopDetail = new ArrayList<>();

        // The response wrapper exposes the raw body text through getResponse, which is parsed
        // below; no parsing happens before this call returns.
        HEAD rep = Connections.doShoplistProductView(Shopid);

        try {
            JSONObject response = new JSONObject(rep.getResponse());
            Log.d(null, "testrep1234 " + rep);
            // The body must be a JSON object under the exact key "BODY"; an absent key or an array
            // there makes getJSONObject throw and sends control to the catch.
            JSONObject jsonObjectShop = response.getJSONObject("BODY");

            // Every key below is read with a required getter, so a single missing or mistyped
            // field aborts the whole record rather than leaving just that field empty.
            int shop_id = jsonObjectShop.getInt("shop_id");
            String shop_name = jsonObjectShop.getString("shop_name");
            String responsible_personShop = jsonObjectShop.getString("responsible_person");
            String employee_name = jsonObjectShop.getString("employee_name");
            int market_id= jsonObjectShop.getInt("market_id");
            int geoidShop = jsonObjectShop.getInt("geo_id");
            int geoidsectionShop = jsonObjectShop.getInt("geo_id_section");
            int sectionShop = jsonObjectShop.getInt("section");
            int provinceid = jsonObjectShop.getInt("province_id");
            int cityid = jsonObjectShop.getInt("city_id");
            int districtid = jsonObjectShop.getInt("district_id");
            String roadname = jsonObjectShop.getString("road_name");
            String alleyname = jsonObjectShop.getString("alley_name");
            String alleyno = jsonObjectShop.getString("alley_no");
            String placeno = jsonObjectShop.getString("place_no");
            String phonenumber = jsonObjectShop.getString("phone_number");
            String opentime = jsonObjectShop.getString("open_time");
            String closetime = jsonObjectShop.getString("close_time");
            String register_date = jsonObjectShop.getString("register_date");
            String laststatus = jsonObjectShop.getString("last_status");
            // The coordinates must be numeric; a text value that cannot be read as a number throws
            // and discards the record.
            Double latitudeShop = jsonObjectShop.getDouble("latitude");
            Double longitudeShop = jsonObjectShop.getDouble("longitude");
            String faxno = jsonObjectShop.getString("fax_no");
            int village_no = jsonObjectShop.getInt("village_no");
            int sell_pork = jsonObjectShop.getInt("sell_pork");
            int sell_chicken = jsonObjectShop.getInt("sell_chicken");
            int sell_egg = jsonObjectShop.getInt("sell_egg");
            int sell_duck = jsonObjectShop.getInt("sell_duck");
            String surveytime = jsonObjectShop.getString("survey_time");
            String surveydate = jsonObjectShop.getString("survey_date");
            String product_id = jsonObjectShop.getString("product_id");
            String addressShop = jsonObjectShop.getString("address");
            String remarkShop = jsonObjectShop.getString("remark");
            String revoke = jsonObjectShop.getString("revoke");
            String created_date = jsonObjectShop.getString("created_date");
            String created_by = jsonObjectShop.getString("created_by");
            String modified_date = jsonObjectShop.getString("modified_date");
            String modified_by = jsonObjectShop.getString("modified_by");

            // The placeholder instance is replaced only after all thirty-eight reads succeed, so a
            // partial parse never leaks half-filled values to the caller.
            ShopDetail = new ShopDetailModel(shop_id, shop_name, responsible_personShop, employee_name,market_id,geoidShop,geoidsectionShop,sectionShop,provinceid,cityid,districtid,roadname,alleyname,alleyno,placeno,phonenumber,opentime,closetime,register_date,laststatus,latitudeShop,longitudeShop,faxno,village_no,sell_pork,sell_chicken,sell_egg,sell_duck,surveytime,surveydate,product_id,addressShop,remarkShop,revoke,created_date,created_by,modified_date,modified_by);
            _ShopDetail.add(ShopDetail);
            // Replaces rather than appends to the shared list, so after fetching shop B the record
            // for shop A is no longer available through getShopDetail.
            setShopDetail(_ShopDetail);


        } catch (JSONException e) {
            // The failure is only printed; callers can detect it solely by the default values in
            // the returned object, such as a shop id of 0.
            e.printStackTrace();
        }
        // No toString is defined in this class, so this logs the default object representation
        // rather than field values.
        Log.d("Shoplist", ShopDetail + "");
        return ShopDetail;
    }

    public int getShop_id() {
        return shop_id;
    }

    /**
     * Setters are private, so code outside this class can only read a record; its values come from
     * the constructor.
     */
    private void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    private void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getResponsible_personShop() {
        return responsible_personShop;
    }

    private void setResponsible_personShop(String responsible_personShop) {
        this.responsible_personShop = responsible_personShop;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    private void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public int getMarket_id() {
        return market_id;
    }

    private void setMarket_id(int market_id) {
        this.market_id = market_id;
    }

    public int getGeoidShop() {
        return geoidShop;
    }

    private void setGeoidShop(int geoidShop) {
        this.geoidShop = geoidShop;
    }

    public int getGeoidsectionShop() {
        return geoidsectionShop;
    }

    private void setGeoidsectionShop(int geoidsectionShop) {
        this.geoidsectionShop = geoidsectionShop;
    }

    public int getSectionShop() {
        return sectionShop;
    }

    private void setSectionShop(int sectionShop) {
        this.sectionShop = sectionShop;
    }

    public int getProvinceid() {
        return provinceid;
    }

    private void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    private void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getDistrictid() {
        return districtid;
    }

    private void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public String getRoadname() {
        return roadname;
    }

    private void setRoadname(String roadname) {
        this.roadname = roadname;
    }

    public String getAlleyname() {
        return alleyname;
    }

    private void setAlleyname(String alleyname) {
        this.alleyname = alleyname;
    }

    public String getAlleyno() {
        return alleyno;
    }

    private void setAlleyno(String alleyno) {
        this.alleyno = alleyno;
    }

    public String getPlaceno() {
        return placeno;
    }

    private void setPlaceno(String placeno) {
        this.placeno = placeno;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    private void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getOpentime() {
        return opentime;
    }

    private void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getClosetime() {
        return closetime;
    }

    private void setClosetime(String closetime) {
        this.closetime = closetime;
    }

    public String getRegister_date() {
        return register_date;
    }

    private void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getLaststatus() {
        return laststatus;
    }

    private void setLaststatus(String laststatus) {
        this.laststatus = laststatus;
    }

    /**
     * Returns null on a default-constructed instance, so unboxing the result to double at a call
     * site would throw NullPointerException after a failed fetch.
     */
    public Double getLatitudeShop() {
        return latitudeShop;
    }

    private void setLatitudeShop(Double latitudeShop) {
        this.latitudeShop = latitudeShop;
    }

    public Double getLongitudeShop() {
        return longitudeShop;
    }

    private void setLongitudeShop(Double longitudeShop) {
        this.longitudeShop = longitudeShop;
    }

    public String getFaxno() {
        return faxno;
    }

    private void setFaxno(String faxno) {
        this.faxno = faxno;
    }

    public int getVillage_no() {
        return village_no;
    }

    private void setVillage_no(int village_no) {
        this.village_no = village_no;
    }

    /**
     * Returned exactly as the server sent it; this class assigns no meaning to particular values.
     */
    public int getSell_pork() {
        return sell_pork;
    }

    private void setSell_pork(int sell_pork) {
        this.sell_pork = sell_pork;
    }

    public int getSell_chicken() {
        return sell_chicken;
    }

    private void setSell_chicken(int sell_chicken) {
        this.sell_chicken = sell_chicken;
    }

    public int getSell_egg() {
        return sell_egg;
    }

    private void setSell_egg(int sell_egg) {
        this.sell_egg = sell_egg;
    }

    public int getSell_duck() {
        return sell_duck;
    }

    private void setSell_duck(int sell_duck) {
        this.sell_duck = sell_duck;
    }

    public String getSurveytime() {
        return surveytime;
    }

    private void setSurveytime(String surveytime) {
        this.surveytime = surveytime;
    }

    public String getSurveydate() {
        return surveydate;
    }

    private void setSurveydate(String surveydate) {
        this.surveydate = surveydate;
    }

    public String getProduct_id() {
        return product_id;
    }

    private void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAddressShop() {
        return addressShop;
    }

    private void setAddressShop(String addressShop) {
        this.addressShop = addressShop;
    }

    public String getRemarkShop() {
        return remarkShop;
    }

    private void setRemarkShop(String remarkShop) {
        this.remarkShop = remarkShop;
    }

    public String getRevoke() {
        return revoke;
    }

    private void setRevoke(String revoke) {
        this.revoke = revoke;
    }

    public String getCreated_date() {
        return created_date;
    }

    private void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    private void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getModified_date() {
        return modified_date;
    }

    private void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getModified_by() {
        return modified_by;
    }

    private void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }

    /**
     * Shared by all callers in the process and holding the result of the most recent successful
     * fetch; it starts as an empty list and stays empty until a fetch succeeds.
     */
    private static ArrayList<ShopDetailModel> ShopDetail = new ArrayList<>();

    /**
     * Returns the live list reference, so a caller that adds or removes entries changes what every
     * later caller sees.
     */
    public static ArrayList<ShopDetailModel> getShopDetail() {
        return ShopDetail;
    }

    /**
     * Stores the given list reference directly, so later changes to the caller's list show through
     * getShopDetail; passing null makes getShopDetail return null.
     */
    public static void setShopDetail(ArrayList<ShopDetailModel> shopDetail) {
        ShopDetail = shopDetail;
    }
}
