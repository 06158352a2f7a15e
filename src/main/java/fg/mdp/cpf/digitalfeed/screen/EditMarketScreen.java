/*
 * Edits an existing market record: the market picked in ListShopinMarketScreen is loaded from
 * MarketListShopViewData into the form, and its stored pictures are fetched and shown in a
 * ViewPager. Province, city (district) and sub-district are chosen through chained dialogs that
 * each fetch a list from Connections and update the shared province_id, city_id, district_id and
 * geo_id fields. Pictures taken with the camera or picked from the gallery are appended to
 * arrayListPic, and removals reported by the adapter are recorded in referentId. On submit,
 * editMarket checks the two required names and starts AsysnEditmarket, which retires removed
 * pictures, sends the update and, when pictures were added, uploads the picture list for the
 * returned market id.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.KeyboardUtil;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.MyCustomPagerAdapterTakePicture;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.data.UserData;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMarketScreen extends ScreenFragment implements View.OnClickListener, Listener.OnRemovePictureinAdapter {
    public static final String TAG = EditMarketScreen.class.getSimpleName();
    private DialogProgress dialogProgress;
    private String[] city_list;
    private String[] district_list;
    /**
     * Raw city array from the last doGetCity response; city_list holds its Thai names at the same
     * indexes, so a dialog position selects the matching JSON entry.
     */
    private JSONArray city;
    /**
     * Region list kept after the first successful read in setGeo so later province changes do not
     * refetch it.
     */
    private JSONArray geo_list;
    private JSONArray json_district;
    private String province_id;
    private String city_id;
    private String district_id;
    private String geo_id;
    /**
     * Raw province array with list_province_all as its index-aligned name list for the province
     * dialog.
     */
    private JSONArray provice_all;
    private String[] list_province_all;
    private BottomSheetDialog bottomSheetDialogPhoto;
    private ImageView imgDefault;
    PhotoUtil photoUtil;
    FrameLayout frameLayout;
    ImageView imgEsc;
    TextView submit;
    ImageView takePhoto;
    TextView edtNameRegion;
    EditText edtNameMarket;
    EditText edtNameCaretaker;
    EditText edtPost;
    EditText edtPhone;
    TextView edtOpen;
    TextView edtClose;
    EditText edtNote;
    ImageView imgWho;
    EditText edtFax;
    EditText edtCdistrict;
    EditText editRegionA;
    TextView editProvince;
    TextView edtDistrict;
    TextView editSub;
    private ViewPager viewPager;
    /**
     * Static so the adapter built in setViewPager is still reachable from onResume and
     * onActivityResult; it is replaced each time setViewPager runs.
     */
    private static MyCustomPagerAdapterTakePicture _myCustomPagerAdapter;
    Context mContext;
    /**
     * File path of the picture being added: set by createImageFile before the camera starts, or
     * resolved from the gallery URI, and read back in onActivityResult.
     */
    private String mCurrentPhotoPath;
    private TimePickerDialog.OnTimeSetListener tpl;
    public Uri uri = null;
    private String nameMarket;
    private String nameCare;
    private String nameRegion;
    private String RegionA;
    private String cdistrict;
    private String procince;
    private String district;
    private String sub;
    private String address;
    private String phone;
    private String fax;
    private String marketOpen;
    private String marketClose;
    private String note;
    MarketListShopViewData marketList;
    View rootView;
    /**
     * Created once with the fragment and never updated, so both time pickers open at the time this
     * screen was created.
     */
    Calendar myCal = Calendar.getInstance();
    private ArrayList<PictureModel> arrayListPic = new ArrayList<>();
    /**
     * ref_ids of pictures the user removed; sent as one comma-joined list before the market update
     * is sent.
     */
    private ArrayList<Integer> referentId = new ArrayList<>();
    /**
     * True once a picture has been added and the list is not empty; only then does a successful
     * update trigger an upload.
     */
    private boolean isUpdatePicture = false;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        MainVariable.setThisScreen(TAG);
        super.onCreate(savedInstanceState);
        // setLayout must run before setText because setText writes into the views that setLayout
        // looks up; the progress dialog is created last and is used only when the form is
        // submitted.
        rootView = InflateView(R.layout.screen_add_market);

        if (rootView != null) {
            mContext = getContext();
            MainVariable.setThisScreen(TAG);
            setLayout();
            setText();
            initPictureAdapter();
            // Registers this screen as the receiver of removePictureinAdapter callbacks from the
            // picture adapter.
            Listener.setOnRemovePictureinAdapter(this);
            dialogProgress = new DialogProgress(getContext());
        }
        return rootView;
    }

    /**
     * Fetches the current market's pictures inside UpdateLogic, replaces arrayListPic with them
     * and hands them to setViewPager inside UpdateUI.
     */
    private void initPictureAdapter() {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                arrayListPic = PhotoData.Instance().LoadMarketPictureFromServer(ListShopinMarketScreen.getMarketId()).getArrayListPictureModel();
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setViewPager(arrayListPic);
                    }
                });
            }
        });
    }

    private void setText() {
        // Loads the stored record of the market chosen on the list screen; its ids seed the
        // location fields so an unchanged address is sent back with its original ids.
        marketList = MarketListShopViewData.setMarketListShopInfo(ListShopinMarketScreen.getMarketId());
        geo_id = String.valueOf(marketList.getGeo_id());
        province_id = String.valueOf(marketList.getProvince_id());
        city_id = String.valueOf(marketList.getCity_id());
        district_id = String.valueOf(marketList.getDistrict_id());
        edtNameMarket.setText(marketList.getMarketName());
        edtNameCaretaker.setText(marketList.getResponsible_person());
        edtNameRegion.setText(marketList.getGeo_name());
        editRegionA.setText("" + marketList.getGeo_id_section());
        edtCdistrict.setText("" + marketList.getSection());
        editProvince.setText(marketList.getProvince_name_th());
        edtDistrict.setText(marketList.getCity_name_th());
        editSub.setText(marketList.getDistrict_name_th());
        edtPost.setText(marketList.getAddress());
        edtPhone.setText(marketList.getPhone_number());
        edtFax.setText(marketList.getFax_no());
        edtOpen.setText(marketList.getOpen_time());
        edtClose.setText(marketList.getClose_time());
        edtNote.setText(marketList.getRemark());

        // Installs the same Done-submits handler as onclickNextFocus, replacing the listener set
        // there.
        edtNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editMarket();
                    return true;
                }
                return false;
            }
        });
        // Tapping the background outside the inputs closes the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboardWhenTouch(rootView);
            }
        });

    }

    /**
     * Looks up every view from the inflated layout, wires keyboard actions, and routes clicks from
     * the buttons and picker fields to onClick.
     */
    private void setLayout() {
        photoUtil = new PhotoUtil(getActivity());
        frameLayout = (FrameLayout) rootView.findViewById(R.id.framlayout);
        imgEsc = (ImageView) rootView.findViewById(R.id.img_esc);
        submit = (TextView) rootView.findViewById(R.id.txt_done);
        takePhoto = (ImageView) rootView.findViewById(R.id.img_take_photo);
        edtNameRegion = (TextView) rootView.findViewById(R.id.edt_name_region);
        edtNameMarket = (EditText) rootView.findViewById(R.id.edt_name_market);
        edtNameCaretaker = (EditText) rootView.findViewById(R.id.edt_name_caretaker);
        edtPost = (EditText) rootView.findViewById(R.id.edt_post);
        edtPhone = (EditText) rootView.findViewById(R.id.edt_phone);
        edtOpen = (TextView) rootView.findViewById(R.id.edt_open);
        edtClose = (TextView) rootView.findViewById(R.id.edt_close);
        edtNote = (EditText) rootView.findViewById(R.id.edt_note);
        imgWho = (ImageView) rootView.findViewById(R.id.img_who);
        edtFax = (EditText) rootView.findViewById(R.id.edt_fax);
        edtCdistrict = (EditText) rootView.findViewById(R.id.edt_code_district);
        editRegionA = (EditText) rootView.findViewById(R.id.edit_region_area);
        editProvince = (TextView) rootView.findViewById(R.id.edit_name_province);
        edtDistrict = (TextView) rootView.findViewById(R.id.edt_district);
        editSub = (TextView) rootView.findViewById(R.id.edit_sub_district);
        imgDefault = (ImageView) rootView.findViewById(R.id.img_default);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        onclickNextFocus();
        imgEsc.setOnClickListener(this);
        submit.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        edtClose.setOnClickListener(this);
        edtOpen.setOnClickListener(this);
        editProvince.setOnClickListener(this);
        edtDistrict.setOnClickListener(this);
        editSub.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each tappable field opens its picker: province starts the province → city → sub-district
        // chain, the city field starts at the city step, and opening time leads on to closing
        // time.
        switch (v.getId()) {
            case R.id.edit_name_province:
                dialog_province();
                break;
            case R.id.edit_sub_district:
                dialog_district();
                break;
            case R.id.edt_close:
                setTime(edtClose, false);
                break;
            case R.id.edt_district:
                dialog_city();
                break;
            case R.id.edt_open:
                setTime(edtOpen, true);
                break;
            case R.id.img_esc:
                goback();
                break;
            case R.id.img_take_photo:
                takePhotoAndChoosePhoto();
                break;
            case R.id.txt_done:
                editMarket();
                break;
            default:

        }
    }


    /**
     * Keyboard actions: Next on fax opens the opening-time picker, Next on the address field moves
     * focus to phone, and Done on the note submits the form.
     */
    private void onclickNextFocus() {
        edtNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editMarket();
                    return true;
                }
                return false;
            }
        });
        edtFax.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    setTime(edtOpen, true);
                    return true;
                }
                return false;
            }
        });
        edtPost.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtPhone.requestFocus();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Shows a 24-hour picker and writes the chosen time into v as HH:MM with zero padding; for
     * example hour 7 and minute 5 give "07:05", and 14 and 30 give "14:30".
     */
    public void setTime(final TextView v, final boolean isOpen) {
        tpl = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String m;
                if (minute == 0) {
                    m = "00";
                } else if (minute < 10) {
                    m = "0" + String.valueOf(minute);
                } else {
                    m = String.valueOf(minute);
                }
                if (hourOfDay == 0) {
                    v.setText("00:" + m);
                } else if (hourOfDay < 10) {
                    v.setText("0" + String.valueOf(hourOfDay) + ":" + m);
                } else {
                    v.setText(String.valueOf(hourOfDay) + ":" + m);
                }
                // Choosing the opening time immediately opens the closing-time picker; choosing
                // the closing time moves focus to the note.
                if (isOpen) {
                    setTime(edtClose, false);
                } else {
                    edtNote.requestFocus();
                }
            }
        };
        TimePickerDialog tpd = new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, tpl, myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE), true);
        tpd.show();
    }

    /**
     * Reuses the bottom_sheet_edit layout for the photo source menu, relabelling its commit and
     * edit buttons as camera and library; every button hides the sheet after acting.
     */
    public void dialog() {
        View bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);
        bottomSheetDialogPhoto = new BottomSheetDialog(systemInfo.getMainActivity());
        bottomSheetDialogPhoto.setContentView(bottomSheetView);

        final TextView bs_take_photo = (TextView) bottomSheetView.findViewById(R.id.btn_commit);
        final TextView bs_Library = (TextView) bottomSheetView.findViewById(R.id.btn_edit);
        final TextView bs_cancel = (TextView) bottomSheetView.findViewById(R.id.btn_cancel);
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



    private void takePhotoAndChoosePhoto() {
        // With three pictures in the list the toast is shown and no source menu opens.
        if (arrayListPic.size() == 3) {
            Toast.makeText(getContext(), "Not Take Photo And Select Photo", Toast.LENGTH_LONG).show();
        } else {
            // Cleared so a path from an earlier pick is not reused; the camera path sets it in
            // createImageFile and the gallery path sets it in onActivityResult.
            mCurrentPhotoPath = "";
            dialog();

        }
    }

    /**
     * Writes the display name of the region with id _geo_id into edtNameRegion, using the region
     * list from Connections.doGeo_list.
     */
    private void setGeo(String _geo_id) {
        // The region list is fetched until it is read once, then cached for the life of the screen.
        if (geo_list == null) {
            HEAD res = Connections.doGeo_list();
            try {
                JSONObject obj = new JSONObject(res.getResponse());
                geo_list = new JSONArray(obj.getString("BODY"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Linear scan by geo_id; if several entries match, the last one sets the region name. A
        // list that could not be read leaves the region as it is and is fetched again next time.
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
     * Fetches the cities of the current province_id, then lists their Thai names for selection;
     * picking one stores its city_id and goes straight on to the sub-district dialog.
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

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject city_select = city.getJSONObject(which);
                    // When the chosen city differs from the one shown, the old district_id no
                    // longer belongs to it and is cleared until a sub-district is picked.
                    if (!edtDistrict.getText().equals(city_list[which])) {
                        district_id = "";
                    }
                    edtDistrict.setText(city_list[which]);
                    city_id = city_select.getString("city_id");
                    if (city_id != null) {
                        dialog_district();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("ยกเลิก", null);

        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Fetches every province and lists its Thai names; picking one stores province_id and geo_id,
     * updates the region name through setGeo, and continues into the city dialog.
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

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject provice_select = provice_all.getJSONObject(which);
                    // Changing province clears both city_id and district_id, so the ids sent on
                    // submit are only those picked under the new province.
                    if (!editProvince.getText().equals(list_province_all[which])) {
                        city_id = "";
                        district_id = "";
                    }
                    editProvince.setText(list_province_all[which]);
                    province_id = provice_select.getString("province_id");
                    geo_id = provice_select.getString("geo_id");
                    setGeo(geo_id);
                    if (province_id != null) {
                        dialog_city();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("ยกเลิก", null);

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Fetches the sub-districts of the current city_id; picking one stores district_id, shows its
     * name and moves focus to the address field, which ends the location chain.
     */
    private void dialog_district() {
        HEAD res = Connections.doGetDistrict(city_id);
        try {
            JSONObject obj = new JSONObject(res.getResponse());
            json_district = new JSONArray(obj.getString("BODY"));
            district_list = new String[json_district.length()];
            for (int i = 0; i < json_district.length(); i++) {
                JSONObject each = json_district.getJSONObject(i);
                district_list[i] = each.getString("district_name_th");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("เลือกตำบล");
        builder.setItems(district_list, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject district_select = json_district.getJSONObject(which);
                    editSub.setText(district_list[which]);
                    district_id = district_select.getString("district_id");
                    edtPost.requestFocus();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("ยกเลิก", null);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Copies every field into member strings so AsysnEditmarket can read them off the UI thread,
     * then submits only when market name and caretaker name are both non-empty.
     */
    private void editMarket() {
        new DialogProgress(getContext());
        KeyboardUtil.HideKeyboard(getActivity());
        nameMarket = edtNameMarket.getText().toString();
        nameCare = edtNameCaretaker.getText().toString();
        RegionA = editRegionA.getText().toString();
        cdistrict = edtCdistrict.getText().toString();
        procince = editProvince.getText().toString();
        district = edtDistrict.getText().toString();
        sub = editSub.getText().toString();
        address = edtPost.getText().toString();
        phone = edtPhone.getText().toString();
        fax = edtFax.getText().toString();
        marketOpen = edtOpen.getText().toString();
        marketClose = edtClose.getText().toString();
        note = edtNote.getText().toString();

        // Only one toast is shown: a missing market name is reported before a missing caretaker
        // name.
        if (nameMarket.isEmpty()) {
            Toast.makeText(getContext(), "กรุณาระบุชื่อตลาด", Toast.LENGTH_SHORT).show();
        } else if (nameCare.isEmpty()) {
            Toast.makeText(getContext(), "กรุณาระบุชื่อผู้ให้ข้อมูล", Toast.LENGTH_SHORT).show();
        }
        if (!nameMarket.isEmpty() && !nameCare.isEmpty()) {
            new AsysnEditmarket().execute();
        }
    }

    class AsysnEditmarket extends AsyncTask<Object, Void, HEAD> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogProgress.showProgress();
            // Blocks touches on the main activity window while the update runs; the block is
            // cleared in onPostExecute only on the error path.
            systemInfo.getMainActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Log.d("dialogProgress", "Pass");
        }

        @Override
        protected void onPostExecute(HEAD head) {

            FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
            // Error code 0 means the update was accepted: the finish dialog is shown with the
            // market name, and added pictures are uploaded using the update's response.
            if (head.getErrorCode() == 0) {
                Log.d("onPostExecute", "success");
                dialogProgress.hideProgress();
                finishDialog.dialogSet(nameMarket, 1, systemInfo.getMainActivity().getResources().getString(R.string.success));
                if (isUpdatePicture) {
                    addPicturetoerver(head);
                }
            } else {
                Log.d("onPostExecute", "not_success");
                // On failure the progress dialog closes and touches are allowed again so the user
                // can correct the form and resubmit.
                dialogProgress.hideProgress();
                systemInfo.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

        }

        @Override
        protected HEAD doInBackground(Object... objects) {
            // Removed pictures are retired first; the result of that call is not checked and the
            // market update is sent regardless.
            deletePictureformServer(referentId);
            // Market id, last status and coordinates come from the record loaded in setText, so
            // this form never changes them; the location ids are whatever the dialogs last set.
            return Connections.doUpdateMarket(String.valueOf(marketList.getMarketId()), nameMarket, nameCare, geo_id, RegionA, cdistrict, address,
                    province_id, city_id, district_id, "", "", "", "", "", phone, fax, marketOpen, marketClose, String.valueOf(marketList.getLastStatus()), note,
                    String.valueOf(marketList.getLatitude()), String.valueOf(marketList.getLongitude()));

        }
    }

    /**
     * Reads market_id from the update response body and uploads the whole arrayListPic for it; on
     * upload error code 0 it reloads the market's pictures from the server and passes them to the
     * uploadPictureFinish listener if one is registered.
     */
    private void addPicturetoerver(final HEAD respondUpdate) {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                if (arrayListPic.size() > 0) {
                    for (int i = 0; i < arrayListPic.size(); i++) {
                        Log.d("arrayListPic", arrayListPic.get(i).getPath());
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(respondUpdate.getBody());
                        String marketId = jsonObject.getString("market_id");
                        HEAD reqUppIc = imageUtil.uploadImageMarket(marketId, arrayListPic);
                        if (reqUppIc.getErrorCode() == 0) {
                            if (Listener.uploadPictureFinish != null) {
                                Logging.LogDebug(TAG, "uploadPictureFinish : Enter");
                                Listener.uploadPictureFinish.uploadPictureFinish(PhotoData.Instance().LoadMarketPictureFromServer(marketId).getArrayListPictureModel());
                            }
                        }
                        Logging.LogDebug(TAG, "Editpicture market : marketId " + marketId + " reqUppIc " + reqUppIc.getResponse());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Joins the ids into one comma-separated string, e.g. [12, 40] builds "12,40," and the
     * trailing comma is cut to "12,40", and sends it with the user's email; with an empty list no
     * request is made and a new empty HEAD is returned.
     */
    private HEAD deletePictureformServer(ArrayList<Integer> _referentId) {
        HEAD respondDeletePictue = new HEAD();
        if (_referentId.size() > 0) {
            StringBuilder referentIdComma = new StringBuilder();
            for (int i = 0; i < _referentId.size(); i++) {
                referentIdComma.append(String.valueOf(_referentId.get(i)) + ",");
            }
            String referentId = referentIdComma.substring(0, referentIdComma.length() - 1);
            respondDeletePictue = Connections.changeNotUseImageMarket(referentId, UserData.Instance().email);
            Logging.LogDebug(TAG, "removePictureinAdapter " + arrayListPic.size() + " respond " + respondDeletePictue.getResponse() + " _referentId " + referentId + " " + referentIdComma.length());
        }
        return respondDeletePictue;
    }

    /**
     * Builds a new adapter over the given list on the UI thread; the default image is hidden only
     * when there is at least one picture, and is left as it is for an empty list.
     */
    public void setViewPager(final ArrayList<PictureModel> arrayListPic) {
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                if (arrayListPic.size() > 0) {
                    imgDefault.setVisibility(View.GONE);
                }
                _myCustomPagerAdapter = new MyCustomPagerAdapterTakePicture(getContext(), arrayListPic, false);
                _myCustomPagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(_myCustomPagerAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("xxx", "EditMarketScreen onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the pager after returning from the camera or gallery activity, if an adapter
        // has been built.
        if (_myCustomPagerAdapter != null) {
            _myCustomPagerAdapter.notifyDataSetChanged();
        }
        Log.d("xxx", "EditMarketScreen onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestCode", String.valueOf(requestCode) + " " + resultCode);

        // Camera result: the photo was written to mCurrentPhotoPath by the camera, so a new entry
        // with that path is appended and shown, and isUpdatePicture makes the next successful
        // submit upload it.
        if (requestCode == config.requestCodeTakePicture && resultCode == Activity.RESULT_OK) {
            Logging.LogDebug(TAG, "requestCode " + requestCode + " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    arrayListPic.add(new PictureModel(-1, 99, 99, "", false, mCurrentPhotoPath));
                    _myCustomPagerAdapter.updatePucture(arrayListPic);
                    if (arrayListPic.size() > 0) {
                        isUpdatePicture = true;
                        imgDefault.setVisibility(View.GONE);
                    }
                    Log.d("xxx", "MainActivity.isUpdateOK = true");
                }
            });


        } else if (requestCode == config.requestPhotoLibraryCode && resultCode == Activity.RESULT_OK
        ) {
            Logging.LogDebug(TAG, "requestCode " + requestCode + " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);

            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Gallery result: the content URI from the picker is resolved to a file path
                    // before it is stored as a new picture entry.
                    mCurrentPhotoPath = imageUtil.getPath(systemInfo.getMainActivity(), Uri.parse(data.getData().toString()));
                    arrayListPic.add(new PictureModel(-1, 99, 99, "", false, mCurrentPhotoPath));
                    _myCustomPagerAdapter.updatePucture(arrayListPic);
                    if (arrayListPic.size() > 0) {
                        isUpdatePicture = true;
                        imgDefault.setVisibility(View.GONE);
                    }
                    Log.d("xxx", "MainActivity.isUpdateOK = true");
                }
            });
        }
    }

    /**
     * Opens the system image picker over external media; its result arrives in onActivityResult
     * under requestPhotoLibraryCode.
     */
    private void dispatchPhotoLibraryIntent3() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, config.requestPhotoLibraryCode);
    }

    private void dispatchTakePictureIntent3() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes into the file through a FileProvider content URI; the
                // authority string has to match a provider declared in the app manifest or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.example.android.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, config.requestCodeTakePicture);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder, named JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp, an underscore and the random digits createTempFile adds, and
     * records its absolute path for onActivityResult.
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

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void removePictureinAdapter(ArrayList<PictureModel> newArr, int refId) {
        // Adopts the adapter's list after a removal; when it becomes empty the placeholder image
        // returns and isUpdatePicture is cleared so submit uploads nothing.
        this.arrayListPic = newArr;
        Log.d("Size3", String.valueOf(newArr.size()));
        if (arrayListPic.size() == 0) {
            imgDefault.setVisibility(View.VISIBLE);
            isUpdatePicture = false;
        }
        // The adapter passes the removed picture's ref_id as refId; these values are later
        // joined and sent to changeNotUseImageMarket on submit.
        referentId.add(refId);
        Logging.LogDebug(TAG, "removePictureinAdapter " + refId);
    }


}
