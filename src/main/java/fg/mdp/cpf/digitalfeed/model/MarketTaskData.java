/*
 * Turns the task-list response for the email held in UserData.Instance() into MarketTaskData rows,
 * one per element of the response's BODY array, and orders them by a header id derived from each
 * row's last status. Two entry points do the same parsing: a static method that calls
 * Connections.doTaskList and returns a new list, and an instance method that hands a
 * CallBackString to Connections.doTaskListcallBack and fills the instance's own _marketList. Both
 * compute headerid through checkHeader, push each row's team_id into the shared UserData singleton
 * through setUserTeamID, and finish with sortMarketList.
 */
package fg.mdp.cpf.digitalfeed.model;

import android.util.Log;

import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.PopupUtil;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.listener.CallBackString;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One market task row as parsed from the server; its public fields are filled once by the full
 * constructor, and headerid is computed from laststatus rather than read from the JSON.
 */
public class MarketTaskData
{
    private final static String TAG = MarketTaskData.class.getSimpleName();

    public int marketid;
    public String marketname;
    public int geoid;
    public String geoname;
    public int geoidsection;
    public int section;
    public int provinceid;
    public String provincenameen;
    public String provincenameth;
    public int cityid;
    public String citynameen;
    public String citynameth;
    public int districtid;
    public String districtnameen;
    public String districtnameth;
    public String roadname;
    public String alleyname;
    public String alleyno;
    public String placeno;
    public String phonenumber;
    public String opentime;
    public String closetime;
    public String registerdate;
    public String laststatus;
    /**
     * Boxed Double; rows built by the parsers always hold a non-null value here, because getDouble
     * returns a primitive that is autoboxed.
     */
    public Double latitude;
    public Double longitude;
    public String responsibleperson;
    public String faxno;
    public int villageno;
    public String surveydate;
    public String surveytime;
    public String markettype;
    public String address;
    public String remark;
    /**
     * Copied from the row, and during parsing also written into UserData by setUserTeamID.
     */
    public int team_id;
    /**
     * Sort key produced by checkHeader (0, 1 or 2); the JSON has no key for it.
     */
    public int headerid;
    public int number_shop_market;

    /**
     * Per-instance list filled by the callback in setMarketDataListCall; the static
     * setMarketDataList declares a local of the same name and never touches this field.
     */
    ArrayList<MarketTaskData> _marketList = new ArrayList<>();

    /**
     * Leaves every field at its Java default (0 for ints, null for objects); only the full
     * constructor fills a row.
     */
    public MarketTaskData()
    {
    }

    public String getMarketname()
    {
        return marketname;
    }

    /**
     * Copies each argument into the field of the same name with no checks, so a null string stays
     * null; the long positional list means two swapped ints of the same type, such as geoid and
     * section, still compile, so call sites must keep this exact order.
     */
    public MarketTaskData(
            int marketid
            , String marketname
            , int geoid
            , String geoname
            , int geoidsection
            , int section
            , int provinceid
            , String provincenameen
            , String provincenameth
            , int cityid
            , String citynameen
            , String citynameth
            , int districtid
            , String districtnameen
            , String districtnameth
            , String roadname
            , String alleyname
            , String alleyno
            , String placeno
            , String phonenumber
            , String opentime
            , String closetime
            , String registerdate
            , String laststatus
            , Double latitude
            , Double longitude
            , String responsibleperson
            , String faxno
            , int villageno
            , String surveydate
            , String surveytime
            , String markettype
            , String address
            , String remark
            , int team_id
            , int headerid
            , int number_shop_market
    )
    {

        this.marketid = marketid;
        this.marketname = marketname;
        this.geoid = geoid;
        this.geoname = geoname;
        this.geoidsection = geoidsection;
        this.section = section;
        this.provinceid = provinceid;
        this.provincenameen = provincenameen;
        this.provincenameth = provincenameth;
        this.cityid = cityid;
        this.citynameen = citynameen;
        this.citynameth = citynameth;
        this.districtid = districtid;
        this.districtnameen = districtnameen;
        this.districtnameth = districtnameth;
        this.roadname = roadname;
        this.alleyname = alleyname;
        this.alleyno = alleyno;
        this.placeno = placeno;
        this.phonenumber = phonenumber;
        this.opentime = opentime;
        this.closetime = closetime;
        this.registerdate = registerdate;
        this.laststatus = laststatus;
        this.latitude = latitude;
        this.longitude = longitude;
        this.responsibleperson = responsibleperson;
        this.faxno = faxno;
        this.villageno = villageno;
        this.surveydate = surveydate;
        this.surveytime = surveytime;
        this.markettype = markettype;
        this.address = address;
        this.remark = remark;
        this.team_id = team_id;
        this.headerid = headerid;
        this.number_shop_market = number_shop_market;

    }

    /**
     * Loads the current user's market tasks and sorts them by header.
     *
     * @return ArrayList<MarketTaskData>
     */
    public static ArrayList<MarketTaskData> setMarketDataList()
    {
        // A fresh local that shadows the instance field; this object is what the caller gets back,
        // so the result is never null.
        ArrayList<MarketTaskData> _marketList = new ArrayList<>();

        // Blocking request keyed by the email in the UserData singleton; the raw response text of
        // the returned HEAD is parsed below.
        HEAD rep = Connections.doTaskList(UserData.Instance().email);

        try {
            // Only JSONException is caught below, so any other exception raised from here on
            // reaches the caller instead of producing a list.
            JSONObject response = new JSONObject(rep.getResponse());

            // BODY is read as text and reparsed as an array; a missing BODY, or a value that is
            // not array text, throws JSONException and the method returns the still-empty list.
            JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));

            int bodyLength = jsArrayBody.length();

            Log.d(TAG, "setMarketDataList: " + response);

            if (!_marketList.isEmpty()) {
                _marketList.clear();
                // add market list ...

                for (int i = 0; i < bodyLength; i++) {
                    JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                    int marketid = jsonObjBody.getInt("market_id");
                    String marketname = jsonObjBody.getString("market_name");
                    int geoid = jsonObjBody.getInt("geo_id");
                    String geoname = jsonObjBody.getString("geo_name");
                    int geoidsection = jsonObjBody.getInt("geo_id_section");
                    int section = jsonObjBody.getInt("section");
                    int provinceid = jsonObjBody.getInt("province_id");
                    String provincenameen = jsonObjBody.getString("province_name_en");
                    String provincenameth = jsonObjBody.getString("province_name_th");
                    int cityid = jsonObjBody.getInt("city_id");
                    String citynameen = jsonObjBody.getString("city_name_en");
                    String citynameth = jsonObjBody.getString("city_name_th");
                    int districtid = jsonObjBody.getInt("district_id");
                    String districtnameen = jsonObjBody.getString("district_name_en");
                    String districtnameth = jsonObjBody.getString("district_name_th");
                    String roadname = jsonObjBody.getString("road_name");
                    String alleyname = jsonObjBody.getString("alley_name");
                    String alleyno = jsonObjBody.getString("alley_no");
                    String placeno = jsonObjBody.getString("place_no");
                    String phonenumber = jsonObjBody.getString("phone_number");
                    String opentime = jsonObjBody.getString("open_time");
                    String closetime = jsonObjBody.getString("close_time");
                    String registerdate = jsonObjBody.getString("register_date");
                    String laststatus = jsonObjBody.getString("last_status");
                    Double latitude = jsonObjBody.getDouble("latitude");
                    Double longitude = jsonObjBody.getDouble("longitude");
                    String responsibleperson = jsonObjBody.getString("responsible_person");
                    String faxno = jsonObjBody.getString("fax_no");
                    int villageno = jsonObjBody.getInt("village_no");
                    String surveydate = jsonObjBody.getString("survey_date");
                    String surveytime = jsonObjBody.getString("survey_time");
                    String markettype = jsonObjBody.getString("market_type");
                    String address = jsonObjBody.getString("address");
                    String remark = jsonObjBody.getString("remark");
                    int team_id = jsonObjBody.getInt("team_id");
                    // headerid comes from the last_status string just read; for example "U" gives
                    // 1, so this row sorts after every "P" row and before every "D" row.
                    int headerid = checkHeader(laststatus);
                    int number_shop_market = jsonObjBody.getInt("number_shop_market");

                    Log.d(TAG, "setMarketDataList: " + team_id);

                    // Runs once per row, so after the loop UserData holds the team_id of the last
                    // BODY element; with an empty BODY the stored team id is left as it was.
                    setUserTeamID(team_id);

                    _marketList.add(new MarketTaskData(marketid, marketname, geoid, geoname, geoidsection, section, provinceid, provincenameen, provincenameth, cityid, citynameen, citynameth, districtid, districtnameen, districtnameth, roadname, alleyname, alleyno, placeno, phonenumber, opentime, closetime, registerdate, laststatus, latitude, longitude, responsibleperson, faxno, villageno, surveydate, surveytime, markettype, address, remark, team_id, headerid, number_shop_market));
                }

            }
            else {
                // add market list ...
                for (int i = 0; i < bodyLength; i++) {
                    // Every key read below must be present; an org.json getter throws
                    // JSONException on a missing key, which abandons the loop and skips the sort.
                    JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                    int marketid = jsonObjBody.getInt("market_id");
                    String marketname = jsonObjBody.getString("market_name");
                    int geoid = jsonObjBody.getInt("geo_id");
                    String geoname = jsonObjBody.getString("geo_name");
                    int geoidsection = jsonObjBody.getInt("geo_id_section");
                    int section = jsonObjBody.getInt("section");
                    int provinceid = jsonObjBody.getInt("province_id");
                    String provincenameen = jsonObjBody.getString("province_name_en");
                    String provincenameth = jsonObjBody.getString("province_name_th");
                    int cityid = jsonObjBody.getInt("city_id");
                    String citynameen = jsonObjBody.getString("city_name_en");
                    String citynameth = jsonObjBody.getString("city_name_th");
                    int districtid = jsonObjBody.getInt("district_id");
                    String districtnameen = jsonObjBody.getString("district_name_en");
                    String districtnameth = jsonObjBody.getString("district_name_th");
                    String roadname = jsonObjBody.getString("road_name");
                    String alleyname = jsonObjBody.getString("alley_name");
                    String alleyno = jsonObjBody.getString("alley_no");
                    String placeno = jsonObjBody.getString("place_no");
                    String phonenumber = jsonObjBody.getString("phone_number");
                    String opentime = jsonObjBody.getString("open_time");
                    String closetime = jsonObjBody.getString("close_time");
                    String registerdate = jsonObjBody.getString("register_date");
                    String laststatus = jsonObjBody.getString("last_status");
                    Double latitude = jsonObjBody.getDouble("latitude");
                    Double longitude = jsonObjBody.getDouble("longitude");
                    String responsibleperson = jsonObjBody.getString("responsible_person");
                    String faxno = jsonObjBody.getString("fax_no");
                    int villageno = jsonObjBody.getInt("village_no");
                    String surveydate = jsonObjBody.getString("survey_date");
                    String surveytime = jsonObjBody.getString("survey_time");
                    String markettype = jsonObjBody.getString("market_type");
                    String address = jsonObjBody.getString("address");
                    String remark = jsonObjBody.getString("remark");
                    int team_id = jsonObjBody.getInt("team_id");
                    int headerid = checkHeader(laststatus);
                    int number_shop_market = jsonObjBody.getInt("number_shop_market");

                    Log.d(TAG, "setMarketDataList: " + team_id);

                    setUserTeamID(team_id);

                    _marketList.add(new MarketTaskData(marketid, marketname, geoid, geoname, geoidsection, section, provinceid, provincenameen, provincenameth, cityid, citynameen, citynameth, districtid, districtnameen, districtnameth, roadname, alleyname, alleyno, placeno, phonenumber, opentime, closetime, registerdate, laststatus, latitude, longitude, responsibleperson, faxno, villageno, surveydate, surveytime, markettype, address, remark, team_id, headerid, number_shop_market));
                }

            }
            // call sort method ...
            _marketList = sortMarketList(_marketList);
        }
        catch (JSONException e) {
            // On a parse failure the trace is printed and the rows added before the bad element
            // are returned unsorted; a malformed envelope yields an empty list.
            e.printStackTrace();
        }

        return _marketList;
    }

    /**
     * Requests the current user's market tasks through a callback; the response
     * fills and sorts this instance's list.
     *
     * @return ArrayList<MarketTaskData>
     */
    public ArrayList<MarketTaskData> setMarketDataListCall()
    {

        // The callback is bound to this instance: onResponse writes the enclosing object's
        // _marketList, so the reference returned at the end is the same list object the response
        // fills.
        Connections.doTaskListcallBack(UserData.Instance().email, new CallBackString()
        {
            @Override
            public void onFailure(final String call, IOException e)
            {
                // The failure text is shown as an alert on systemInfo.getMainActivity(), posted
                // through systemInfo.runOnUIThread rather than built directly; _marketList is not
                // touched, so any rows from an earlier call remain.
                systemInfo.runOnUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PopupUtil.AlertMessage(systemInfo.getMainActivity(),call);
                    }
                });

            }

            @Override
            public void onResponse(HEAD rep) throws IOException
            {

                try {
                    // Parsing mirrors setMarketDataList step for step; only the target list
                    // differs, which here is the instance field rather than a local.
                    JSONObject response = new JSONObject(rep.getResponse());

                    JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));

                    int bodyLength = jsArrayBody.length();

                    Log.d(TAG, "setMarketDataList: " + response);

                    // When the same instance is called again, the earlier rows are cleared first,
                    // so the list holds only the latest response instead of an accumulation of all
                    // responses.
                    if (!_marketList.isEmpty()) {
                        _marketList.clear();
                        // add market list ...

                        for (int i = 0; i < bodyLength; i++) {
                            JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                            int marketid = jsonObjBody.getInt("market_id");
                            String marketname = jsonObjBody.getString("market_name");
                            int geoid = jsonObjBody.getInt("geo_id");
                            String geoname = jsonObjBody.getString("geo_name");
                            int geoidsection = jsonObjBody.getInt("geo_id_section");
                            int section = jsonObjBody.getInt("section");
                            int provinceid = jsonObjBody.getInt("province_id");
                            String provincenameen = jsonObjBody.getString("province_name_en");
                            String provincenameth = jsonObjBody.getString("province_name_th");
                            int cityid = jsonObjBody.getInt("city_id");
                            String citynameen = jsonObjBody.getString("city_name_en");
                            String citynameth = jsonObjBody.getString("city_name_th");
                            int districtid = jsonObjBody.getInt("district_id");
                            String districtnameen = jsonObjBody.getString("district_name_en");
                            String districtnameth = jsonObjBody.getString("district_name_th");
                            String roadname = jsonObjBody.getString("road_name");
                            String alleyname = jsonObjBody.getString("alley_name");
                            String alleyno = jsonObjBody.getString("alley_no");
                            String placeno = jsonObjBody.getString("place_no");
                            String phonenumber = jsonObjBody.getString("phone_number");
                            String opentime = jsonObjBody.getString("open_time");
                            String closetime = jsonObjBody.getString("close_time");
                            String registerdate = jsonObjBody.getString("register_date");
                            String laststatus = jsonObjBody.getString("last_status");
                            Double latitude = jsonObjBody.getDouble("latitude");
                            Double longitude = jsonObjBody.getDouble("longitude");
                            String responsibleperson = jsonObjBody.getString("responsible_person");
                            String faxno = jsonObjBody.getString("fax_no");
                            int villageno = jsonObjBody.getInt("village_no");
                            String surveydate = jsonObjBody.getString("survey_date");
                            String surveytime = jsonObjBody.getString("survey_time");
                            String markettype = jsonObjBody.getString("market_type");
                            String address = jsonObjBody.getString("address");
                            String remark = jsonObjBody.getString("remark");
                            int team_id = jsonObjBody.getInt("team_id");
                            // Same mapping as in the static parser: "P" or any unknown status
                            // gives 0, "U" 1 and "D" 2.
                            int headerid = checkHeader(laststatus);
                            int number_shop_market = jsonObjBody.getInt("number_shop_market");

                            Log.d(TAG, "setMarketDataList: " + team_id);

                            // As in setMarketDataList, each row overwrites the singleton's team
                            // id, so the last element wins.
                            setUserTeamID(team_id);

                            _marketList.add(new MarketTaskData(marketid, marketname, geoid, geoname, geoidsection, section, provinceid, provincenameen, provincenameth, cityid, citynameen, citynameth, districtid, districtnameen, districtnameth, roadname, alleyname, alleyno, placeno, phonenumber, opentime, closetime, registerdate, laststatus, latitude, longitude, responsibleperson, faxno, villageno, surveydate, surveytime, markettype, address, remark, team_id, headerid, number_shop_market));
                        }

                    }
                    else {
                        // add market list ...
                        for (int i = 0; i < bodyLength; i++) {
                            // A missing key in any element throws JSONException here, abandoning
                            // the loop with the rows added before it and skipping the sort.
                            JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                            int marketid = jsonObjBody.getInt("market_id");
                            String marketname = jsonObjBody.getString("market_name");
                            int geoid = jsonObjBody.getInt("geo_id");
                            String geoname = jsonObjBody.getString("geo_name");
                            int geoidsection = jsonObjBody.getInt("geo_id_section");
                            int section = jsonObjBody.getInt("section");
                            int provinceid = jsonObjBody.getInt("province_id");
                            String provincenameen = jsonObjBody.getString("province_name_en");
                            String provincenameth = jsonObjBody.getString("province_name_th");
                            int cityid = jsonObjBody.getInt("city_id");
                            String citynameen = jsonObjBody.getString("city_name_en");
                            String citynameth = jsonObjBody.getString("city_name_th");
                            int districtid = jsonObjBody.getInt("district_id");
                            String districtnameen = jsonObjBody.getString("district_name_en");
                            String districtnameth = jsonObjBody.getString("district_name_th");
                            String roadname = jsonObjBody.getString("road_name");
                            String alleyname = jsonObjBody.getString("alley_name");
                            String alleyno = jsonObjBody.getString("alley_no");
                            String placeno = jsonObjBody.getString("place_no");
                            String phonenumber = jsonObjBody.getString("phone_number");
                            String opentime = jsonObjBody.getString("open_time");
                            String closetime = jsonObjBody.getString("close_time");
                            String registerdate = jsonObjBody.getString("register_date");
                            String laststatus = jsonObjBody.getString("last_status");
                            Double latitude = jsonObjBody.getDouble("latitude");
                            Double longitude = jsonObjBody.getDouble("longitude");
                            String responsibleperson = jsonObjBody.getString("responsible_person");
                            String faxno = jsonObjBody.getString("fax_no");
                            int villageno = jsonObjBody.getInt("village_no");
                            String surveydate = jsonObjBody.getString("survey_date");
                            String surveytime = jsonObjBody.getString("survey_time");
                            String markettype = jsonObjBody.getString("market_type");
                            String address = jsonObjBody.getString("address");
                            String remark = jsonObjBody.getString("remark");
                            int team_id = jsonObjBody.getInt("team_id");
                            int headerid = checkHeader(laststatus);
                            int number_shop_market = jsonObjBody.getInt("number_shop_market");

                            Log.d(TAG, "setMarketDataList: " + team_id);

                            setUserTeamID(team_id);

                            _marketList.add(new MarketTaskData(marketid, marketname, geoid, geoname, geoidsection, section, provinceid, provincenameen, provincenameth, cityid, citynameen, citynameth, districtid, districtnameen, districtnameth, roadname, alleyname, alleyno, placeno, phonenumber, opentime, closetime, registerdate, laststatus, latitude, longitude, responsibleperson, faxno, villageno, surveydate, surveytime, markettype, address, remark, team_id, headerid, number_shop_market));
                        }

                    }
                    // call sort method ...
                    _marketList = sortMarketList(_marketList);
                }
                catch (JSONException e) {
                    // If the error comes before the clear, the previous rows stay; if it comes
                    // inside a loop, the list holds the rows added before it, unsorted.
                    e.printStackTrace();
                }
            }
        });

        // doTaskListcallBack calls onResponse or onFailure before it returns, on this thread, so
        // the list returned here is already filled and sorted (empty after a failure).
        return _marketList;

    }

    /**
     * Overwrites the team id in the UserData singleton and logs the old and new values around the
     * write; being static, it is callable from both parsers without an instance.
     */
    public static void setUserTeamID(int _team_id)
    {
        Log.d(TAG, "setUserTeamID: " + UserData.Instance().team_id + "%%%%%" + String.valueOf(_team_id));
        UserData.Instance().team_id = _team_id;
        Log.d(TAG, "setUserTeamID: " + UserData.Instance().team_id + "%%%%%" + String.valueOf(_team_id));
    }

    // Sorts in place by header id (pending, then U, then D).
    public static ArrayList<MarketTaskData> sortMarketList(ArrayList<MarketTaskData> marketArrayList)
    {
        // A null or empty list is returned as given, without sorting.
        if (marketArrayList != null && marketArrayList.size() > 0) {
            // Collections.sort is stable, so rows with the same headerid keep the order in which
            // they appeared in the BODY array.
            Collections.sort(marketArrayList, new Comparator<MarketTaskData>()
            {
                @Override
                public int compare(MarketTaskData market1, MarketTaskData market2)
                {
                    // Subtraction cannot overflow for the values checkHeader produces (0 to 2);
                    // for example a "D" row against a "P" row gives 2 - 0 = 2, placing the "D" row
                    // later.
                    return market1.headerid - market2.headerid;
                }
            });
        }

        return marketArrayList;
    }

    /**
     * Maps a market's last status to its list header id.
     *
     * @param last_status "P", "U" or "D"
     * @return 0 for "P" and unknown statuses, 1 for "U", 2 for "D"
     */
    public static int checkHeader(String last_status)
    {
        // Starting at 0 means any status other than the three exact letters, including a lowercase
        // "p" or an empty string, falls into the first group with "P".
        int headerid = 0;
        // equals is called on last_status, so a null status throws NullPointerException instead of
        // mapping to 0; the comparison is case-sensitive.
        if (last_status.equals("P")) {
            headerid = 0;
        }
        else if (last_status.equals("U")) {
            headerid = 1;
        }
        else if (last_status.equals("D")) {
            headerid = 2;
        }
        return headerid;
    }


}
