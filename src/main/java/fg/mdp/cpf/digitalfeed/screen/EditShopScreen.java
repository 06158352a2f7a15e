/*
 * Edits one shop's details, pictures and profile image. On creation it fills the form from
 * ShopDetailModel for the id stored by newInstance, then loads the profile image and picture list
 * on a background runnable and shows them through UpdateUI. Camera and gallery results arrive in
 * onActivityResult, which either appends to arrayListPic or sets profilePath, and raises the
 * isUpdatePicture or isTakeProFile flag. Adapter removals collect ref ids in referentId. Saving
 * through editShoplist checks two names, asks the server to retire removed pictures, sends the
 * edit, and only on success uploads pictures and the profile image according to those flags.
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
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.dialog.DialogProgress;
import fg.mdp.cpf.digitalfeed.dialog.FinishDialog;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.model.ShopDetailModel;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;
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
 * Registered in onCreateScreen as the OnRemovePictureinAdapter listener, so picture removals in
 * the pager adapter come back through removePictureinAdapter.
 */
public class EditShopScreen extends ScreenFragment implements View.OnClickListener, Listener.OnRemovePictureinAdapter{

    public static final String TAG = EditShopScreen.class.getSimpleName();

    private View rootView;
    private ImageView imgEsc, imgChicken, imgDuck, imgPork, imgEggs, imgWho, imgDefault, imgTakePhoto;
    private TextView txtDone, edtOpen, edtClose;
    private FrameLayout framlayout;
    private BottomSheetDialog bottomSheetDialogPhoto;
    private ViewPager viewPager;
    private Context mContext;
    /**
     * Static, so one value is shared by every instance. newInstance writes it, and setText,
     * loadPrpfileImg and initPictureAdapter read it.
     */
    private static int shopID;

    private EditText edtNameShop, edtNameCaretaker, edtNamePersonel, edtPost, edtPhone, edtNote;
    /**
     * mCurrentPhotoPath holds the last camera target file or resolved gallery path. profilePath
     * holds the chosen profile image, which editShoplist uploads when isTakeProFile is set.
     */
    private static String mCurrentPhotoPath, profilePath;
    private String dataConvertDirToBase64;
    private ShopDetailModel shopdata;
    TimePickerDialog.OnTimeSetListener tpl;
    /**
     * Read only when a time picker opens, so the picker's starting time is the moment this
     * fragment was constructed, not the current time.
     */
    Calendar myCal = Calendar.getInstance();
    private String openShop, closeShop, nameShop, nameCare, namePersonel, phone, post;
    /**
     * Stays null until the background load in initPictureAdapter finishes. removePictureinAdapter
     * then replaces it with the adapter's list.
     */
    private ArrayList<PictureModel> arrayListPic;
    /**
     * Static and rebuilt by each setViewPagerShopEdit call. onActivityResult pushes new pictures
     * through it, and onResume refreshes it.
     */
    private static MyCustomPagerAdapterTakePicture _myCustomPagerAdapter;
    /**
     * Collects the ref_id of every picture removed in the adapter, for deletePictureformServer to
     * send on save.
     */
    private ArrayList<Integer> referentId = new ArrayList<>();

    /**
     * Set when a camera or gallery picture is appended, and cleared when the list becomes empty.
     * When set, a successful save calls addPicturetoserver.
     */
    boolean isUpdatePicture = false;
    /**
     * Set when a profile image is chosen, and cleared only after its upload returns error code 0.
     * A failed upload is therefore retried on the next successful save.
     */
    boolean isTakeProFile = false;

    /**
     * The id goes into the static shopID, not the fragment's arguments. This must run before the
     * returned screen is created, because onCreateScreen's loaders read shopID.
     */
    public static EditShopScreen newInstance(int shopId) {
        EditShopScreen editShopScreen = new EditShopScreen();
        shopID = shopId;
        return editShopScreen;
    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainVariable.setThisScreen(TAG);
        // Without this registration, removals in the pager would not update arrayListPic or
        // referentId.
        Listener.setOnRemovePictureinAdapter(this);
        mContext = getContext();
        // setLayout must come before setText, because setText writes into the views that setLayout
        // looks up.
        setLayout();
        setText();
        initPictureAdapter();
        loadPrpfileImg();
        return rootView;
    }

    /**
     * Runs the network fetch inside UpdateLogic, and touches imgWho only inside UpdateUI. The
     * image is shown only when the response has error code 0; otherwise imgWho keeps its layout
     * image.
     */
    private void loadPrpfileImg(){
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                final HEAD req = Connections.doGetShopProfileImage(shopID);
                if(req.getErrorCode() == 0){
                    UpdateUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonBody = new JSONObject(req.getBody());
                                if(jsonBody != null){
                                    // The body is expected to carry a "url" field. A missing field
                                    // raises JSONException, which is printed and leaves the image
                                    // unchanged.
                                    String urlproFileImg = jsonBody.getString("url");
                                    imgWho.setImageBitmap(imageUtil.getProfileImage(urlproFileImg));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (NullPointerException npe){
                                Logging.LogError(TAG,"getBody() :: "+req.getBody()+ " req " + req.getResponse());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Looks the shop up by its id as a string and copies each stored field into the form. Any
     * value changed here is what editShoplist later reads back.
     */
    private void setText() {
        shopdata = ShopDetailModel.setShopListMarketInfo(shopID + "");
        edtNameShop.setText(shopdata.getShop_name());
        edtNameCaretaker.setText(shopdata.getResponsible_personShop());
        edtNamePersonel.setText(shopdata.getEmployee_name());
        edtPost.setText(shopdata.getAddressShop());
        edtOpen.setText(shopdata.getOpentime());
        edtClose.setText(shopdata.getClosetime());
        edtNote.setText(shopdata.getRemarkShop());
        edtPhone.setText(shopdata.getPhonenumber());
        // The three product icons are reset to their gray versions whatever the shop data holds.
        imgEggs.setImageResource(R.drawable.eggs_gray_icon_3x);
        imgDuck.setImageResource(R.drawable.duck_gray_icon_3x);
        imgChicken.setImageResource(R.drawable.chicken_gray_icon_3x);
    }

    private void setLayout() {
        rootView = InflateView(R.layout.screen_edit_shop_list_product);
        imgEsc = (ImageView) rootView.findViewById(R.id.img_esc);
        txtDone = (TextView) rootView.findViewById(R.id.txt_done);
        imgTakePhoto = (ImageView) rootView.findViewById(R.id.img_take_photo);
        framlayout = (FrameLayout) rootView.findViewById(R.id.framlayout);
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
        edtNote = (EditText) rootView.findViewById(R.id.edt_note);
        imgWho = (ImageView) rootView.findViewById(R.id.img_who);
        imgDefault = (ImageView) rootView.findViewById(R.id.img_default);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // Wires the keyboard chain before any click listeners are set.
        onclickNextFocus();

        // Tapping empty space in the layout hides the keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboardWhenTouch(rootView);
            }
        });

        txtDone.setOnClickListener(this);
        edtOpen.setOnClickListener(this);
        edtClose.setOnClickListener(this);
        imgEsc.setOnClickListener(this);
        imgTakePhoto.setOnClickListener(this);
        imgWho.setOnClickListener(this);
    }

    /**
     * Builds a keyboard path through the form: Next on the phone field opens the opening-time
     * picker, which chains to the closing-time picker and then focuses the note field. Done on the
     * note field saves.
     */
    private void onclickNextFocus() {
        edtNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editShoplist();
                    handled = true;
                }
                // Returning false for other actions lets the system handle them as usual.
                return handled;
            }
        });

        edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    setTime(edtOpen,true);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Fetches the shop's pictures from the server off the UI thread, then shows them in the pager.
     * takePhotoAndChoosePhoto ignores taps until this assignment has happened.
     */
    private void initPictureAdapter() {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                arrayListPic = PhotoData.Instance().LoadShopictureFromServer(shopID + "").getArrayListPictureModel();

                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        setViewPagerShopEdit(arrayListPic);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both time fields and the phone field's Next action go through setTime. Done and the note
        // field's Done action both go through editShoplist.
        switch (v.getId()) {
            case R.id.img_take_photo:
                takePhotoAndChoosePhoto();
                break;
            case R.id.img_who:
                HideKeyboardWhenTouch(rootView);
                setImageWho();
                break;
            case R.id.txt_done:
                editShoplist();
                break;
            case R.id.img_esc:
                HideKeyboardWhenTouch(rootView);
                goback();
                break;
            case R.id.edt_open:
                setTime(edtOpen,true);
                break;
            case R.id.edt_close:
                setTime(edtClose,false);
                break;
        }
    }

    /**
     * Opens the same photo bottom sheet as the picture list, but in profile mode, so the result
     * replaces imgWho instead of joining the pager.
     */
    private void setImageWho() {
        Log.d("takeprofile","call dispatch for intent");
        dialog(true);
    }

    /**
     * Shows a 24-hour picker that writes "HH:mm" into v. Picking the opening time immediately
     * opens the closing-time picker, and picking the closing time moves focus to the note field.
     */
    public void setTime(final TextView v, final boolean isOpen) {
        tpl = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                String mS;
                if (m == 0) {
                    mS = "00";
                } else if (m < 10) {
                    mS = "0" + String.valueOf(m);
                } else {
                    mS = String.valueOf(m);
                }
                // Hour and minute are zero-padded to two digits, and hour 0 is shown as "00". For
                // example, 0:05 becomes "00:05", 9:30 becomes "09:30", and 14:07 stays "14:07".
                if (h == 0) {
                    v.setText("00" + ":" + mS);
                } else if (h < 10) {
                    v.setText("0" + String.valueOf(h) + ":" + mS);
                } else {
                    v.setText(String.valueOf(h) + ":" + mS);
                }
                // isOpen tells the opening field from the closing field. Without it, the closing
                // picker would keep reopening itself.
                if(isOpen){
                    setTime(edtClose,false);
                }else {
                    edtNote.requestFocus();
                }
            }
        };
        // The last argument, true, selects the 24-hour view, which matches the hour values 0 to 23
        // formatted above.
        TimePickerDialog tpd = new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, tpl, myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE), true);
        tpd.show();

    }

    /**
     * Runs its network calls on the calling thread, in order: delete removed pictures, send the
     * edit, then optionally upload pictures and the profile image. Shop name and caretaker name
     * are required. The other text fields are sent as typed, even when empty.
     */
    public void editShoplist() {

        DialogProgress dialogProgress = new DialogProgress(getContext());
        KeyboardUtil.HideKeyboard(getActivity());

        nameShop = edtNameShop.getText().toString();
        nameCare = edtNameCaretaker.getText().toString();
        namePersonel = edtNamePersonel.getText().toString();
        phone = edtPhone.getText().toString();
        openShop = edtOpen.getText().toString();
        post = edtPost.getText().toString();
        closeShop = edtClose.getText().toString();

        // When both names are empty, only the shop-name toast appears, because the caretaker check
        // is in the else branch.
        if (nameShop.isEmpty()) {
            Toast.makeText(getContext(), "กรุณาระบุชื่อร้านค้า", Toast.LENGTH_SHORT).show();
        }else if (nameCare.isEmpty()){
            Toast.makeText(getContext(), "กรุณาระบุชื่อผู้ดูแล", Toast.LENGTH_SHORT).show();
        }

        if (!nameShop.isEmpty() && !nameCare.isEmpty()) {
            dialogProgress.showProgress();
            // Removed pictures are sent before the edit request, whether or not the edit later
            // succeeds.
            deletePictureformServer(referentId);
            // Market and shop ids come from the static getters of the list screens. Region,
            // location, fax and product values are passed on unchanged from shopdata, so only the
            // form's fields change.
            final HEAD respondUpdate = Connections.doEditShopList(ListShopinMarketScreen.getMarketId(), ListProductinShopScreen.getShopID(), nameShop, nameCare,
                    String.valueOf(shopdata.getGeoidShop()), String.valueOf(shopdata.getGeoidsectionShop()),String.valueOf(shopdata.getSectionShop()),
                    post, String.valueOf(shopdata.getProvinceid()),String.valueOf(shopdata.getCityid()),String.valueOf(shopdata.getDistrictid()), phone,shopdata.getFaxno() , openShop,
                    closeShop, edtNote.getText().toString(),String.valueOf(shopdata.getLatitudeShop()),String.valueOf(shopdata.getLongitudeShop()),
                    String.valueOf(shopdata.getProduct_id()),namePersonel);

            final FinishDialog finishDialog = new FinishDialog(systemInfo.getMainActivity());

            // The progress dialog is hidden in both branches before the finish dialog is filled
            // in, so it never stays on screen after a server reply.
            if (respondUpdate.getErrorCode() == 0) {
                dialogProgress.hideProgress();
                finishDialog.dialogSet(nameShop, 7, systemInfo.getMainActivity().getResources().getString(R.string.success));
                try {
                    final JSONObject json = new JSONObject(respondUpdate.getBody());
                    // Uploads use the shop_id returned by the server. A reply without it raises
                    // JSONException, so neither upload runs.
                    final String shopId = json.getString("shop_id");
                    if(isUpdatePicture) {
                        addPicturetoserver(shopId);
                    }
                    if(isTakeProFile) {
                        // Runs synchronously here, unlike addPicturetoserver, which posts its work
                        // to UpdateLogic.
                        HEAD reqUpProF =  imageUtil.uploadImageShopProfile(shopId,profilePath);
                        if(reqUpProF.getErrorCode() == 0){
                            isTakeProFile = false;
                        }
                        Logging.LogDebug(TAG,"EditProfile shop : shopId " + shopId + " req " + reqUpProF.getResponse());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                dialogProgress.hideProgress();
                finishDialog.dialogSet(nameShop, 5, systemInfo.getMainActivity().getResources().getString(R.string.not_success));
            }
        }
    }



    /**
     * This runs in UpdateLogic and uploads the photos not yet on the server. On success, the
     * listener receives the list reloaded from the server.
     */
    private void addPicturetoserver(final String shopId) {
        UpdateLogic(new Runnable() {
            @Override
            public void run() {
                // An empty list sends nothing, which happens after the user removed every picture.
                if (arrayListPic.size() > 0) {
                    // The whole current list is passed. Which entries are actually sent is decided
                    // inside imageUtil.uploadImageShop.
                    final HEAD reqUppIc =    imageUtil.uploadImageShop(shopId, arrayListPic);
                    if (reqUppIc.getErrorCode() == 0) {
                        // The reloaded list goes to the listener only when the upload returns
                        // error code 0. The debug log below runs either way.
                        Listener.uploadPictureFinish.uploadPictureFinish(PhotoData.Instance().LoadShopictureFromServer(shopId).getArrayListPictureModel());
                    }
                    Logging.LogDebug(TAG,"Editpicture shop : shopId " + shopId );
                }
            }
        });


    }

    /**
     * Joins the collected ids into one comma-separated string and retires them in a single call,
     * tagged with the current user's email. For example, [12, 40] builds "12,40," and the trailing
     * comma is cut to "12,40". With no ids, no request is made and a new empty HEAD is returned.
     */
    private HEAD deletePictureformServer(ArrayList<Integer> _referentId) {
        HEAD _respondDeletePictue = new HEAD();
        if(_referentId.size() > 0){
            StringBuilder referentIdComma = new StringBuilder();
            for(int i = 0; i < _referentId.size(); i++){
                referentIdComma.append(String.valueOf(_referentId.get(i)) + ",");
            }

            // Safe from a negative index, because the size check above guarantees at least one id
            // and so at least one trailing comma.
            String referentId = referentIdComma.substring(0,referentIdComma.length()-1);

            _respondDeletePictue = Connections.changeNotUseImageShop(referentId, UserData.Instance().email);

            Logging.LogDebug(TAG,"removePictureinAdapter "+ arrayListPic.size() + " _referentId " + referentIdComma + " _respondDeletePictue " + _respondDeletePictue);
        }
        return _respondDeletePictue;
    }


    private void takePhotoAndChoosePhoto(){
        // The shop list holds at most three pictures. The limit applies only to this list, not to
        // the profile image picked through img_who. A tap before the list has loaded is ignored.
        if(arrayListPic == null) return;
        if(arrayListPic.size() == 3){
            Toast.makeText(getContext(),"Not Take Photo And Select Photo",Toast.LENGTH_LONG).show();
        }else {
            // false selects the pager request codes, so results are appended to arrayListPic.
            dialog(false);
        }
    }

    /**
     * Builds a fresh adapter over the given list and stores it in the static field. The default
     * image is hidden when there is at least one picture, but this method never shows it again.
     */
    public void setViewPagerShopEdit(final ArrayList<PictureModel> arrayListPic) {
        UpdateUI( new Runnable() {
            @Override
            public void run() {
                if(arrayListPic.size() > 0){
                    imgDefault.setVisibility(View.GONE);
                }
                _myCustomPagerAdapter = new MyCustomPagerAdapterTakePicture(getContext(), arrayListPic,false);
                viewPager.setAdapter(_myCustomPagerAdapter);
                _myCustomPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates a uniquely named empty .jpg in the app's external Pictures directory, named "JPEG_"
     * plus a yyyyMMdd_HHmmss timestamp plus the random suffix that createTempFile adds. The camera
     * app writes the captured image into this file.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir/* directory */
        );

        // Remember the file path for display and upload
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Builds a new bottom sheet on each call and keeps it in bottomSheetDialogPhoto. The layout's
     * commit and edit buttons are relabeled as camera and library. _isTakeProFile is passed
     * through so the result is routed to the profile image or to the picture list.
     */
    public void dialog(final boolean _isTakeProFile) {
        View bottomSheetView = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_edit, null);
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
                dispatchTakePictureIntent3(_isTakeProFile);
                // Each button hides the sheet right after starting its action, so the sheet is
                // closed when the camera or gallery returns.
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

    private void dispatchPhotoLibraryIntent3(boolean _isTakeProFile){
        // ACTION_PICK on the external images URI returns a content URI in the result data.
        // onActivityResult turns it into a file path with imageUtil.getPath.
        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(_isTakeProFile){
            // The profile flag is set when a result arrives; editShoplist then uploads
            // profilePath as the profile image.
            startActivityForResult(intent, config.requestPhotoLibrarProfile);
        }else {
            startActivityForResult(intent, config.requestPhotoLibraryCode);
        }
    }

    private void dispatchTakePictureIntent3(boolean _isTakeProFile) {
        // Cleared first so that a path from an earlier capture cannot be reused. If no camera app
        // exists or the file cannot be created, nothing is launched and the path stays empty.
        mCurrentPhotoPath = "";
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Log.d("takeprofile","intent take pic : "+ _isTakeProFile);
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
                // The camera writes the full image to this URI instead of returning it.
                // onActivityResult therefore reads mCurrentPhotoPath, not the result intent.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.example.android.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                Log.d("takeprofile","isTakeProfile must true : "+ _isTakeProFile);
                if(_isTakeProFile) {
                    startActivityForResult(takePictureIntent, config.requestCodeTakePictureProfile);
                }else {
                    startActivityForResult(takePictureIntent, config.requestCodeTakePicture);
                }
            }
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logging.LogDebug(TAG,"requestCode " + requestCode +  " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);

        if (requestCode == config.requestCodeTakePicture && resultCode == Activity.RESULT_OK) {
            Logging.LogDebug(TAG,"requestCode " + requestCode +  " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Built with the same constructor values as in the gallery branch; only the
                    // local file path differs.
                    arrayListPic.add(new PictureModel(-1, 99, 99, "", false, mCurrentPhotoPath));

                    // Pushes the grown list into the existing adapter instead of building a new
                    // one, so the pager keeps its current adapter.
                    _myCustomPagerAdapter.updatePucture(arrayListPic);

                    if(arrayListPic.size() > 0){
                        // Makes the next successful save call addPicturetoserver.
                        isUpdatePicture = true;
                        imgDefault.setVisibility(View.GONE);
                    }
                }
            });

        } else if (requestCode == config.requestCodeTakePictureProfile && resultCode == Activity.RESULT_OK){
            Logging.LogDebug(TAG,"requestCode " + requestCode +  " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            // Copies the camera target path, because a later camera launch clears
            // mCurrentPhotoPath. Here isTakeProFile is set before the UI runnable, while the
            // gallery profile branch sets it inside the runnable.
            profilePath = mCurrentPhotoPath;
            isTakeProFile = true;
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("takeprofile","onAct result setimg Who");
                    File imgFile = new File(profilePath);
                    imgWho.setImageBitmap(imageUtil.getPictureFormFile(imgFile));
                }
            });
        } else if (requestCode == config.requestPhotoLibraryCode && resultCode == Activity.RESULT_OK){
            Logging.LogDebug(TAG,"requestCode " + requestCode +  " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The content URI from the picker is resolved to a file path and stored in
                    // mCurrentPhotoPath. The list entry and a later upload use that path.
                    mCurrentPhotoPath = imageUtil.getPath(systemInfo.getMainActivity(),Uri.parse(data.getData().toString()));
                    arrayListPic.add(new PictureModel(-1, 99, 99,"",false,mCurrentPhotoPath));

                    _myCustomPagerAdapter.updatePucture(arrayListPic);

                    if(arrayListPic.size() > 0){
                        isUpdatePicture = true;
                        imgDefault.setVisibility(View.GONE);
                    }
                    Log.d("xxx","MainActivity.isUpdateOK = true");
                }
            });
        }else if (requestCode == config.requestPhotoLibrarProfile && resultCode == Activity.RESULT_OK){
            Logging.LogDebug(TAG,"requestCode " + requestCode +  " resultCode " + resultCode + " mCurrentPhotoPath " + mCurrentPhotoPath);
            systemInfo.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("takeprofile","onAct result setimg Who");
                    // Unlike the camera profile branch, the path here comes from the picker's
                    // content URI, not from mCurrentPhotoPath.
                    profilePath = imageUtil.getPath(systemInfo.getMainActivity(),Uri.parse(data.getData().toString()));
                    isTakeProFile = true;
                    File imgFile = new File(profilePath);
                    imgWho.setImageBitmap(imageUtil.getPictureFormFile(imgFile));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter stays null until the first picture load finishes, so a resume before that
        // skips the refresh.
        if(_myCustomPagerAdapter != null){
            _myCustomPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removePictureinAdapter(ArrayList<PictureModel> newArr, int refId) {
        arrayListPic = newArr;
        if(arrayListPic.size() == 0 ){
            // With no pictures left, the default image returns and isUpdatePicture is cleared, so
            // a save makes no picture upload call.
            imgDefault.setVisibility(View.VISIBLE);
            isUpdatePicture = false;
        }
        // The adapter reports the removed picture's ref_id as refId. editShoplist later passes
        // every value collected here to deletePictureformServer.
        referentId.add(refId);
        Logging.LogDebug(TAG,"removePictureinAdapter "+ arrayListPic.size() + " position " + refId);
    }
}
