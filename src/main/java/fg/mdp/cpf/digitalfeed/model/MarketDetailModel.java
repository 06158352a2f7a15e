/*
 * Mutable record of one shop in a market. It holds owner and employee names, region and location
 * ids, street address parts, contact details, opening hours, coordinates, four sell flags, survey
 * time and audit fields. It can be built empty and filled through setters, or filled all at once
 * by the long constructor. Every field is also public, so setters and direct writes reach the same
 * storage. No method checks values or ties fields together, so keeping ids, text and coordinates
 * consistent is left to the caller.
 */
package fg.mdp.cpf.digitalfeed.model;

public class MarketDetailModel {

    /**
     * The empty constructor leaves every int field at 0 and every object field null, including
     * both Double coordinates.
     */
    public MarketDetailModel() {
    }

    /**
     * shop_id is a String while market_id is an int, so comparing ids across the two needs a
     * conversion.
     */
    public String shop_id;
    public String shop_name;   //ชื่อร้านค้า
    public String responsible_personShop;   //ชื่อเจ้าของ
    public String employee_name;
    public int market_id;
    /**
     * geoidShop, geoidsectionShop and sectionShop are plain ints, and nothing here relates them to
     * provinceid, cityid or districtid.
     */
    public int geoidShop;
    public int geoidsectionShop;
    public int sectionShop;
    public int provinceid;//จังหวัด
    public int cityid;//อำเภอ
    public int districtid;//ตำบล
    /**
     * Road, alley, alley number and place number are kept as separate strings, apart from
     * addressShop below.
     */
    public String roadname;
    public String alleyname;
    public String alleyno;
    public String placeno;
    public String phonenumber;
    /**
     * Opening and closing times are free strings; this class neither parses them nor checks that
     * one precedes the other.
     */
    public String opentime;
    public String closetime;
    public String register_date;
    public String laststatus;
    /**
     * Boxed Double: null when unset, so unboxing it for a map position or arithmetic throws
     * NullPointerException.
     */
    public Double latitudeShop;
    public Double longitudeShop;
    public String faxno;
    /**
     * Held as an int, so a village number with leading zeros or letters cannot be stored.
     */
    public int village_no;
    /**
     * The sell_* fields are ints with no allowed range defined here, so readers should not assume
     * only 0 and 1.
     */
    public int sell_pork;
    public int sell_chicken;
    public int sell_egg;
    public int sell_duck;
    /**
     * Survey time and date are separate strings, in whatever format the caller supplies.
     */
    public String surveytime;
    public String surveydate;
    /**
     * A single String, not a list of products.
     */
    public String product_id;
    /**
     * Independent of the road, alley and place parts above; nothing keeps the two in sync.
     */
    public String addressShop;
    public String remarkShop;
    /**
     * Stored as a String, not a boolean, so callers compare text.
     */
    public String revoke;
    public String created_date;
    public String created_by;
    public String modified_date;
    public String modified_by;
    public String url;

    /**
     * Arguments are assigned in declaration order. Long runs share a type, such as the seven ints
     * from market_id to districtid and the strings from roadname to laststatus, so swapped
     * arguments compile silently. The two Double arguments accept null.
     */
    public MarketDetailModel(String shop_id, String shop_name, String responsible_personShop, String employee_name, int market_id, int geoidShop, int geoidsectionShop, int sectionShop, int provinceid, int cityid, int districtid, String roadname, String alleyname, String alleyno, String placeno, String phonenumber, String opentime, String closetime, String register_date, String laststatus, Double latitudeShop, Double longitudeShop, String faxno, int village_no, int sell_pork, int sell_chicken, int sell_egg, int sell_duck, String surveytime, String surveydate, String product_id, String addressShop, String remarkShop, String revoke, String created_date, String created_by, String modified_date, String modified_by, String url) {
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
        this.url = url;
    }

    /**
     * The accessors below read and write the public fields directly, with no copying or checks.
     * Changing a shared instance through them is seen by every holder of that instance.
     */
    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getResponsible_personShop() {
        return responsible_personShop;
    }

    public void setResponsible_personShop(String responsible_personShop) {
        this.responsible_personShop = responsible_personShop;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    /**
     * Returns 0 for an instance built with the empty constructor and never set.
     */
    public int getMarket_id() {
        return market_id;
    }

    public void setMarket_id(int market_id) {
        this.market_id = market_id;
    }

    public int getGeoidShop() {
        return geoidShop;
    }

    public void setGeoidShop(int geoidShop) {
        this.geoidShop = geoidShop;
    }

    public int getGeoidsectionShop() {
        return geoidsectionShop;
    }

    public void setGeoidsectionShop(int geoidsectionShop) {
        this.geoidsectionShop = geoidsectionShop;
    }

    public int getSectionShop() {
        return sectionShop;
    }

    public void setSectionShop(int sectionShop) {
        this.sectionShop = sectionShop;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getDistrictid() {
        return districtid;
    }

    public void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public String getRoadname() {
        return roadname;
    }

    public void setRoadname(String roadname) {
        this.roadname = roadname;
    }

    public String getAlleyname() {
        return alleyname;
    }

    public void setAlleyname(String alleyname) {
        this.alleyname = alleyname;
    }

    public String getAlleyno() {
        return alleyno;
    }

    public void setAlleyno(String alleyno) {
        this.alleyno = alleyno;
    }

    public String getPlaceno() {
        return placeno;
    }

    public void setPlaceno(String placeno) {
        this.placeno = placeno;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getClosetime() {
        return closetime;
    }

    public void setClosetime(String closetime) {
        this.closetime = closetime;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getLaststatus() {
        return laststatus;
    }

    public void setLaststatus(String laststatus) {
        this.laststatus = laststatus;
    }

    /**
     * May return null, since the field is a boxed Double.
     */
    public Double getLatitudeShop() {
        return latitudeShop;
    }

    /**
     * Accepts null, which clears the stored latitude.
     */
    public void setLatitudeShop(Double latitudeShop) {
        this.latitudeShop = latitudeShop;
    }

    /**
     * Like latitude, this may be null; check it before plotting.
     */
    public Double getLongitudeShop() {
        return longitudeShop;
    }

    public void setLongitudeShop(Double longitudeShop) {
        this.longitudeShop = longitudeShop;
    }

    public String getFaxno() {
        return faxno;
    }

    public void setFaxno(String faxno) {
        this.faxno = faxno;
    }

    /**
     * Defaults to 0 when the value was never set.
     */
    public int getVillage_no() {
        return village_no;
    }

    public void setVillage_no(int village_no) {
        this.village_no = village_no;
    }

    /**
     * Returns the raw int flag as stored; the class gives it no meaning beyond that.
     */
    public int getSell_pork() {
        return sell_pork;
    }

    public void setSell_pork(int sell_pork) {
        this.sell_pork = sell_pork;
    }

    public int getSell_chicken() {
        return sell_chicken;
    }

    public void setSell_chicken(int sell_chicken) {
        this.sell_chicken = sell_chicken;
    }

    public int getSell_egg() {
        return sell_egg;
    }

    public void setSell_egg(int sell_egg) {
        this.sell_egg = sell_egg;
    }

    public int getSell_duck() {
        return sell_duck;
    }

    public void setSell_duck(int sell_duck) {
        this.sell_duck = sell_duck;
    }

    public String getSurveytime() {
        return surveytime;
    }

    public void setSurveytime(String surveytime) {
        this.surveytime = surveytime;
    }

    public String getSurveydate() {
        return surveydate;
    }

    public void setSurveydate(String surveydate) {
        this.surveydate = surveydate;
    }

    /**
     * Returns the single product id string held for this shop.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAddressShop() {
        return addressShop;
    }

    public void setAddressShop(String addressShop) {
        this.addressShop = addressShop;
    }

    public String getRemarkShop() {
        return remarkShop;
    }

    public void setRemarkShop(String remarkShop) {
        this.remarkShop = remarkShop;
    }

    /**
     * Returns the revoke text as stored; callers decide which strings count as revoked.
     */
    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }

    /**
     * Returns the stored URL string unchanged; it is not checked to be a valid URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Stores the value as given, including null or an empty string.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
