/*
 * Wraps the app's HTTP calls to its back end and to the Google geocoding and places web APIs as
 * blocking static methods. Most methods fill an OkHttp form body with named fields and send it
 * through post. post runs the call on the calling thread and returns the body text, which
 * respondModel then unpacks into a HEAD. IOExceptions are caught and printed inside each method,
 * so the response stays an empty string and the caller gets a HEAD that respondModel could not
 * fill, not an exception. The two Google lookups return raw JSON text instead, and
 * doTaskListcallBack reports through a CallBackString rather than a return value.
 */
package fg.mdp.cpf.digitalfeed.connections;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obmerex.core.util.NumberUtil;

import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.listener.CallBackString;
import fg.mdp.cpf.digitalfeed.model.SummaryModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so instances carry no state of their own and all calls share
 * the one client builder below.
 */
public class Connections {
    public static final String TAG = Connections.class.getSimpleName();
    // Settings: the back end's and the Google web APIs' base addresses, read once.
    static final String SERVER = System.getProperty("digitalfeed.server", "https://203.0.113.10/index.php/");
    static final String MAPS = System.getProperty("digitalfeed.maps", "https://maps.googleapis.com/maps/api/");
    public static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Kept as a builder rather than a built client: post calls build() on every request, so each
     * call gets a new OkHttpClient with these 30-second connect, read and write limits. Any change
     * made to this shared builder affects every later call from any method here.
     */
    static OkHttpClient.Builder client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS);

    public Connections() {
    }

    // Permits network calls on the main thread.
    public static void initStrictMode() {
        // The policy is replaced only on API levels above GINGERBREAD (9); on level 9 and below
        // this method changes nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts every thread-policy check, disk and network alike. setThreadPolicy
            // applies only to the thread that calls it, so calling this from the main thread is
            // what lets the blocking methods below run there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                    permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Sends body as an HTTP POST to url and blocks until the whole response has arrived. The body
     * text is returned whatever the HTTP status, so a server error page reaches respondModel as
     * ordinary text. IOException, including SocketTimeoutException after the 30-second limits,
     * propagates out of here; each caller in this class catches it.
     */
    private static String post(String url, RequestBody body) throws IOException, SocketTimeoutException {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Request.toString shows the method and URL, not the form fields, so credentials and image
        // data never reach this log line.
        Log.d("body", request.toString());
        // execute() is the blocking call and runs on the caller's thread; on the Android main
        // thread it works only once initStrictMode has relaxed the policy.
        Response response = client.build().newCall(request).execute();

        long tx, rx;
        // Both values are wall-clock millisecond timestamps recorded by OkHttp, so a request sent
        // at 1000 and answered at 1250 prints a response time of 250 ms.
        tx = response.sentRequestAtMillis();
        rx = response.receivedResponseAtMillis();
        System.out.println("sentRequestAtMillis : " + tx + "  receivedResponseAtMillis  " + rx + "  response time : " + (rx - tx) + " ms");
        // string() reads the whole body into memory and closes it, which releases the connection;
        // the body can be read only once, so the text is captured here and returned.
        return response.body().string();
    }

    /**
     * Posts the credentials under the keys email and password, together with device and token_id,
     * which are sent as fixed literals rather than read from the device. The login outcome is
     * known only from the returned HEAD's error code, since a network failure still returns a
     * HEAD.
     */
    public static HEAD doLogin(String username, String password) {
        String URL = SERVER + "authentication/login";
        FormBody.Builder formBuilder = new FormBody.Builder();
        String device = "abc";
        String token_id = "12wsx";
        String response = "";
        try {
            formBuilder.add("email", username);
            formBuilder.add("password", password);
            formBuilder.add("device", device);
            formBuilder.add("token_id", token_id);
            RequestBody formBody = formBuilder.build();
            response = post(URL, formBody);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return respondModel(response);
    }


    /**
     * Posts the user's email as the only field; the report content stays as JSON text in the
     * returned HEAD's body for the caller to parse.
     */
    public static HEAD doGetUserUseReport(String username) {
        String URL = SERVER + "report_manager/get_user_use_report";

        FormBody.Builder formBuilder = new FormBody.Builder();

        String response = "";
        try {
            formBuilder.add("email", username);
            RequestBody formBody = formBuilder.build();
            response = post(URL, formBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return respondModel(response);
    }

    /**
     * Posts an empty form, so the path alone selects the data; the chart values come back as the
     * BODY text of the returned HEAD.
     */
    public static HEAD doGetChart_Qquarter_quarter() {
        Log.d("doGetChart", "ENTER");
        String URL = SERVER + "report_manager/get_graph_quarter_quarter";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {
            RequestBody task_formBody = task_formBuilder.build();

            response = post(URL, task_formBody);

            Log.d(TAG, "doGetChart: response" + response);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);

    }

    /**
     * Same empty-form request as doGetChart_Qquarter_quarter against a different report path; both
     * log under the tag doGetChart on entry.
     */
    public static HEAD doGetChart_Qquarter_all_body() {
        Log.d("doGetChart", "ENTER");
        String URL = SERVER + "report_manager/get_graph_quarter_all_body";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {
            RequestBody task_formBody = task_formBuilder.build();

            response = post(URL, task_formBody);

            Log.d(TAG, "doGetChart: response" + response);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);

    }

    /**
     * Another empty-form report request. Its path is appended to SERVER exactly as written, with a
     * capital R, since nothing here normalises case.
     */
    public static HEAD doGet_url_report() {
        Log.d("doGetChart", "ENTER");
        String URL = SERVER + "Report_manager/get_url_report";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {

            RequestBody task_formBody = task_formBuilder.build();

            response = post(URL, task_formBody);

            Log.d(TAG, "doGet_url_report: response" + response);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);

    }


    /**
     * Sends a single shop_id to the shop_revoke path; whether the shop was revoked is known only
     * from the returned HEAD's error code.
     */
    public static HEAD doDeleteShop(String shop_id) {
        String URL = SERVER + "task_manager/shop_revoke";


        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("shop_id", shop_id);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d("body", response);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return respondModel(response);
    }


    /**
     * Blocking, return-value form of doTaskListcallBack: same path and single email field, but the
     * caller must check the error code itself.
     */
    public static HEAD doTaskList(String _email) {
        String URL = SERVER + "task_manager/market_list";

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("email", _email);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d("body", response);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return respondModel(response);


    }


    /**
     * Runs synchronously: the callback fires on the calling thread before this method returns. On
     * each path that completes normally exactly one of onResponse or onFailure is called, and
     * onResponse only when the parsed error code is 0.
     */
    public static void doTaskListcallBack(String _email, final CallBackString callback) {
        String URL;
        String response;

        URL = SERVER + "task_manager/market_list";

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();

        try {
            formBuilder.add("email", _email);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d("body", response);
            HEAD header = respondModel(response);
            // A server-side failure has no Throwable, so onFailure gets the error description with
            // null. For example, an error code of 3 leads to onFailure(error_desc, null). When the
            // text could not be parsed at all, the branch taken depends on HEAD's default error
            // code.
            if (header.getErrorCode() == 0) {
                callback.onResponse(header);
            } else {
                callback.onFailure(header.getErrorDesc(), null);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage(), e);
        }
    }


    /**
     * Fetches one market's detail by market_id; the detail arrives as the BODY text of the
     * returned HEAD.
     */
    public static HEAD doMarketListShopView(String _marketId) {
        String URL = SERVER + "task_manager/market_detail";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("market_id", _marketId);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "doMarketListShopView response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    public static HEAD getImageMarket(String _marketId) {
        String response = "";
        // An empty id skips the request, so respondModel parses an empty string and the caller
        // gets an unfilled HEAD. A null id throws NullPointerException here, before anything is
        // sent.
        if (!_marketId.isEmpty()) {
            String URL = SERVER + "upload_manager/get_market_image";
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.build();
            try {
                formBuilder.add("market_id", _marketId);
                RequestBody task_formBody = formBuilder.build();
                response = post(URL, task_formBody);
                Log.d(TAG, "getImageMarket response: " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return respondModel(response);
    }

    public static HEAD getImageShop(String shop_id) {
        String response = "";
        // Same guard as getImageMarket, keyed by shop_id against the shop image path: an empty id
        // sends nothing and a null id throws.
        if (!shop_id.isEmpty()) {
            String URL = SERVER + "upload_manager/get_shop_image";
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.build();
            try {
                formBuilder.add("shop_id", shop_id);
                RequestBody task_formBody = formBuilder.build();
                response = post(URL, task_formBody);
                Log.d(TAG, "getImageShop response: " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return respondModel(response);
    }

    /**
     * Sends the image's ref_id together with the acting user's email. The server makes the change,
     * and the HEAD reports whether it took.
     */
    public static HEAD changeNotUseImageMarket(String _ref_id, String _email) {
        String URL = SERVER + "upload_manager/change_not_use_pic_market";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("ref_id", _ref_id);
            formBuilder.add("email", _email);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "changeNotUseImageMarket : response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }


    /**
     * Shop counterpart of changeNotUseImageMarket, sending the same two fields to the shop picture
     * path.
     */
    public static HEAD changeNotUseImageShop(String _ref_id, String _email) {
        String URL = SERVER + "upload_manager/change_not_use_pic_shop";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("ref_id", _ref_id);
            formBuilder.add("email", _email);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "changeNotUseImageShop : response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    /**
     * Unlike the other shop calls, this takes the id as an int and converts it with
     * String.valueOf, so 42 is sent as "42"; the id is also appended to the log line.
     */
    public static HEAD doGetShopProfileImage(int shop_id) {
        String URL = SERVER + "upload_manager/get_shop_profile_image";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("shop_id", String.valueOf(shop_id));
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "doGetShopProfileImage : response: " + response + " shopId " + shop_id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return respondModel(response);
    }

    /**
     * img is sent as an ordinary form field, so the whole image text travels URL-encoded inside
     * the form body, in whatever format the caller passes.
     */
    public static HEAD uploadImageShopProfile(String shop_id, String img) {
        String URL = SERVER + "upload_manager/upload_shop_profile_image";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("shop_id", shop_id);
            formBuilder.add("img", img);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "uploadImageShopProfile : response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    public static HEAD uploadMarketImage(String _market_id, String _img) {
        // Logs the complete img string before sending, so large images produce long log entries
        // under the tag "uploadMarketImage 1".
        Log.d("uploadMarketImage 1", _img);
        String URL = SERVER + "upload_manager/upload_market_image";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("market_id", _market_id);
            formBuilder.add("img", _img);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "uploadMarketImage  : response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    /**
     * Posts shop_id and img to the shop image path; uploadImageShopProfile sends the same two
     * fields to the profile path.
     */
    public static HEAD uploadShopImage(String shop_id, String _img) {
        String URL = SERVER + "upload_manager/upload_shop_image";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("shop_id", shop_id);
            formBuilder.add("img", _img);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "uploadShopImage : response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return respondModel(response);
    }

    /**
     * Fetches one shop's detail by shop_id, logging the id before the request is built.
     */
    public static HEAD doShoplistProductView(String _shopId) {
        Log.d("shopid", _shopId);
        String URL = SERVER + "task_manager/shop_detail";

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.build();
        String response = "";
        try {
            formBuilder.add("shop_id", _shopId);
            RequestBody task_formBody = formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "doShoplistProductView: response" + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    /**
     * Requests the parts of one product_id; the list arrives as BODY text in the returned HEAD.
     */
    public static HEAD doListProduct(String _productId) {
        String URL = SERVER + "product_manager/get_product_part";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {
            task_formBuilder.add("product_id", _productId);
            RequestBody task_formBody = task_formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "doListProduct : response: " + response);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    /**
     * Empty-form lookup of brands and units; the caller reads both from the HEAD's body text.
     */
    public static HEAD doBrandandUnit() {
        String URL = SERVER + "product_manager/get_brand_and_unit";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {
            RequestBody task_formBody = task_formBuilder.build();
            response = post(URL, task_formBody);
            Log.d(TAG, "doBrandandUnit : response: " + response);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);
    }

    public static HEAD doGetSurveyLastProduct(String _ShopID) {
        String URL = SERVER + "product_manager/get_survey_last_product";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {
            task_formBuilder.add("shop_id", _ShopID);
            RequestBody task_formBody = task_formBuilder.build();
            response = post(URL, task_formBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The response is logged after the try, so a failed request logs an empty response before
        // respondModel parses it.
        Log.d(TAG, "doGetSurveyLastProduct : response " + response);
        return respondModel(response);
    }

    /**
     * Lists markets for a zipcode, sending the user's email alongside it; the result is parsed
     * like every back-end call.
     */
    public static HEAD doMarkerList(String _Zipcode, String _email) {
        String URL = SERVER + "task_manager/market_list_zipcode";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.build();
        String response = "";
        try {
            task_formBuilder.add("zipcode", _Zipcode);
            task_formBuilder.add("email", _email);
            RequestBody task_formBody = task_formBuilder.build();
            response = post(URL, task_formBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logging.LogDebug(TAG, "doMarkerList : response " + response);

        return respondModel(response);
    }

    /**
     * Serializes the whole SummaryModel with Gson into a single form field named data, so the
     * server receives JSON text inside a form post. The body is built before the try because only
     * post throws IOException; an exception thrown while serializing is not caught here and
     * reaches the caller.
     */
    public static HEAD doSurveyAddJsonProduct(SummaryModel mainmodel) {
        String Url = SERVER + "product_manager/survey_add_json_product";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        task_formBuilder.add("data",new Gson().toJson(mainmodel));
        RequestBody task_formBody = task_formBuilder.build();
        String  response = "";
        // The log line serializes the model again rather than reusing the form value.
        Log.d("onClick: ", new Gson().toJson(mainmodel));

        try {
            response = post(Url, task_formBody);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Logging.LogDebug(TAG, "doSurveyAddJsonProduct : response " + response);
        return respondModel(response);
    }

    /**
     * Reverse-geocodes a coordinate and returns Google's response text unparsed, or an empty
     * string when the request fails; the server's HEAD envelope does not apply to this API.
     */
    public static String doGetAddressCurrent(Double _lat, Double _lng) {
        // Double values are concatenated in their toString form, so 13.75 and 100.5 give
        // latlng=13.75,100.5, and a null argument appears as the text null. language=th asks
        // Google for Thai results.
        String URL = MAPS + "geocode/json?latlng=" + _lat + "," + _lng + "&key=YOUR_GOOGLE_API_KEY&l&language=th";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        RequestBody task_formBody = task_formBuilder.build();
        try {
            // The request is a POST with an empty form, and every parameter travels in the URL.
            response = post(URL, task_formBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doGetAddressCurrent : response " + response);
        return response;
    }


    /**
     * Looks up the area for one zipcode and parses the answer like the other back-end calls.
     */
    public static HEAD doAreaFromZipcode(String _zipcode) {
        String response = "";
        FormBody.Builder task_formBuilder;

        String URL = SERVER + "area_manager/get_area_from_zipcode";
        task_formBuilder = new FormBody.Builder();
        try {
            task_formBuilder.add("zipcode", _zipcode);
            RequestBody task_formBody = task_formBuilder.build();

            response = post(URL, task_formBody);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doAreaFromZipcode : response " + response);
        return respondModel(response);
    }

    /**
     * Nearby-place search around locate, returned as raw text like doGetAddressCurrent, or an
     * empty string on failure. locate must not be null, since its latitude is read before any
     * request is made.
     */
    public static String doGetPlaceWithkeyword(String query, LatLng locate) {
        String response = "";
        FormBody.Builder task_formBuilder;

        String url = MAPS + "place/nearbysearch/json?keyword=";
        String lat = String.valueOf(locate.latitude);
        String lng = String.valueOf(locate.longitude);
        String str_location = "&location=";
        String str_key = "&rankby=distance&key=";
        String key = "YOUR_GOOGLE_API_KEY&language=th";
        task_formBuilder = new FormBody.Builder();
        RequestBody task_formBody = task_formBuilder.build();

        try {

            // The URL is built as keyword, location, rankby=distance, then the key and language
            // parameters. query is appended as given, so for query cafe at 13.7,100.5 it reads
            // keyword=cafe&location=13.7,100.5&rankby=distance&key= followed by the key.
            response = post(url + query + str_location + lat + "," + lng + str_key + key, task_formBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doGetPlaceWithkeyword : response " + response);
        return response;
    }

    /**
     * Fetches the province list with an empty form; the entries come back as BODY text.
     */
    public static HEAD doGetProvinceAll() {
        String response = "";
        FormBody.Builder task_formBuilder;

        String URL = SERVER + "area_manager/get_province_all";
        task_formBuilder = new FormBody.Builder();
        RequestBody task_formBody = task_formBuilder.build();
        try {

            response = post(URL, task_formBody);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doGetProvinceAll : response " + response);
        return respondModel(response);
    }

    /**
     * Registers a new market. The email is not a parameter: it is read from the UserData singleton
     * at call time, so the value held there when this runs is what the server receives. Each
     * parameter maps to one form field of a similar name.
     */
    public static HEAD doAddMarket(String _market_name, String _responsible_person, String _geo_id, String _geo_id_section, String _section, String _address,
                                   String _province_id, String _city_id, String _district_id, String _phone_number, String _fax_no, String _open_time,
                                   String _close_time, String _last_status, String _remaek, String _Latitude, String _Longitude) {
        String response = "";
        FormBody.Builder task_formBuilder;

        String URL = SERVER + "task_manager/market_register";
        task_formBuilder = new FormBody.Builder();
        try {
            task_formBuilder.add("email", UserData.Instance().email);
            task_formBuilder.add("market_name", _market_name);
            task_formBuilder.add("responsible_person", _responsible_person);
            task_formBuilder.add("geo_id", _geo_id);
            task_formBuilder.add("geo_id_section", _geo_id_section);
            task_formBuilder.add("section", _section);
            task_formBuilder.add("address", _address);
            task_formBuilder.add("province_id", _province_id);
            task_formBuilder.add("city_id", _city_id);
            task_formBuilder.add("district_id", _district_id);
            task_formBuilder.add("phone_number", _phone_number);
            task_formBuilder.add("fax_no", _fax_no);
            task_formBuilder.add("open_time", _open_time);
            task_formBuilder.add("close_time", _close_time);
            task_formBuilder.add("last_status", _last_status);
            // The parameter _remaek is sent under the key remark.
            task_formBuilder.add("remark", _remaek);
            // Coordinates travel as strings exactly as the caller formatted them; nothing here
            // checks or rounds them.
            task_formBuilder.add("latitude", _Latitude);
            task_formBuilder.add("longitude", _Longitude);

            RequestBody task_formBody = task_formBuilder.build();

            response = post(URL, task_formBody);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doAddMarket : response " + response);
        return respondModel(response);
    }

    /**
     * Updates an existing market identified by market_id. Besides the fields of doAddMarket it
     * sends village_no, road_name, alley_name, alley_no and place_no, but it sends no email.
     */
    public static HEAD doUpdateMarket(String _MaketId, String _MarketName, String _Responsible_person, String _geo_id, String _geo_id_section,
                                      String _section, String _address, String _province_id, String _city_id, String _district_id,
                                      String _village_no, String _road_name, String _alley_name, String _alley_no, String _place_no,
                                      String _phone_number, String _fax_no, String _open_time, String _close_time, String _last_status,
                                      String _remaek, String _Latitude, String _Longitude) {


        String URL = SERVER + "task_manager/market_update";

        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        try {

            task_formBuilder.add("market_id", _MaketId);
            task_formBuilder.add("market_name", _MarketName);
            task_formBuilder.add("responsible_person", _Responsible_person);
            task_formBuilder.add("geo_id", _geo_id);
            task_formBuilder.add("geo_id_section", _geo_id_section);
            task_formBuilder.add("section", _section);
            task_formBuilder.add("address", _address);
            task_formBuilder.add("province_id", _province_id);
            task_formBuilder.add("city_id", _city_id);
            task_formBuilder.add("district_id", _district_id);
            task_formBuilder.add("village_no", _village_no);
            task_formBuilder.add("road_name", _road_name);
            task_formBuilder.add("alley_name", _alley_name);
            task_formBuilder.add("alley_no", _alley_no);
            task_formBuilder.add("place_no", _place_no);
            task_formBuilder.add("phone_number", _phone_number);
            task_formBuilder.add("fax_no", _fax_no);
            task_formBuilder.add("open_time", _open_time);
            task_formBuilder.add("close_time", _close_time);
            task_formBuilder.add("last_status", _last_status);
            task_formBuilder.add("remark", _remaek);
            task_formBuilder.add("latitude", _Latitude);
            task_formBuilder.add("longitude", _Longitude);

            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logging.LogDebug(TAG, "doUpdateMarket : response " + response);
        return respondModel(response);

    }

    /**
     * Checks out of a market by market_id; doCheckout_Shop is the same call for one shop_id.
     */
    public static HEAD doCheckout_market(String _marketID) {
        String URL = SERVER + "task_manager/checkout_market";

        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        try {

            task_formBuilder.add("market_id", _marketID);
            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logging.LogDebug(TAG, "doCheckout_market : response " + response);

        return respondModel(response);
    }

    public static HEAD doCheckout_Shop(String _shopID) {
        String URL = SERVER + "task_manager/checkout_shop";

        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        try {

            task_formBuilder.add("shop_id", _shopID);
            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logging.LogDebug(TAG, "doCheckout_Shop : response " + response);

        return respondModel(response);
    }

    /**
     * Posts the user's email and survey_id to the survey_product_not_change path; the result comes
     * back only as the HEAD's error code and description.
     */
    public static HEAD doSurvey_product_not_change(String _email, String _survey_id) {
        String URL = SERVER + "product_manager/survey_product_not_change";

        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        try {

            task_formBuilder.add("email", _email);
            task_formBuilder.add("survey_id", _survey_id);
            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doSurvey_product_not_change : response " + response);

        return respondModel(response);
    }

    /**
     * Empty-form request against the get_geography path, parsed into a HEAD like the other area
     * lookups.
     */
    public static HEAD doGeo_list() {

        String response = "";
        String URL = SERVER + "area_manager/get_geography";

        FormBody.Builder task_formBuilder = new FormBody.Builder();
        RequestBody task_Body = task_formBuilder.build();
        try {
            response = post(URL, task_Body);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doGeo_list : response " + response);

        return respondModel(response);

    }

    /**
     * Updates a shop. It sends the same 19 fields as doAddShopList plus shop_id, which names the
     * shop to change, while market_id still names its market. The parameter _faxOn is sent as
     * fax_no.
     */
    public static HEAD doEditShopList(String _marketID, String _shopID, String _shopName, String _responsiblePerson, String _geoId, String _geoIDSection, String _section, String _address,
                                      String _provinceId, String _cityID, String _district_ID, String _phoneNumber, String _faxOn, String _openTime, String _closeTime, String remark,
                                      String _latitude, String _longitude, String _productId, String _employeeName) {

        String URL = SERVER + "task_manager/shop_update";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        try {
            task_formBuilder.add("market_id", _marketID);
            task_formBuilder.add("shop_id", _shopID);
            task_formBuilder.add("shop_name", _shopName);
            task_formBuilder.add("responsible_person", _responsiblePerson);
            task_formBuilder.add("employee_name", _employeeName);
            task_formBuilder.add("address", _address);
            task_formBuilder.add("geo_id", _geoId);
            task_formBuilder.add("geo_id_section", _geoIDSection);
            task_formBuilder.add("section", _section);
            task_formBuilder.add("province_id", _provinceId);
            task_formBuilder.add("city_id", _cityID);
            task_formBuilder.add("district_id", _district_ID);
            task_formBuilder.add("phone_number", _phoneNumber);
            task_formBuilder.add("fax_no", _faxOn);
            task_formBuilder.add("open_time", _openTime);
            task_formBuilder.add("close_time", _closeTime);
            task_formBuilder.add("latitude", _latitude);
            task_formBuilder.add("longitude", _longitude);
            task_formBuilder.add("remark", remark);
            task_formBuilder.add("product_id", _productId);


            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doEditShopList : response " + response);
        return respondModel(response);
    }

    /**
     * Fetches the cities of one province_id; doGetDistrict makes the same call one level down,
     * keyed by city_id.
     */
    public static HEAD doGetCity(String _province_id) {

        String response = "";
        String URL = SERVER + "area_manager/get_city";
        FormBody.Builder task_formBuilder = new FormBody.Builder();

        try {
            task_formBuilder.add("province_id", _province_id);
            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doGetCity : response " + response);
        return respondModel(response);

    }

    public static HEAD doGetDistrict(String _city_id) {

        String response = "";
        String URL = SERVER + "area_manager/get_district";
        FormBody.Builder task_formBuilder = new FormBody.Builder();

        try {
            task_formBuilder.add("city_id", _city_id);
            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.LogDebug(TAG, "doGetDistrict : response " + response);
        return respondModel(response);

    }

    /**
     * Registers a new shop under market_id with 19 form fields. Unlike doAddMarket, it takes no
     * email from UserData.
     */
    public static HEAD doAddShopList(String _MarketId, String _ShopName, String _Responsible, String _GeoId, String _GeoIdSection, String _Section, String _Address,
                                     String _ProvineeId, String _CityId, String _DistrictId, String _Phonenumber, String _Fax, String _Opentime, String _Closetime,
                                     String _Remark, String _Latitude, String _Longitude, String _ProductId, String _EmployeeName) {
        String URL = SERVER + "task_manager/shop_register";
        FormBody.Builder task_formBuilder = new FormBody.Builder();
        String response = "";
        try {
            task_formBuilder.add("market_id", _MarketId);
            task_formBuilder.add("shop_name", _ShopName);
            task_formBuilder.add("responsible_person", _Responsible);
            task_formBuilder.add("geo_id", _GeoId);
            task_formBuilder.add("geo_id_section", _GeoIdSection);
            task_formBuilder.add("section", _Section);
            task_formBuilder.add("address", _Address);
            task_formBuilder.add("province_id", _ProvineeId);
            task_formBuilder.add("city_id", _CityId);
            task_formBuilder.add("district_id", _DistrictId);
            task_formBuilder.add("phone_number", _Phonenumber);
            task_formBuilder.add("fax_no", _Fax);
            task_formBuilder.add("open_time", _Opentime);
            task_formBuilder.add("close_time", _Closetime);
            task_formBuilder.add("remark", _Remark);
            task_formBuilder.add("latitude", _Latitude);
            task_formBuilder.add("longitude", _Longitude);
            task_formBuilder.add("product_id", _ProductId);
            task_formBuilder.add("employee_name", _EmployeeName);

            RequestBody task_Body = task_formBuilder.build();
            response = post(URL, task_Body);
            Log.d(TAG, "doAddShopList : response: " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return respondModel(response);

    }

    // Parses the server's {"HEAD": {...}, "BODY": ...} envelope.
    private static HEAD respondModel(String respond) {

        // Turns the response text into a HEAD. Fields are set in order: response, body, error
        // code, description, flag, method, model. The first missing key throws JSONException,
        // which is caught, so the HEAD may be only partly filled. An empty string, a non-JSON page
        // or a missing HEAD object leaves every field at its default.
        HEAD header = new HEAD();
        try {
            JSONObject jsonObject = new JSONObject(respond);
            JSONObject jsonHead = jsonObject.getJSONObject("HEAD");
            header.setResponse(respond);
            // getString turns a BODY object or array into its JSON text, so callers parse the body
            // again themselves. A missing BODY stops parsing here, with only the raw response
            // stored.
            header.setBody(jsonObject.getString("BODY"));
            // An empty error_code is replaced by the text "-1" before NumberUtil.parseInteger sees
            // it; doTaskListcallBack later treats an error code of 0 as success.
            header.setErrorCode(NumberUtil.parseInteger(
                    jsonHead.getString("error_code") != null && !jsonHead.getString("error_code").isEmpty()
                            ? jsonHead.getString("error_code") : "-1"));
            // If error_desc, error_flag, method or model is missing, the fields from that one on
            // stay unset while the error code is already stored.
            header.setErrorDesc(jsonHead.getString("error_desc"));
            header.setErrorFlag(jsonHead.getString("error_flag"));
            header.setMethod(jsonHead.getString("method"));
            header.setModel(jsonHead.getString("model"));

        } catch (JSONException e) {
            // Parse failures are only printed, so every caller still receives a non-null HEAD and
            // must judge success from its fields.
            e.printStackTrace();
        }

        return header;
    }

}
