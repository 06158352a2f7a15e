/*
 * Holds one market's record (location, address, contact, survey times, market type and status)
 * together with the list of its shops, and builds that record from a server reply.
 * setMarketListShopInfo fetches the reply for a market id through
 * Connections.doMarketListShopView, parses its text as JSON and reads every market field from the
 * BODY object. It turns each entry of the shops array into a MarketDetailModel. All parsed values
 * then go into the full constructor in a single call, with checkHeader turning the last_status
 * letter into a number. There are getters and no setters, so after construction the fields change
 * only through the list reference the object hands out.
 */
package fg.mdp.cpf.digitalfeed.model;

import android.util.Log;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketListShopViewData {

    private int marketId;
    private String lastStatus;
    private String marketName;
    /**
     * Boxed Doubles: the parser always fills them from getDouble, but an instance made by the
     * no-argument constructor leaves them null, and unboxing them would then throw
     * NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private int geo_id;
    private String geo_name;
    private int geo_id_section;
    private int section;
    private int province_id;
    private String province_name_th;
    private int city_id;
    private String city_name_th;
    private int district_id;
    private String district_name_th;
    private String road_name;
    private String alley_name;
    private String alley_no;
    private String place_no;
    private String phone_number;
    private String open_time;
    private String close_time;
    private String survey_date;
    private String survey_time;
    private String address;
    private String remark;
    private String fax_no;
    private String market_type_id;
    private String market_type_desc_en;
    private String market_type_desc_th;
    private String responsible_person;
    /**
     * Numeric form of lastStatus. setMarketListShopInfo derives it with checkHeader, but the full
     * constructor takes it as a separate argument and never checks it against lastStatus.
     */
    private int lastStatusId;
    /**
     * Shops belonging to this market, in the same order as the entries of the reply's shops array.
     */
    private ArrayList<MarketDetailModel> shopListMarketViewDataList;
    private ArrayList<MarketListShopViewData> marketListShopViewDatas;

    /**
     * Leaves the ints at 0 and the strings, Doubles and lists at null. setMarketListShopInfo
     * returns an instance in this state when the reply cannot be parsed.
     */
    public MarketListShopViewData() {

    }

    /**
     * Every parameter is positional, and many neighbouring ones are Strings. Swapping two of them
     * still compiles but stores the values in the wrong fields, so callers must keep exactly this
     * order.
     */
    public MarketListShopViewData(int marketId,
                                  String lastStatus,
                                  String marketName,
                                  Double latitude,
                                  Double longitude,
                                  int geo_id,
                                  String geo_name,
                                  int geo_id_section,
                                  int section,
                                  int province_id,
                                  String province_name_th,
                                  int city_id,
                                  String city_name_th,
                                  int district_id,
                                  String district_name_th,
                                  String road_name,
                                  String alley_name,
                                  String alley_no,
                                  String place_no,
                                  String phone_number,
                                  String open_time,
                                  String close_time,
                                  String survey_date,
                                  String survey_time,
                                  String address,
                                  String remark,
                                  String fax_no,
                                  String market_type_id,
                                  String market_type_desc_en,
                                  String market_type_desc_th,
                                  String responsible_person,
                                  int lastStatusId,
                                  ArrayList<MarketDetailModel> shopListMarketViewDatas) {

        this.marketId = marketId;
        this.lastStatus = lastStatus;
        this.marketName = marketName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geo_id = geo_id;
        this.geo_name = geo_name;
        this.geo_id_section = geo_id_section;
        this.section = section;
        this.province_id = province_id;
        this.province_name_th = province_name_th;
        this.city_id = city_id;
        this.city_name_th = city_name_th;
        this.district_id = district_id;
        this.district_name_th = district_name_th;
        this.road_name = road_name;
        this.alley_name = alley_name;
        this.alley_no = alley_no;
        this.place_no = place_no;
        this.phone_number = phone_number;
        this.open_time = open_time;
        this.close_time = close_time;
        this.survey_date = survey_date;
        this.survey_time = survey_time;
        this.address = address;
        this.remark = remark;
        this.fax_no = fax_no;
        this.market_type_id = market_type_id;
        this.market_type_desc_en = market_type_desc_en;
        this.market_type_desc_th = market_type_desc_th;
        this.responsible_person = responsible_person;
        this.lastStatusId = lastStatusId;
        // Stores the caller's list reference itself, so later changes to that list show through
        // getShopListMarketViewDataList.
        this.shopListMarketViewDataList = shopListMarketViewDatas;
    }

    public int getMarketId() {
        return marketId;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public String getMarketName() {
        return marketName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getGeo_id() {
        return geo_id;
    }

    public String getGeo_name() {
        return geo_name;
    }

    public int getGeo_id_section() {
        return geo_id_section;
    }

    public int getSection() {
        return section;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name_th() {
        return province_name_th;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name_th() {
        return city_name_th;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name_th() {
        return district_name_th;
    }

    public String getRoad_name() {
        return road_name;
    }

    public String getAlley_name() {
        return alley_name;
    }

    public String getAlley_no() {
        return alley_no;
    }

    public String getPlace_no() {
        return place_no;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getSurvey_date() {
        return survey_date;
    }

    public String getSurvey_time() {
        return survey_time;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getFax_no() {
        return fax_no;
    }

    public String getMarket_type_id() {
        return market_type_id;
    }

    public String getMarket_type_desc_en() {
        return market_type_desc_en;
    }

    public String getMarket_type_desc_th() {
        return market_type_desc_th;
    }

    public String getResponsible_person() {
        return responsible_person;
    }

    public int getLastStatusId() {
        return lastStatusId;
    }

    public ArrayList<MarketDetailModel> getShopListMarketViewDataList() {
        return shopListMarketViewDataList;
    }

    public ArrayList<MarketListShopViewData> getMarketListShopViewDatas() {
        return marketListShopViewDatas;
    }


    /**
     * Fetches and parses one market with its shops. It returns either a fully built instance or,
     * if any JSONException occurs, an empty instance from the no-argument constructor, and never
     * returns a partly filled one.
     */
    public static MarketListShopViewData setMarketListShopInfo(String MarketId) {
        // Created first so that a value can be returned after the catch. It is replaced only once
        // every field and every shop has been read.
        MarketListShopViewData _marketList = new MarketListShopViewData();
        HEAD rep = Connections.doMarketListShopView(MarketId);
        try {
            // Throws JSONException, which leads to the empty result, if the reply text is not a
            // JSON object.
            JSONObject response = new JSONObject(rep.getResponse());
            Log.e(null, "testrep1234 " + rep);

            // Every market field is read from this nested object. A missing BODY, or a BODY that
            // is not an object, makes getJSONObject throw.
            JSONObject jsonObjBody = response.getJSONObject("BODY");

            // Each get call throws JSONException if its key is absent or its value cannot be
            // coerced to the requested type. A single missing or malformed field therefore
            // discards the whole market, shops included.
            int marketid = jsonObjBody.getInt("market_id");
            String last_status = jsonObjBody.getString("last_status");
            String marketName = jsonObjBody.getString("market_name");
            Double latitude = jsonObjBody.getDouble("latitude");
            Double longitude = jsonObjBody.getDouble("longitude");
            int geo_id = jsonObjBody.getInt("geo_id");
            String geo_name = jsonObjBody.getString("geo_name");
            int geo_id_section = jsonObjBody.getInt("geo_id_section");
            int section = jsonObjBody.getInt("section");
            int province_id = jsonObjBody.getInt("province_id");
            String province_name_th = jsonObjBody.getString("province_name_th");
            int city_id = jsonObjBody.getInt("city_id");
            String city_name_th = jsonObjBody.getString("city_name_th");
            int district_id = jsonObjBody.getInt("district_id");
            String district_name_th = jsonObjBody.getString("district_name_th");
            String road_name = jsonObjBody.getString("road_name");
            String alley_name = jsonObjBody.getString("alley_name");
            String alley_no = jsonObjBody.getString("alley_no");
            String place_no = jsonObjBody.getString("place_no");
            String phone_number = jsonObjBody.getString("phone_number");
            String open_time = jsonObjBody.getString("open_time");
            String close_time = jsonObjBody.getString("close_time");
            String survey_date = jsonObjBody.getString("survey_date");
            String survey_time = jsonObjBody.getString("survey_time");
            String address = jsonObjBody.getString("address");
            String remark = jsonObjBody.getString("remark");
            String fax_no = jsonObjBody.getString("fax_no");
            String market_type_id = jsonObjBody.getString("market_type_id");
            String market_type_desc_en = jsonObjBody.getString("market_type_desc_en");
            String market_type_desc_th = jsonObjBody.getString("market_type_desc_th");
            String responsible_person = jsonObjBody.getString("responsible_person");
            // Example: a last_status of "U" gives 1 here, and "D" gives 2.
            int lastStatusId = checkHeader(last_status);

            // A successful parse always sets a non-null list, even when it is empty. A null list
            // from getShopListMarketViewDataList therefore marks the failure result.
            ArrayList<MarketDetailModel> _ShopList = new ArrayList<>();
            // getString returns a JSON array as its JSON text, which is parsed again here. A
            // string value holding array text is accepted the same way, and an empty array gives
            // an empty shop list without failing.
            JSONArray jsonArrayShop = new JSONArray(jsonObjBody.getString("shops"));
            Log.d("onCreateScreen: ", String.valueOf(jsonArrayShop));
            // Shops are added in array order. One shop with a missing or ill-typed field throws,
            // which stops the loop and discards the market as well as the shops already read.
            for (int j = 0; j < jsonArrayShop.length(); j++) {
                JSONObject jsonObjectShop = jsonArrayShop.getJSONObject(j);
                String shop_id = jsonObjectShop.getString("shop_id");
                String shop_Name = jsonObjectShop.getString("shop_name");
                String responsible_personShop = jsonObjectShop.getString("responsible_person");
                String employee_name = jsonObjectShop.getString("employee_name");
                int market_id = jsonObjectShop.getInt("market_id");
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
                Double latitudeShop = jsonObjectShop.getDouble("latitude");
                Double longitudeShop = jsonObjectShop.getDouble("longitude");
                String faxno = jsonObjectShop.getString("fax_no");
                // Read as ints, so a non-numeric value in any of these throws and fails the whole
                // parse.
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
                String url = jsonObjectShop.getString("url");


                // Arguments are positional and many are Strings, so their order must match the
                // MarketDetailModel constructor's parameters exactly, or values land in the wrong
                // fields without a compile error.
                _ShopList.add(new MarketDetailModel(
                        shop_id, shop_Name, responsible_personShop,
                        employee_name, market_id, geoidShop, geoidsectionShop,
                        sectionShop, provinceid, cityid, districtid,
                        roadname, alleyname, alleyno, placeno, phonenumber,
                        opentime, closetime, register_date, laststatus,
                        latitudeShop, longitudeShop, faxno,
                        village_no, sell_pork, sell_chicken, sell_egg, sell_duck,
                        surveytime, surveydate, product_id, addressShop, remarkShop, revoke, created_date, created_by,
                        modified_date, modified_by, url
                ));
            }
            // Reached only after BODY and every shop have parsed without an exception. Only at
            // this point does the returned reference stop being the empty instance.
            _marketList = new MarketListShopViewData(
                    marketid, last_status, marketName, latitude, longitude,
                    geo_id, geo_name, geo_id_section, section, province_id,
                    province_name_th, city_id, city_name_th, district_id,
                    district_name_th, road_name, alley_name, alley_no,
                    place_no, phone_number, open_time, close_time, survey_date,
                    survey_time, address, remark, fax_no, market_type_id,
                    market_type_desc_en, market_type_desc_th, responsible_person, lastStatusId,_ShopList
            );

        } catch (JSONException e) {
            // The exception is swallowed after printing, so callers get no error signal beyond the
            // empty instance that _marketList still holds.
            e.printStackTrace();
        }

        return _marketList;
    }

    /**
     * Maps a status letter to a number: "P" gives 0, "U" gives 1, "D" gives 2. Matching is
     * case-sensitive, and any other text, such as "u" or "X", also gives 0, the same value as "P".
     * A null argument throws NullPointerException at the first equals call.
     */
    public static int checkHeader(String last_status) {
        int headerid = 0;
        if (last_status.equals("P")) {
            headerid = 0;
        } else if (last_status.equals("U")) {
            headerid = 1;
        } else if (last_status.equals("D")) {
            headerid = 2;
        }
        return headerid;
    }
}
