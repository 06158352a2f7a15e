/*
 * Holds one shop's detail record and fetches it from the server. setShopListMarketInfo asks
 * Connections for a shop's data by id, parses the BODY object of the JSON response field by field,
 * and builds an instance through the all-fields constructor. It also stores that instance as the
 * only element of a class-wide static list. Callers can use the returned instance or read the
 * static list later through getShopDetail, which holds whatever the last successful fetch stored.
 * Every setter is private, so outside code can't change a parsed record through this class.
 */
package fg.mdp.cpf.digitalfeed.model;

import android.util.Log;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetalMarketData{
	/**
	 * Class-wide holder for the most recently fetched shop, starting as an empty list.
	 * setShopListMarketInfo swaps in a fresh one-element list after each successful parse, and
	 * setShopDetail lets any caller replace it, so readers see whichever list was assigned last.
	 * Inside setShopListMarketInfo a local variable with the same name hides this field, which is
	 * why that method assigns the field through setShopDetail rather than by name.
	 */
	private static ArrayList<ShopDetalMarketData> ShopDetail = new ArrayList<>();

	/**
	 * On an instance made with the no-arg constructor, the int fields below stay 0 and the
	 * reference fields stay null; a successful JSON parse fills every one of them.
	 */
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
	 * Boxed Double, so null on a blank instance, but a parsed value is never null because
	 * getDouble returns a primitive that is auto-boxed.
	 */
	private Double latitudeShop;
	private Double longitudeShop;

	private String faxno;
	private int village_no;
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
	 * Blank instance with all fields at their defaults; setShopListMarketInfo returns this shape
	 * when parsing fails.
	 */
	public ShopDetalMarketData() {

	}

	/**
	 * Copies each argument into the matching field with no checks. Arguments are positional, and
	 * many neighbours share a type (seven ints from market_id to districtid, long runs of
	 * Strings), so swapping two still compiles. The call in setShopListMarketInfo must keep this
	 * exact order.
	 */
	public ShopDetalMarketData(int shop_id, String shop_name, String responsible_personShop, String employee_name,
							   int market_id, int geoidShop, int geoidsectionShop, int sectionShop, int provinceid, int cityid, int districtid, String roadname,
							   String alleyname, String alleyno, String placeno, String phonenumber, String opentime, String closetime,
							   String register_date, String laststatus, Double latitudeShop, Double longitudeShop,
							   String faxno, int village_no, int sell_pork,
							   int sell_chicken, int sell_egg, int sell_duck,
							   String surveytime, String surveydate, String product_id, String addressShop,
							   String remarkShop, String revoke, String created_date, String created_by,
							   String modified_date, String modified_by) {

		this.shop_id 					= shop_id;
		this.shop_name 					= shop_name;
		this.responsible_personShop 	= responsible_personShop;
		this.employee_name 	= employee_name;
		this.market_id 		= market_id;
		this.geoidShop 		= geoidShop;
		this.geoidsectionShop = geoidsectionShop;
		this.sectionShop = sectionShop;
		this.provinceid = provinceid;
		this.cityid = cityid;
		this.districtid = districtid;
		this.roadname 		= roadname;
		this.alleyname 		= alleyname;

		this.alleyno 		= alleyno;
		this.placeno 		= placeno;
		this.phonenumber 	= phonenumber;
		this.opentime		= opentime;
		this.closetime 		= closetime;
		this.register_date 	= register_date;

		this.laststatus 	= laststatus;
		this.latitudeShop 	= latitudeShop;
		this.longitudeShop 	= longitudeShop;
		this.faxno 			= faxno;
		this.village_no 	= village_no;
		this.sell_pork 		= sell_pork;

		this.sell_chicken 	= sell_chicken;
		this.sell_egg 		= sell_egg;
		this.sell_duck 		= sell_duck;
		this.surveytime 	= surveytime;
		this.surveydate 	= surveydate;
		this.product_id 	= product_id;

		this.addressShop 	= addressShop;
		this.remarkShop 	= remarkShop;
		this.revoke 		= revoke;
		this.created_date 	= created_date;
		this.created_by 	= created_by;

		this.modified_date 	= modified_date;
		this.modified_by 	= modified_by;

	}

	// get shop list view information
	public static ShopDetalMarketData setShopListMarketInfo(String Shopid){
		// Fetches and parses one shop in this order: network call, parse of the response text,
		// read of every field from BODY, construction, then publication to the static list. The
		// result is either a fully filled instance or, if any JSON step throws, the blank instance
		// from the next line. There is never a partly filled result, because the constructor runs
		// only after every read has succeeded.
		Log.d("nameShop", "::"+Shopid);
		// Fallback return value; it stays blank unless the whole parse below succeeds.
		ShopDetalMarketData ShopDetail = new ShopDetalMarketData();
		ArrayList<ShopDetalMarketData> _ShopDetail = new ArrayList<>();

		// The response text from this call is what gets parsed below. Only JSONException is caught
		// here, so any other exception thrown on this path reaches the caller.
		HEAD rep = Connections.doShoplistProductView(Shopid);
		try {

			// Throws JSONException if the text is not a JSON object, which sends control to the
			// catch with the blank instance as the result.
			JSONObject response = new JSONObject(rep.getResponse());
			Log.d(null,"testrep1234 "+rep);
			// Every field is read from the nested BODY object, not the top level; a missing BODY
			// key also throws JSONException.
			JSONObject jsonObjectShop 	= response.getJSONObject("BODY");

			// getInt, getString and getDouble each throw JSONException when the key is absent or
			// the value can't be converted, so one missing or malformed key abandons the whole
			// record. For example, a response without sell_duck yields the blank instance even
			// though every earlier key was read.
			int shop_id 					= jsonObjectShop.getInt("shop_id");
			String shop_name 				= jsonObjectShop.getString("shop_name");
			String responsible_personShop 	= jsonObjectShop.getString("responsible_person");
			String employee_name 			= jsonObjectShop.getString("employee_name");


			int market_id 					= jsonObjectShop.getInt("market_id");
			int geoidShop 					= jsonObjectShop.getInt("geo_id");

			int geoidsectionShop			= jsonObjectShop.getInt("geo_id_section");
			int sectionShop					= jsonObjectShop.getInt("section");
			int provinceid					= jsonObjectShop.getInt("province_id");
			int cityid						= jsonObjectShop.getInt("city_id");
			int districtid					= jsonObjectShop.getInt("district_id");


			String roadname 				= jsonObjectShop.getString("road_name");
			String alleyname				= jsonObjectShop.getString("alley_name");
			String alleyno 					= jsonObjectShop.getString("alley_no");
			String placeno 					= jsonObjectShop.getString("place_no");
			String phonenumber 				= jsonObjectShop.getString("phone_number");
			String opentime 				= jsonObjectShop.getString("open_time");

			String closetime 				= jsonObjectShop.getString("close_time");
			String register_date 			= jsonObjectShop.getString("register_date");
			String laststatus 				= jsonObjectShop.getString("last_status");
			// The primitive double from the JSON is auto-boxed into Double here.
			Double latitudeShop 			= jsonObjectShop.getDouble("latitude");
			Double longitudeShop 			= jsonObjectShop.getDouble("longitude");

			String faxno 					= jsonObjectShop.getString("fax_no");
			int village_no 					= jsonObjectShop.getInt("village_no");

			int sell_pork 					= jsonObjectShop.getInt("sell_pork");
			int sell_chicken 				= jsonObjectShop.getInt("sell_chicken");

			int sell_egg 					= jsonObjectShop.getInt("sell_egg");
			int sell_duck 					= jsonObjectShop.getInt("sell_duck");
			String surveytime 				= jsonObjectShop.getString("survey_time");
			String surveydate		 		= jsonObjectShop.getString("survey_date");
			String product_id 				= jsonObjectShop.getString("product_id");

			String addressShop 				= jsonObjectShop.getString("address");
			String remarkShop 				= jsonObjectShop.getString("remark");
			String revoke 					= jsonObjectShop.getString("revoke");
			String created_date 			= jsonObjectShop.getString("created_date");
			String created_by 				= jsonObjectShop.getString("created_by");


			String modified_date 			= jsonObjectShop.getString("modified_date");
			String modified_by 				= jsonObjectShop.getString("modified_by");






			// Argument order must match the constructor signature exactly. The JSON key names
			// differ from the field names, for example responsible_person feeds
			// responsible_personShop and geo_id feeds geoidShop.
			ShopDetail = new ShopDetalMarketData(shop_id, shop_name, responsible_personShop,employee_name, market_id,geoidShop,
					geoidsectionShop,sectionShop,provinceid,cityid,districtid,roadname,
					alleyname,alleyno,placeno,phonenumber,opentime,closetime,
					register_date,laststatus,latitudeShop,longitudeShop,faxno,village_no,
					sell_pork,sell_chicken,sell_egg,sell_duck,surveytime,surveydate,
					product_id,addressShop,remarkShop,revoke,created_date,created_by,
					modified_date,modified_by);

			// The static list is replaced by a new list holding only this record rather than added
			// to. After two fetches, getShopDetail still returns one element: the later shop.
			_ShopDetail.add(ShopDetail);
			ShopDetalMarketData.setShopDetail(_ShopDetail);


		} catch (JSONException e) {
			// On a JSON failure the trace is printed and the static list keeps its previous
			// contents, so it can still hold an earlier shop while this call returns a blank one.
			e.printStackTrace();
		}
		// Logs through Object's default toString, since this class doesn't override it.
		Log.d("Shoplist", ShopDetail+"");
		return ShopDetail;
	}



	/**
	 * Getters return fields as stored; on a blank instance the ints read 0 and the Strings and
	 * Doubles read null.
	 */
	public int getShop_id() {
		return shop_id;
	}

	/**
	 * Setters are private, so code outside this class can set fields only through the
	 * constructors.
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
	 * Returns the live static list, not a copy, so changes a caller makes to it are seen by every
	 * other reader until the next fetch replaces it.
	 */
	public static ArrayList<ShopDetalMarketData> getShopDetail() {
		return ShopDetail;
	}

	/**
	 * Stores the given reference as is; passing null makes getShopDetail return null.
	 */
	public static void setShopDetail(ArrayList<ShopDetalMarketData> shopDetail) {
		ShopDetail = shopDetail;
	}





	}
