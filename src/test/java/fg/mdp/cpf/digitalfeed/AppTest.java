/*
 * Base class for the app's Robolectric tests. Each test first resets the static state and the
 * BackendStub server in resetApp, then drives MainActivity through helpers that tap views, fill
 * fields and answer the activities the app starts for a result. The PIN screen, camera, gallery
 * and media store are played here: each helper takes the next started intent, checks it and feeds
 * a result back through receiveResult. settle() is the sync point most action helpers end with, so
 * assertions see both logic-thread work and main-looper posts finished. offline() makes chosen
 * server calls fail by adding an interceptor to the app's shared HTTP client builder.
 */
package fg.mdp.cpf.digitalfeed;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.obmerex.core.executor.LogicThread;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;
import fg.mdp.cpf.digitalfeed.activity.CustomPinActivity;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.listener.Listener;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from MainActivity against the back-end stand-in; the device's part is played here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * The credentials logIn() types; the tests expect the server to accept this pair and land on
     * TaskScreen.
     */
    public static final String EMAIL = "field@example.com";
    public static final String PASSWORD = "1234";
    protected BackendStub backend;
    protected MainActivity activity;

    /**
     * Public so a test can call it again partway through to start a second scenario in the same
     * method, as LoginJobsTest does.
     */
    @Before
    public void resetApp() throws Exception {
        // FileProvider caches each authority's folders statically; each test has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // reset() follows start() so server data changed by an earlier test does not carry over
        // into this one.
        backend = BackendStub.start();
        backend.reset();
        // The app's static fields keep their values from one test to the next. The activity, logic
        // thread, user and photo singletons, current screen name and listener callbacks are
        // cleared here. A leftover MainActivity or listener would otherwise point at an earlier
        // test's destroyed activity.
        systemInfo.setMainActivity(null);
        systemInfo.setLogicThread(null);
        UserData.ReleaseInstance();
        PhotoData.ReleaseInstance();
        MainVariable.setThisScreen(null);
        Listener.onShowBrandNameShop = null;
        Listener.onShowTextShopOther = null;
        Listener.uploadPictureFinish = null;
        Listener.onRemovePictureinAdapter = null;
        Listener.onPositionMarketID = null;
        // AsyncTasks run where they are started, so settle() also covers their work and none outlives its test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted up front so the app's permission checks succeed and no request dialog stops the
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start, resume and visible. settle() then lets
        // the startup work it queued finish before the test looks at the screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets queued background work and the UI posts it makes run until both are done. */
    protected void settle() {
        // Four rounds, because logic-thread work can post to the UI and UI code can queue more
        // logic work. A chain of hand-offs longer than four rounds would still be pending when
        // this returns.
        for (int i = 0; i < 4; i++) {
            // Read again each round: it is null after resetApp until the app sets one, which may
            // first happen during an earlier round.
            LogicThread logic = systemInfo.getLogicThread();
            if (logic != null) {
                CountDownLatch done = new CountDownLatch(1);
                // The marker task is queued behind the work already added, so its countdown marks
                // the point where the logic thread has reached it. The wait is capped at 60
                // seconds.
                logic.AddTask(done::countDown);
                try {
                    done.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // idle() runs every main-looper task that is due now, including posts the logic work
            // just made.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen on top: the last shown screen fragment. */
    protected ScreenFragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the last fragment back because the most recently added shown screen is on
        // top. Screens that are hidden, detached or without a view are skipped. Returns null when
        // no screen is shown.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ScreenFragment && f.isAdded() && !f.isHidden() && f.getView() != null) {
                return (ScreenFragment) f;
            }
        }
        return null;
    }

    protected <T extends View> T view(int id) {
        // The caller's variable type decides T. This assumes a screen is shown, since a null top()
        // throws here.
        return top().getView().findViewById(id);
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(int id) {
        // Unlike type(), a click can start server or logic work, so it settles before returning.
        view(id).performClick();
        settle();
    }

    /** The message of the framework's message popup (PopupUtil.AlertMessage) last shown. */
    protected String popupMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one has been dismissed. Otherwise it returns
        // the text of the popup's txtMsg view.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(com.obmerex.core.R.id.txtMsg)).getText().toString();
    }

    /** Answers the PIN activity MainActivity or LoginScreen started, as the user would. */
    protected CustomPinActivity enterPin(int expectedType, String pin) {
        // Each call consumes one recorded start, so the PIN request must be the next activity
        // started for a result.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomPinActivity.class.getName(), started.getComponent().getClassName());
        // A missing extra reads as -1 and fails the check. logIn passes 0 when no PIN is saved and
        // 4 when one is.
        assertEquals(expectedType, started.getIntExtra("type", -1));
        CustomPinActivity pinActivity = Robolectric.buildActivity(CustomPinActivity.class, started).setup().get();
        ((TextView) pinActivity.findViewById(R.id.edt_pin)).setText(pin);
        pinActivity.findViewById(R.id.btn_pin_ok).performClick();
        // Only a finished PIN activity has a result to deliver. After a wrong PIN it stays open,
        // and the caller gets it back to inspect.
        if (pinActivity.isFinishing()) {
            shadowOf(activity).receiveResult(started, shadowOf(pinActivity).getResultCode(), shadowOf(pinActivity).getResultIntent());
            settle();
        }
        return pinActivity;
    }

    /** The device's media store: answers the DATA column with the file picked in the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates reads the path that gallery() set.
         */
        static String picked;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection: every query gets one row holding the picked
         * file's path.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picked});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A camera app the device has, so ACTION_IMAGE_CAPTURE resolves. */
    protected void installCamera() {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // The default category is needed because implicit activity starts only resolve to filters
        // that declare it.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    protected static byte[] jpeg(int color) {
        // A 40×30 bitmap filled with one colour, compressed at quality 90. Different colours give
        // different files.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera app: writes a JPEG where EXTRA_OUTPUT points (FileProvider path my_images = Pictures), then RESULT_OK. */
    protected void camera(int color) throws IOException {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The last path segment is the file name the app chose. Writing under that name puts the
        // photo where the app will look for it.
        assertEquals("my_images", output.getPathSegments().get(0));
        try (OutputStream o = new FileOutputStream(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            o.write(jpeg(color));
        }
        // The result carries an empty intent: with EXTRA_OUTPUT the photo is already in the file.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** The gallery app: the user picks a JPEG; the media store knows its path. */
    protected void gallery(int color) throws IOException {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // A fresh temp file each call, so two picks never share a path.
        File file = File.createTempFile("pick", ".jpg", activity.getCacheDir());
        try (OutputStream o = new FileOutputStream(file)) {
            o.write(jpeg(color));
        }
        Gallery.picked = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        settle();
    }

    /** Log in, set the PIN, land on TaskScreen. */
    protected void logIn() {
        start();
        type(R.id.edt_email, EMAIL);
        type(R.id.edt_password, PASSWORD);
        click(R.id.btn_login);
        // Mode 0 sets a new PIN when none is stored. Mode 4 unlocks when one exists. Either way
        // the PIN entered is 1357.
        enterPin(SharePreference.ReadPIN(activity).isEmpty() ? 0 : 4, "1357");
    }

    /** Sets the time picker last shown to hour:minute and confirms it; the opening time's picker opens the closing time's. */
    protected Dialog setTime(int hour, int minute) {
        // The cast fails if the latest dialog is not a time picker, such as when the previous step
        // opened nothing.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    /** Runs a step while the server does not answer requests whose path ends with pathEnd. */
    protected void offline(String pathEnd, Runnable step) {
        okhttp3.OkHttpClient.Builder client = org.robolectric.util.ReflectionHelpers.getStaticField(
                fg.mdp.cpf.digitalfeed.connections.Connections.class, "client");
        okhttp3.Interceptor down = chain -> {
            // Matching requests fail with an IOException, as a dropped connection would. All other
            // paths go through unchanged.
            if (chain.request().url().encodedPath().endsWith(pathEnd)) throw new IOException("offline");
            return chain.proceed(chain.request());
        };
        client.interceptors().add(down);
        try {
            step.run();
        } finally {
            // Removed in finally because the builder is a static field of Connections. A leftover
            // interceptor would break the same calls in later steps and tests.
            client.interceptors().remove(down);
        }
    }
}
