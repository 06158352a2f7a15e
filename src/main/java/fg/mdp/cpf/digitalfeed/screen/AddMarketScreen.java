/*
 * Screen for entering a new market (name, caretaker, address, phone, fax, opening hours, note and
 * map position) and sending it to the server, with optional photos. onCreateScreen reads the
 * coordinates, phone, address and title from its arguments, wires the views, and prefills the
 * province, city and region by reverse-geocoding the coordinates to a postal code. The province,
 * city and sub-district picker dialogs chain into one another and leave their ids in fields that
 * the submit task reads later. AddMarket checks the required fields and runs AsysnAddmarket; on
 * success, photos taken or picked through onActivityResult are uploaded against the returned
 * market_id.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.KeyboardUtil;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.MyCustomPagerAdapterTakePicture;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.dialog.DialogProgress;
import fg.mdp.cpf.digitalfeed.dialog.FinishDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.MarketListShopViewData;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;
import fg.mdp.cpf.digitalfeed.util.PhotoUtil;
import fg.mdp.cpf.digitalfeed.util.imageUtil;
import fg.mdp.cpf.digitalfeed.util.config;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view and as the picture-removal callback that
 * onCreateScreen registers through Listener.
 */
public class AddMarketScreen extends ScreenFragment implements View.OnClickListener, Listener.OnRemovePictureinAdapter {

    /**
     * Used both as the identifier passed to MainVariable.setThisScreen and as the log tag.
     */
    public static final String TAG = AddMarketScreen.class.getSimpleName();
    /**
     * Static, so it is shared across instances; it is created in setViewPagerMarket and
     * null-checked before use in onActivityResult and onResume.
     */
    private static MyCustomPagerAdapterTakePicture _myCustomPagerAdapter;
    HEAD respdoAddMarket;
    private TextView edtNameRegion, edtClose, edtOpen, edtDistrict, submit, editSub, editProvince;
    private EditText edtNameMarket, edtNameCaretaker, edtPost, edtPhone, edtNote, edtFax, edtCdistrict, editRegionA;
    private ImageView imgEsc, imgWho, takePhoto, imgDefault;

    /**
     * Map position from the arguments; each coordinate defaults to 0 when its key is absent, and
     * AddMarket refuses to submit while this is null.
     */
    private LatLng address_picker;
    /**
     * Values sent by the submit task; AddMarket overwrites them from the text fields just before
     * starting it, so values from the arguments only serve to prefill the views.
     */
    private String address_place, phone_number = "", market_name, district_id = ""
            , section = "", geo_id_section = "", fax_number = "", open_time = ""
            , close_time = "", remark = "";

    private Context mContext;
    private View rootView;
    /**
     * Arrays from the latest list fetch; a dialog's clicked index is used directly as an index
     * here, so each array must come from the same response as its matching name array.
     */
    private JSONArray provice_all, district, city, geo_list;
    /**
     * Display names parallel to the JSON arrays above, in the same order, given to the list
     * dialogs.
     */
    private String[] list_province_all, city_list, district_list;
    private Uri uri = null;
    private TimePickerDialog.OnTimeSetListener tpl;
    /**
     * Captured once when the screen is built and used as the starting time of every time picker.
     */
    private Calendar myCal = Calendar.getInstance();
    private BottomSheetDialog bottomSheetDialogPhoto;
    /**
     * Area ids filled by getGeo_id or by the picker dialogs and sent unchanged on submit; they
     * stay null if neither step ran.
     */
    private String geo_id, province_id, city_id, province_name, caretaker_name;
    private ImageView img_take_photo;
    private FrameLayout frameLayout;
    private PhotoUtil photoUtil;
    private View viewTakePhoto;
    private ViewPager viewPager;
    private MarketListShopViewData marketList;
    /**
     * Photos waiting for upload; the pager adapter receives this list, and removePictureinAdapter
     * can replace the reference with the adapter's new list.
     */
    private ArrayList<PictureModel> arrayListPic = new ArrayList<>();
    /**
     * Local file of the photo being added: set by createImageFile before the camera starts, or by
     * the gallery result, then read in onActivityResult.
     */
    private String mCurrentPhotoPath;
    /**
     * Gates the photo upload after a successful submit; set when a photo is added and cleared when
     * the list becomes empty.
     */
    boolean isAddPicture = false;

    DialogProgress dialogProgress;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // All setup happens only when arguments exist; without them rootView stays null and that
        // is what is returned.
        if (bundle != null) {
            MainVariable.setThisScreen(AddMarketScreen.TAG);
            address_picker = new LatLng(bundle.getDouble("lat", 0), bundle.getDouble("lng", 0));
            phone_number = bundle.getString("phone");
            address_place = bundle.getString("address");
            market_name = bundle.getString("title");
            mContext = getContext();
            // setLayout must come first because it inflates rootView, which setViewPagerMarket
            // then searches for the pager.
            setLayout();
            setViewPagerMarket(rootView);
            Listener.setOnRemovePictureinAdapter(this);
            dialogProgress = new DialogProgress(getContext());
        }
        return rootView;
    }

    private void setLayout() {
        rootView = InflateView(R.layout.screen_add_market);
        photoUtil = new PhotoUtil(getActivity());
        frameLayout = rootView.findViewById(R.id.framlayout);
        imgEsc = rootView.findViewById(R.id.img_esc);
        submit = rootView.findViewById(R.id.txt_done);
        takePhoto = rootView.findViewById(R.id.img_take_photo);
        edtNameRegion = rootView.findViewById(R.id.edt_name_region);
        edtNameMarket = rootView.findViewById(R.id.edt_name_market);
        edtNameCaretaker = rootView.findViewById(R.id.edt_name_caretaker);
        edtPost = rootView.findViewById(R.id.edt_post);
        edtPhone = rootView.findViewById(R.id.edt_phone);
        edtOpen = rootView.findViewById(R.id.edt_open);
        edtClose = rootView.findViewById(R.id.edt_close);
        edtNote = rootView.findViewById(R.id.edt_note);
        imgWho = rootView.findViewById(R.id.img_who);
        edtFax = rootView.findViewById(R.id.edt_fax);
        edtCdistrict = rootView.findViewById(R.id.edt_code_district);
        editRegionA = rootView.findViewById(R.id.edit_region_area);
        editProvince = rootView.findViewById(R.id.edit_name_province);
        edtDistrict = rootView.findViewById(R.id.edt_district);
        editSub = rootView.findViewById(R.id.edit_sub_district);
        // Looks up the same view as takePhoto, so both fields refer to one image and the listener
        // is simply set twice.
        img_take_photo = rootView.findViewById(R.id.img_take_photo);
        viewTakePhoto = rootView.findViewById(R.id.image_view_market_view);
        imgDefault = rootView.findViewById(R.id.img_default);


        // Installs the keyboard action chain before the click listeners.
        onclickNextFocus();
        imgEsc.setOnClickListener(this);
        submit.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        edtClose.setOnClickListener(this);
        edtOpen.setOnClickListener(this);
        img_take_photo.setOnClickListener(this);

        // Tapping empty space on the screen hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboardWhenTouch(rootView);
            }
        });

        editProvince.setOnClickListener(this);
        edtDistrict.setOnClickListener(this);
        editSub.setOnClickListener(this);
        // Runs last because it writes into views found above and may run the area lookup that
        // fills the province and city fields.
        setValue();
    }

    /**
     * Keyboard actions move the user through the form: Done on the note submits, Next on the fax
     * opens the opening-time picker (which chains into the closing time), and Next on the code
     * field opens the sub-district picker.
     */
    private void onclickNextFocus() {
        edtNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AddMarket();
                    handled = true;
                }
                return handled;
            }
        });

        edtFax.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    setTime(edtOpen, true);
                    handled = true;
                }
                return handled;
            }
        });

        edtCdistrict.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // city_id is known only after the zipcode lookup or a city pick, so the
                    // sub-district list cannot be fetched before either.
                    if (city_id != null)
                        dialog_district();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Prefills the address, phone and name from the arguments, then reverse-geocodes the
     * coordinates on the calling thread and uses the first postal code found to look up the area.
     * Finally both time fields are set to the current time.
     */
    private void setValue() {
        Geocoder geocoder;
        String zipcode = null;
        geocoder = new Geocoder(getActivity());
        List<Address> addressList = null;
        if (address_place != null)
            edtPost.setText(address_place);
        if (phone_number != null)
            edtPhone.setText(phone_number);
        if (market_name != null)
            edtNameMarket.setText(market_name);
        try {
            // Asks for at most one address; an IOException leaves zipcode null, so the area lookup
            // is skipped and the province and city fields stay empty.
            addressList = geocoder.getFromLocation(address_picker.latitude, address_picker.longitude, 1);
            for (int i = 0; i < addressList.size(); i++) {
                Address result = addressList.get(i);
                if (result.getPostalCode() != null) {
                    zipcode = result.getPostalCode();
                    break;
                }
            }
            Log.d("setMarkerList: ", zipcode + addressList);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without a postal code the user must pick the province, city and sub-district by hand.
        if (zipcode != null)
            getGeo_id(zipcode);

        // Both hour fields show the same value, e.g. at 14:07 the opening and closing times both
        // read "14:07".
        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        edtOpen.setText(strDate);
        edtClose.setText(strDate);
    }

    /**
     * Looks up the area for a postal code with a blocking call and uses only the first entry of
     * BODY. It stores the geo, province and city ids, shows the region through setGeo, and fills
     * the province and city names; the sub-district is not filled, so district_id stays empty
     * until one is picked.
     */
    private void getGeo_id(String zipcode) {
        HEAD res = Connections.doAreaFromZipcode(zipcode);
        try {
            JSONObject obj = new JSONObject(res.getResponse());
            JSONArray arr = obj.getJSONArray("BODY");
            if (arr.length() > 0 && arr != null) {
                JSONObject each = arr.getJSONObject(0);
                geo_id = each.getString("geo_id");
                province_id = each.getString("province_id");
                city_id = each.getString("city_id");
                province_name = each.getString("province_name_th");
                setGeo(geo_id);
                editProvince.setText(province_name);
                edtDistrict.setText(each.getString("city_name_th"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the picked time with zero padding; for example, hour 9 and minute 5 become "09:05",
     * and hour 0 is shown as "00". Picking the opening time chains straight into the closing-time
     * picker. Picking the closing time moves focus to the note. Cancelling a picker ends the
     * chain. The picker always opens at myCal, which is captured when the screen is constructed,
     * not at the value already in the field.
     */
    public void setTime(final TextView v, final boolean isOpen) {
        tpl = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String m;
                if (minute == 0) {
                    m = "00";
                } else if (minute < 10) {
                    m = "0" + String.valueOf(minute);
                }else{
                    m = String.valueOf(minute);
                }
                if (hourOfDay == 0) {
                    v.setText("00" + ":" + m);
                }else if (hourOfDay < 10) {
                    v.setText("0" + String.valueOf(hourOfDay) + ":" + m);
                }else {
                    v.setText(String.valueOf(hourOfDay) + ":" + m);
                }
                if (isOpen){
                    setTime(edtClose,false);
                }else{
                   edtNote.requestFocus();
                }

            }
        };
        // The final true asks for a 24-hour picker, matching the HH:mm text written by the
        // listener.
        TimePickerDialog tpd = new TimePickerDialog(getContext(), android.app.AlertDialog.THEME_HOLO_LIGHT, tpl,
                myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE), true);
        tpd.show();
    }

    @Override
    public void onClick(View v) {
        // District and sub-district pickers open only once the parent id is known, so tapping them
        // first does nothing.
        switch (v.getId()) {
            case R.id.img_esc:
                goback();
                break;

            case R.id.txt_done:
                AddMarket();
                break;
            case R.id.img_take_photo:
                takePhotoAndChoosePhoto();
                break;
            case R.id.edt_open:
                setTime(edtOpen, true);
                break;
            case R.id.edt_close:
                setTime(edtClose, false);
                break;
            case R.id.edit_name_province:
                dialog_province();
                break;
            case R.id.edt_district:
                if (province_id != null)
                    dialog_city();
                break;
            case R.id.edit_sub_district:
                if (city_id != null)
                    dialog_district();
                break;
        }
    }

    /**
     * Fetches every province on the calling thread and shows the names in a list dialog. A pick
     * stores the province and geo ids, refreshes the region text, and opens the city picker
     * straight away. Cancelling leaves every id unchanged.
     */
    private void dialog_province() {
        HEAD res = Connections.doGetProvinceAll();
        try {
            JSONObject obj = new JSONObject(res.getResponse());
            provice_all = new JSONArray(obj.getString("BODY"));
            list_province_all = new String[provice_all.length()];
            for (int i = 0; i < provice_all.length(); i++) {
                JSONObject each = provice_all.getJSONObject(i);
                list_province_all[i] = each.getString("province_name_th");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("เลือกจังหวัด");
        builder.setItems(list_province_all, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject provice_select = null;
                try {
                    provice_select = provice_all.getJSONObject(which);
                    // Choosing a different province empties city_id and district_id so that ids
                    // from the previous province are not sent with the new one.
                    if(!editProvince.getText().equals(list_province_all[which])){
                        city_id = "";
                        district_id = "";
                    }
                    editProvince.setText(list_province_all[which]);
                    province_id = provice_select.getString("province_id");
                    geo_id = provice_select.getString("geo_id");
                    setGeo(geo_id);
                    if (province_id != null)
                        dialog_city();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("ยกเลิก", null);
        builder.create().show();
    }

    /**
     * Fetches the cities of province_id and shows them; a pick stores city_id and opens the
     * sub-district picker when that id is non-empty.
     */
    private void dialog_city() {
        HEAD res = Connections.doGetCity(province_id);
        try {
            JSONObject obj = new JSONObject(res.getResponse());
            city = new JSONArray(obj.getString("BODY"));
            city_list = new String[city.length()];
            for (int i = 0; i < city.length(); i++) {
                JSONObject each = city.getJSONObject(i);
                city_list[i] = each.getString("city_name_th");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("เลือกอำเภอ");
        builder.setItems(city_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject city_select = null;
                try {
                    city_select = city.getJSONObject(which);
                    // A different city invalidates the sub-district chosen before, so district_id
                    // is emptied.
                    if(!edtDistrict.getText().equals(city_list[which])){
                        district_id = "";
                    }
                    edtDistrict.setText(city_list[which]);
                    city_id = city_select.getString("city_id");
                    if (!city_id.isEmpty())
                        dialog_district();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("ยกเลิก", null);
        builder.create().show();
    }

    /**
     * Fetches the sub-districts of city_id; a pick stores district_id and moves focus on in the
     * form.
     */
    private void dialog_district() {
        Log.d("dialog_district: ", province_id + "_" + city_id + "_");
        HEAD res = Connections.doGetDistrict(city_id);
        try {
            JSONObject obj = new JSONObject(res.getResponse());
            district = new JSONArray(obj.getString("BODY"));
            district_list = new String[district.length()];
            for (int i = 0; i < district.length(); i++) {
                JSONObject each = district.getJSONObject(i);
                district_list[i] = each.getString("district_name_th");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("เลือกตำบล");
        builder.setItems(district_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject district_select = null;
                try {
                    district_select = district.getJSONObject(which);
                    editSub.setText(district_list[which]);
                    district_id = district_select.getString("district_id");
                    // Focus goes to the address field if it is still empty, otherwise straight to
                    // the phone field.
                    if (!edtPost.getText().toString().isEmpty())
                        edtPhone.requestFocus();
                    else
                        edtPost.requestFocus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("ยกเลิก", null);
        builder.create().show();
    }

    /**
     * The region list is fetched only on the first call and then cached in geo_list. Every entry
     * whose geo_id matches writes its name, so the last match wins. With no match, or when the list
     * could not be read (it is fetched again next time), the region text is left unchanged.
     */
    private void setGeo(String _geo_id) {
        if (geo_list == null) {
            HEAD res = Connections.doGeo_list();
            try {
                JSONObject obj = new JSONObject(res.getResponse());
                geo_list = new JSONArray(obj.getString("BODY"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; geo_list != null && i < geo_list.length(); i++) {
            try {
                JSONObject list = geo_list.getJSONObject(i);
                if (list.getString("geo_id").equals(_geo_id)) {
                    edtNameRegion.setText(list.getString("geo_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every field into the submit values, then checks the two required fields. Only the
     * first missing one is reported, e.g. with both name and caretaker empty only the name message
     * appears. The task starts only when both are filled and a map position exists.
     */
    private void AddMarket() {
        KeyboardUtil.HideKeyboard(getActivity());
        market_name = edtNameMarket.getText().toString();
        caretaker_name = edtNameCaretaker.getText().toString();
        geo_id_section = editRegionA.getText().toString();
        section = edtCdistrict.getText().toString();
        address_place = edtPost.getText().toString();
        phone_number = edtPhone.getText().toString();
        fax_number = edtFax.getText().toString();
        open_time = edtOpen.getText().toString();
        close_time = edtClose.getText().toString();
        remark = edtNote.getText().toString();

        if (market_name.isEmpty()) {
            Toast toast = Toast.makeText(getContext(), "กรุณาระบุชื่อตลาด", Toast.LENGTH_SHORT);
            toast.show();
        } else if (caretaker_name.isEmpty()) {
            Toast toast = Toast.makeText(getContext(), "กรุณาระบุชื่อผู้ให้ข้อมูล", Toast.LENGTH_SHORT);
            toast.show();
        }
        // The checks are repeated here because the messages above do not return early.
        if (!market_name.isEmpty()) {
            if (!caretaker_name.isEmpty()) {
                if (address_picker != null) {
                    new AsysnAddmarket().execute();
                }
            }
        }
    }



    /**
     * Uploads all pending photos after the market was created. The new market_id is read from the
     * add response's body, the list goes to imageUtil.uploadImageMarket, and on error code 0 the
     * market's pictures are reloaded from the server and passed to Listener.uploadPictureFinish.
     * JSON and null-pointer failures are caught and only logged.
     */
    private void addPicturetoerver(final HEAD respondUpdate) {

        UpdateLogic(new Runnable() {
            @Override
            public void run() {

                Log.d("addPicturetoerver", "arrayListPic" + String.valueOf(arrayListPic.size()));

                if (arrayListPic.size() > 0) {
                    Log.d("addPicturetoerver_IF", "arrayListPic" + String.valueOf(arrayListPic.size()));

                    String marketId = "";
                    HEAD reqUppIc = new HEAD();
                    Log.d("addPicturetoerver", "BeforeEnter");
                    try {
                        Log.d("addPicturetoerver", "Enter");
                        // The add response body is expected to be a JSON object holding market_id;
                        // without it, JSONException skips the upload.
                        marketId = new JSONObject(respondUpdate.getBody()).getString("market_id");
                        Log.d("addPicturetoerver", "Enter");

                        for (int i = 0; i < arrayListPic.size(); i++) {
                            Log.d("arrayListPic", arrayListPic.get(i).getPath());
                        }

                        reqUppIc = imageUtil.uploadImageMarket(marketId, arrayListPic);
                        // Error code 0 means success, the same convention AsysnAddmarket checks.
                        if (reqUppIc.getErrorCode() == 0) {
                            Listener.uploadPictureFinish.uploadPictureFinish(PhotoData.Instance().LoadMarketPictureFromServer(marketId).getArrayListPictureModel());
                            Logging.LogDebug(TAG, "Addpicture market : marketId " + marketId + " Response() " + reqUppIc.getResponse());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Logging.LogError(TAG, "Addpicture market : marketId " + marketId + " Response() " + reqUppIc.getResponse());
                    }
                }
            }
        });

    }

    /**
     * Builds the photo pager on the UI thread with an adapter that receives arrayListPic; photos
     * added later are pushed through updatePucture in onActivityResult.
     */
    public void setViewPagerMarket(final View rootView) {
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                viewPager = rootView.findViewById(R.id.viewPager);

                _myCustomPagerAdapter = new MyCustomPagerAdapterTakePicture(getContext(), arrayListPic, true);
                _myCustomPagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(_myCustomPagerAdapter);
            }
        });
    }

    private void takePhotoAndChoosePhoto() {

        // At most three photos are allowed; with three already held, a message is shown and no
        // picker opens.
        if (arrayListPic.size() == 3) {
            Toast.makeText(getContext(), "Not Take Photo And Select Photo", Toast.LENGTH_LONG).show();
        } else {
            // Cleared so that a failed capture cannot reuse the path of an earlier photo.
            mCurrentPhotoPath = "";
            dialog();
        }
    }

    /**
     * Shows a bottom sheet with camera, library and cancel actions; the generic layout's first two
     * buttons are relabelled for this use. Each action hides the sheet.
     */
    public void dialog() {

        View bottomSheetView;

        bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);
        bottomSheetDialogPhoto = new BottomSheetDialog(systemInfo.getMainActivity());

        bottomSheetDialogPhoto.setContentView(bottomSheetView);

        TextView bs_take_photo = (TextView) bottomSheetView.findViewById(R.id.btn_commit);
        TextView bs_Library = (TextView) bottomSheetView.findViewById(R.id.btn_edit);

        TextView bs_cancel = (TextView) bottomSheetView.findViewById(R.id.btn_cancel);

        bs_take_photo.setText("Take Photo");
        bs_Library.setText("Photo Library");

        bs_take_photo.setTextColor(Color.BLUE);
        bs_Library.setTextColor(Color.BLUE);
        bs_cancel.setTextColor(Color.BLUE);

        bs_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent3();
                bottomSheetDialogPhoto.hide();
            }
        });

        bs_Library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchPhotoLibraryIntent3();
                bottomSheetDialogPhoto.hide();
            }
        });

        bs_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogPhoto.hide();
            }
        });
        bottomSheetDialogPhoto.show();
    }

    private void dispatchPhotoLibraryIntent3() {

        // The pick result comes back to onActivityResult under config.requestPhotoLibraryCode with
        // the image URI in the intent data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, config.requestPhotoLibraryCode);

    }

    /**
     * Starts the camera with a FileProvider URI so the full image is written to the file from
     * createImageFile. The result comes back under config.requestCodeTakePicture. When no camera
     * app exists or the file cannot be made, nothing is shown to the user.
     */
    private void dispatchTakePictureIntent3() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(mContext, "com.example.android.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, config.requestCodeTakePicture);
            }
        }
    }

    /**
     * Names the file from the current second, e.g. a prefix of JPEG_20240101_093000_;
     * createTempFile adds a unique part, so two photos in the same second do not clash. The file
     * lives in the app's own external pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


            // Cancelled or failed results fail both checks and are ignored. For the camera the
            // intent data is not read, because the image was written to mCurrentPhotoPath.
            if (requestCode == config.requestCodeTakePicture && resultCode == Activity.RESULT_OK) {
                Logging.LogDebug(TAG, "requestCode " + requestCode + " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
                Log.d("xxx", "xxx");
                Log.d("xxx", "addUploadPicture");

                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        // The new photo carries only its local path; the adapter is refreshed and
                        // the placeholder image hidden.
                        arrayListPic.add(new PictureModel(-1, 99, 99, "", false, mCurrentPhotoPath));
                        if (_myCustomPagerAdapter != null) {
                            _myCustomPagerAdapter.updatePucture(arrayListPic);
                        }
                        if (arrayListPic.size() > 0) {
                            isAddPicture = true;
                            imgDefault.setVisibility(View.GONE);
                        }
                        Log.d("xxx", "MainActivity.isUpdateOK = true");
                    }
                });

            } else if (requestCode == config.requestPhotoLibraryCode && resultCode == Activity.RESULT_OK) {
                Logging.LogDebug(TAG, "requestCode " + requestCode + " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);

                systemInfo.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The gallery gives a content URI, which imageUtil.getPath turns into a
                        // file path before it is added like a camera photo.
                        mCurrentPhotoPath = imageUtil.getPath(systemInfo.getMainActivity(), Uri.parse(data.getData().toString()));
                        arrayListPic.add(new PictureModel(-1, 99, 99, "", false, mCurrentPhotoPath));
                        Log.d("arrayListPic_Result",String.valueOf(arrayListPic.size()));
                        if (_myCustomPagerAdapter != null) {
                            _myCustomPagerAdapter.updatePucture(arrayListPic);
                        }
                        if (arrayListPic.size() > 0) {
                            isAddPicture = true;
                            imgDefault.setVisibility(View.GONE);
                        }
                        Log.d("xxx", "MainActivity.isUpdateOK = true");
                    }
                });
            }
    }

    @Override
    public void onResume() {
        // Redraws the pager on return, e.g. after the camera or gallery activity closes.
        super.onResume();
        if (_myCustomPagerAdapter != null)
            _myCustomPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void removePictureinAdapter(ArrayList<PictureModel> newArr, int refId) {
        this.arrayListPic = newArr;
        if(this.arrayListPic.size()==0){
            imgDefault.setVisibility(View.VISIBLE);
            isAddPicture = false;
        }
        Logging.LogDebug(TAG, "removePictureinAdapter " + arrayListPic.size());
    }

    /**
     * Sends the new market off the main thread. Before the call it shows progress and makes the
     * main window ignore touches, so the form cannot change while the request runs.
     */
    class AsysnAddmarket extends AsyncTask<Object, Void, HEAD> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogProgress.showProgress();
            systemInfo.getMainActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Log.d("dialogProgress", "Pass");
        }

        @Override
        protected HEAD doInBackground(Object... objects) {
            // Arguments are positional and must follow the order Connections.doAddMarket expects;
            // the coordinates go as decimal strings.
            return Connections.doAddMarket(market_name, caretaker_name, geo_id, geo_id_section, section, address_place, province_id, city_id, district_id, phone_number, fax_number, open_time, close_time, "U", remark, String.valueOf(address_picker.latitude), String.valueOf(address_picker.longitude));
        }

        @Override
        protected void onPostExecute(HEAD head) {
            FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
            // On success the success dialog appears and photo upload starts if any were added. On
            // failure progress is hidden, touch is restored, and the failure dialog appears.
            if (head.getErrorCode() == 0) {

                dialogProgress.hideProgress();
                finishDialog.dialogSet(market_name, 2, systemInfo.getMainActivity().getString(R.string.success));

                if(isAddPicture){
                    Log.d("onPostExecute", "Enter");
                    addPicturetoerver(head);
                }

            } else {
                dialogProgress.hideProgress();
                systemInfo.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                finishDialog.dialogSet(market_name, 2, systemInfo.getMainActivity().getString(R.string.not_success));
            }
        }
    }
}
