/*
 * Builds a form for adding a new shop to the market chosen in ListShopinMarketScreen, lets the
 * user attach gallery photos and one profile photo, and submits it all to the server. Taps and
 * keyboard actions reach onClick or the editor listeners, which open the time pickers, the photo
 * bottom sheet or addShopList. Camera and library results return through onActivityResult, which
 * appends paths to arrayListPic for the pager adapter or stores profilePath, and sets isAddPicture
 * and isTakeProFile. addShopList reads those flags only after the shop is created, so both uploads
 * can use the shop_id the server returns. The pager adapter reports removed pictures back through
 * removePictureinAdapter.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view on the form, and as the callback the pager
 * adapter uses when a picture is removed.
 */
public class AddShopScreen extends ScreenFragment implements View.OnClickListener, Listener.OnRemovePictureinAdapter {
    public static final String TAG = AddShopScreen.class.getSimpleName();
    View rootView;
    PhotoUtil photoUtil;
    private BottomSheetDialog bottomSheetDialogPhoto;
    TextView tv, submit;
    EditText edtNameShop, edtNameCaretaker, edtNamePersonel,
            edtPost, edtPhone, edtNote;
    TextView edtOpen,edtClose;
    ImageView takePhoto, imgEsc,imgWho,imgDefault;
    ImageView photoMarket, imgPork, imgEggs, imgChicken, imgDuck;
    FrameLayout frameLayout;
    public Uri uri = null;
    TimePickerDialog.OnTimeSetListener tpl;
     Calendar myCal = Calendar.getInstance();
    /**
     * mCurrentPhotoPath holds the latest photo path, set by createImageFile before the camera
     * starts or by a library result. profilePath keeps its own copy, so a later gallery photo does
     * not change which file the profile upload sends.
     */
    String mCurrentPhotoPath, profilePath;
    ViewPager viewPager;
    /**
     * Static, so this reference outlives the fragment instance and is replaced each time
     * setViewPagerShop runs.
     */
    private static MyCustomPagerAdapterTakePicture _myCustomPagerAdapter;
    private String nameShop, nameCare, namePersonel;
    Context mContext;


    private String post, phone, closeShop, openShop;

    MarketListShopViewData marketList;

    /**
     * Set only when a profile photo result arrives and cleared only after a successful profile
     * upload, so a failed upload is sent again on the next submit.
     */
    private boolean isTakeProFile = false;
    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainVariable.setThisScreen(TAG);
        // Registers this fragment through the static Listener so that removals in the pager
        // adapter reach removePictureinAdapter.
        Listener.setOnRemovePictureinAdapter(this);
        setLayout();
        return rootView;

    }


    private void setLayout() {
        rootView = InflateView(R.layout.screen_add_market_list_shop);

        imgWho = (ImageView) rootView.findViewById(R.id.img_who);
        photoUtil = new PhotoUtil(getActivity());
        frameLayout = (FrameLayout) rootView.findViewById(R.id.framlayout);
        imgEsc = (ImageView) rootView.findViewById(R.id.img_esc);

        submit = (TextView) rootView.findViewById(R.id.txt_done);
        takePhoto = (ImageView) rootView.findViewById(R.id.img_take_photo);
        edtNameShop = (EditText) rootView.findViewById(R.id.edt_name_market);
        edtNameCaretaker = (EditText) rootView.findViewById(R.id.edt_name_caretaker);
        edtNamePersonel = (EditText) rootView.findViewById(R.id.edt_name_personel);
        imgPork = (ImageView) rootView.findViewById(R.id.img_pork);
        imgChicken = (ImageView) rootView.findViewById(R.id.img_chicken);
        imgDuck = (ImageView) rootView.findViewById(R.id.img_duck);
        imgEggs = (ImageView) rootView.findViewById(R.id.img_eggs);
        edtPost = (EditText) rootView.findViewById(R.id.edt_post);
        edtPhone = (EditText) rootView.findViewById(R.id.edt_phone);
        edtOpen = (TextView) rootView.findViewById(R.id.edt_open);
        edtClose = (TextView) rootView.findViewById(R.id.edt_close);
        //Note
        edtNote = (EditText) rootView.findViewById(R.id.edt_note);
        imgDefault = (ImageView) rootView.findViewById(R.id.img_default);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Chains the keyboard actions: Next on the phone field opens the opening-time picker,
        // which then opens the closing-time picker, which then focuses the note field, and Done on
        // the note field submits.
        onclickNextFocus();




        // Tapping empty background dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboardWhenTouch(rootView);
            }
        });
        imgEsc.setOnClickListener(this);
        edtOpen.setOnClickListener(this);
        submit.setOnClickListener(this);
        takePhoto.setOnClickListener(this);

        imgEggs.setOnClickListener(this);
        imgDuck.setOnClickListener(this);
        imgChicken.setOnClickListener(this);
        imgPork.setOnClickListener(this);

        edtClose.setOnClickListener(this);
        imgWho.setOnClickListener(this);

        // The eggs, chicken and duck icons start with their gray drawables, while pork keeps
        // whatever the layout gives it.
        imgEggs.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.eggs_gray_icon_3x));
        imgChicken.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.chicken_gray_icon_3x));
        imgDuck.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.duck_gray_icon_3x));

        // Must run after the findViewById calls above, because it uses viewPager, edtOpen and
        // edtClose.
        setViewPagerShop();
    }

    private void onclickNextFocus() {

        edtNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning false for any other action leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addShopList();
                    handled = true;
                }
                return handled;
            }
        });
        edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next on the phone field opens the time picker instead of moving focus, and
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    setTime(edtOpen,true);
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Views registered with this listener whose ids have no case here do nothing when tapped.
        switch (v.getId()) {
            case R.id.edt_close:
                setTime(edtClose,false);
                break;

            case R.id.edt_open:
                setTime(edtOpen,true);
                break;

            case R.id.img_esc:
                // The keyboard is hidden before goback so it does not stay open after this screen
                // closes.
                HideKeyboardWhenTouch(rootView);
                goback();
                break;

            case R.id.img_take_photo:
                takePhotoAndChoosePhoto();
                break;

            case R.id.img_who:

                // Opens the bottom sheet in profile mode, so its results come back with the
                // profile request codes.
                HideKeyboardWhenTouch(rootView);
                setImageWho();
                break;

            case R.id.txt_done:
                addShopList();
                break;
        }
    }

    private void setImageWho() {
        Log.d("takeprofile", "call dispatch for intent");
        dialog(true);
    }


    /**
     * Opens a 24-hour picker that starts at the time held in myCal, not at the text already in the
     * field. myCal is filled once when the fragment is built and is not changed in this class.
     */
    public void setTime(final TextView v, final boolean isOpen) {
        tpl = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String m;
                // Zero-pads both parts, for example 7:05 gives "07:05", 0:00 gives "00:00" and
                // 14:30 gives "14:30".
                if (minute == 0) {
                    m = "00";
                } else if (minute < 10) {
                    m = "0" + String.valueOf(minute);
                } else
                    m = String.valueOf(minute);

                if (hourOfDay == 0) {
                    v.setText("00" + ":" + m);
                } else if (hourOfDay < 10) {
                    v.setText("0" + String.valueOf(hourOfDay) + ":" + m);
                } else
                    v.setText(String.valueOf(hourOfDay) + ":" + m);

                // Choosing the opening time opens the closing-time picker at once, and choosing
                // the closing time moves focus to the note field.
                if (isOpen) {
                    setTime(edtClose, false);
                } else edtNote.requestFocus();

            }
        };
        TimePickerDialog tpd = new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT,
                tpl, myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE), true);
        tpd.show();
    }

    public void addShopList() {
        DialogProgress dialogProgress = new DialogProgress(getContext());
        KeyboardUtil.HideKeyboard(getActivity());
        // Geography, section, province, city, district, fax and coordinates all come from the
        // selected market, not from the form.
        marketList = MarketListShopViewData.setMarketListShopInfo(ListShopinMarketScreen.getMarketId());
        nameShop = edtNameShop.getText().toString();
        nameCare = edtNameCaretaker.getText().toString();
        namePersonel = edtNamePersonel.getText().toString();

        phone = edtPhone.getText().toString();
        openShop = edtOpen.getText().toString();
        post = edtPost.getText().toString();
        closeShop = edtClose.getText().toString();
        // Because of the else-if, when both names are empty only the shop-name toast is shown.
        if (nameShop.isEmpty()) {
            Toast.makeText(getContext(), "กรุณาระบุชื่อร้านค้า", Toast.LENGTH_SHORT).show();
        } else if (nameCare.isEmpty()) {
            Toast.makeText(getContext(), "กรุณาระบุชื่อผู้ดูแล", Toast.LENGTH_SHORT).show();
        }
        // The request is sent only when both required names are present. Post, phone, times and
        // note may go as empty strings.
        if (!nameShop.isEmpty() && !nameCare.isEmpty()) {
            dialogProgress.showProgress();

            // Sends the form synchronously from this method. An error code of 0 in the returned
            // HEAD means the shop was created.
            HEAD respAdd = Connections.doAddShopList(
                    ListShopinMarketScreen.getMarketId(),
                    nameShop,
                    nameCare,
                    String.valueOf(marketList.getGeo_id()),
                    String.valueOf(marketList.getGeo_id_section()),
                    String.valueOf(marketList.getSection()),
                    post,
                    String.valueOf(marketList.getProvince_id()),
                    String.valueOf(marketList.getCity_id()),
                    String.valueOf(marketList.getDistrict_id()),
                    phone, marketList.getFax_no(),
                    openShop,
                    closeShop,
                    edtNote.getText().toString(),
                    String.valueOf(marketList.getLatitude()),
                    String.valueOf(marketList.getLongitude()),
                    "1",
                    namePersonel);

            // The same dialog appears in both outcomes with the shop name, and only the message
            // string differs.
            FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());
            if (respAdd.getErrorCode() == 0) {
                dialogProgress.hideProgress();
                finishDialog.dialogSet(nameShop, 1, systemInfo.getMainActivity().getString(R.string.success));
                try {
                    JSONObject jsonObject = new JSONObject(respAdd.getBody());
                    // The shop_id is assigned by the server, so photos can only be uploaded here,
                    // not when they are taken. If the body has no shop_id, the JSONException skips
                    // both uploads even though the shop was added.
                    String shopId = jsonObject.getString("shop_id");

                    if(isAddPicture) {
                        addPicturetoserver(shopId);
                    }
                    // The profile upload runs inline, while the gallery upload above is handed to
                    // UpdateLogic.
                    if (isTakeProFile) {
                        HEAD reqUpProF = imageUtil.uploadImageShopProfile(shopId, profilePath);
                        if (reqUpProF.getErrorCode() == 0) {
                            isTakeProFile = false;
                        }

                        Logging.LogDebug(TAG, "EditProfile shop : shopId " + shopId + " req " + reqUpProF.getResponse());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                dialogProgress.hideProgress();
                finishDialog.dialogSet(nameShop, 1, systemInfo.getMainActivity().getString(R.string.not_success));
            }
        }

    }

    /**
     * Paths of the gallery photos in the order they were picked. The pager adapter is built with
     * this list, and removePictureinAdapter swaps it for the adapter's list.
     */
    ArrayList<PictureModel> arrayListPic = new ArrayList<>();
    private void addPicturetoserver(String shopId) {


        // The upload runs through UpdateLogic. The market screen reloads its own lists afterwards.
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                // An empty list skips the request entirely.
                if (arrayListPic.size() > 0) {
                    HEAD reqUppIc = imageUtil.uploadImageShop(shopId, arrayListPic);
                    if (reqUppIc.getErrorCode() == 0) {
                        Logging.LogDebug(TAG, "Addpicture shop : shopId " + shopId + " Response " + reqUppIc.getResponse());
                    }
                }
            }
        });

    }

    /**
     * Becomes true once a gallery photo is added and false again when the list is emptied.
     * addShopList reads it to decide on the picture upload.
     */
    boolean isAddPicture = false;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a camera result the intent data is not used. The path was set by createImageFile
        // before the camera started, because the capture is written into that file.
        if (requestCode == config.requestCodeTakePicture && resultCode == Activity.RESULT_OK) {

            // The list change, the adapter update and the placeholder change run on the UI thread
            // because they touch views.
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    arrayListPic.add(new PictureModel(-1,99,99,"",false,mCurrentPhotoPath));
                    if (_myCustomPagerAdapter != null) {
                        _myCustomPagerAdapter.updatePucture(arrayListPic);
                    }
                    // The placeholder image is hidden as soon as at least one picture exists.
                    if(arrayListPic.size()>0){
                        isAddPicture = true;
                        imgDefault.setVisibility(View.GONE);
                    }
                }
            });


        }

        // Shop profile picture, from the camera (4311) or the library (4666)
        if ((requestCode == config.requestCodeTakePictureProfile || requestCode == config.requestPhotoLibrarProfile) && resultCode == Activity.RESULT_OK) {
            // A library result carries a content Uri that is turned into a file path. A camera
            // profile result reuses the path createImageFile set.
            if (requestCode == config.requestPhotoLibrarProfile) {
                mCurrentPhotoPath = imageUtil.getPath(systemInfo.getMainActivity(), data.getData());
            }
            // Copied so that later gallery picks, which overwrite mCurrentPhotoPath, leave the
            // profile upload unchanged.
            profilePath = mCurrentPhotoPath;
            isTakeProFile = true;
            Logging.LogDebug(TAG, "requestCode " + requestCode + " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("takeprofile", "onAct result setimg Who");
                    File imgFile = new File(profilePath);
                    // Decodes the chosen file and shows it as the profile preview.
                    imgWho.setImageBitmap(imageUtil.getPictureFormFile(imgFile));
                }
            });
        }

        if (requestCode == config.requestPhotoLibraryCode && resultCode == Activity.RESULT_OK) {
            Logging.LogDebug(TAG, "requestCode " + requestCode + " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The path is resolved inside the runnable, so mCurrentPhotoPath changes only
                    // once the runnable runs.
                    mCurrentPhotoPath = imageUtil.getPath(systemInfo.getMainActivity(), Uri.parse(data.getData().toString()));
                    arrayListPic.add(new PictureModel(-1, 99, 99, "", false,
                            mCurrentPhotoPath));
                    Log.d("arrayListPic_Result", String.valueOf(arrayListPic.size()));
                    if (_myCustomPagerAdapter != null) {
                        _myCustomPagerAdapter.updatePucture(arrayListPic);
                    }
                    if(arrayListPic.size()>0){
                        isAddPicture = true;
                        imgDefault.setVisibility(View.GONE);
                    }
                    Log.d("xxx", "MainActivity.isUpdateOK = true");
                }
            });
        }
    }
    private void takePhotoAndChoosePhoto() {
        // With exactly three pictures a toast is shown instead of the sheet. With fewer, the sheet
        // opens in gallery mode.
        if(arrayListPic.size()==3){
            Toast.makeText(getContext(), "Not Take Photo And Select Photo", Toast.LENGTH_LONG).show();
        }else {
            dialog(false);
        }
    }

    /**
     * The same bottom sheet serves the profile photo and gallery photos. Its commit and edit
     * buttons are relabelled as camera and library, and _isTakeProFile is passed to both.
     */
    public void dialog(final boolean _isTakeProFile) {
        View bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().
                inflate(R.layout.bottom_sheet_edit, null);
        // A fresh sheet is built on each call and replaces the one held in bottomSheetDialogPhoto.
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

                // Each button hides the sheet after starting its intent. Cancel only hides it.
                dispatchTakePictureIntent3(_isTakeProFile);
                bottomSheetDialogPhoto.hide();
            }
        });

        bs_Library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchPhotoLibraryIntent3(_isTakeProFile);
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


    /**
     * The request code depends on the mode, which is how onActivityResult tells a profile pick
     * from a gallery pick.
     */
    private void dispatchPhotoLibraryIntent3(boolean _isTakeProFile) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, _isTakeProFile ? config.requestPhotoLibrarProfile : config.requestPhotoLibraryCode);
    }

    private void dispatchTakePictureIntent3(boolean _isTakeProFile) {
        // Cleared first, so a failed file creation leaves no stale path from an earlier photo.
        mCurrentPhotoPath="";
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
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.example.android.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 4311 marks the shop profile photo and 1888 a gallery photo.
                // isTakeProFile is set when a profile photo arrives, and addShopList reads it to
                // decide on the profile upload.
                if(_isTakeProFile){
                    startActivityForResult(takePictureIntent, config.requestCodeTakePictureProfile);

                }else {
                    startActivityForResult(takePictureIntent, config.requestCodeTakePicture);
                }

            }
        }
    }

    /**
     * Creates an empty file in the app's external pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp plus an underscore, with random characters and ".jpg" added by
     * createTempFile. As a side effect it stores the path in mCurrentPhotoPath, which
     * onActivityResult relies on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    //Picture

    public void setViewPagerShop() {

        // The adapter is created inside UpdateUI from the current arrayListPic and then set on the
        // pager.
        UpdateUI(new Runnable() {
            @Override
            public void run() {
                _myCustomPagerAdapter = new MyCustomPagerAdapterTakePicture(getContext(), arrayListPic, true);
                viewPager.setAdapter(_myCustomPagerAdapter);

            }
        });

        // Time
        String timeStamp = new SimpleDateFormat("HH:mm").format(new Date());
        // Both fields start at the current time, for example "09:30", so submitting without
        // picking sends equal opening and closing times.
        edtOpen.setText(timeStamp);
        edtClose.setText(timeStamp);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the pager pages when the screen comes back into view.
        if (_myCustomPagerAdapter != null) {
            _myCustomPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removePictureinAdapter(ArrayList<PictureModel> newArr, int refId){
        // Takes the list the adapter passes, so later additions and the upload both work on it.
        this.arrayListPic = newArr;
        // The placeholder comes back and isAddPicture is cleared only when no pictures remain.
        if(this.arrayListPic.size()==0) {
            imgDefault.setVisibility(View.VISIBLE);

            isAddPicture = false;
        }
        Logging.LogDebug(TAG,"removePictureinAdapter "+arrayListPic.size());
    }
}
