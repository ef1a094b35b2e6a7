package be.garmevik.cru.app;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.views.mobileScannerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obravia.android.media.views.ObraviaCameraView;
import com.sytevel.selfscan.MDCSelfscan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app from its launcher for the job tests: the Application (started after the replacement servers),
 * a login through AuthViewmodel, the activities the app starts, and codes held before Robolectric's camera.
 */
public final class AppDriver {

    public static final String EMAIL = "jan.peeters@example.com";
    public static final String PASSWORD = "geheim123";
    public static final String CARD = "2100000000425";

    public final ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();

    /** Waits for the start's sync to store the establishments, which the in-store check reads. */
    public AppDriver() {
        final CruSwitchableDatabaseManager db = new CruSwitchableDatabaseManager(new SettingsStore(app), app);
        waitFor(() -> db.getCurrentDataBaseManager().getRepository(Establishment.class).findAll().size() == 2);
    }

    /** As LoginableActivity does: AuthViewmodel.login on an io thread. */
    public AppDriver login(String email, String password) {
        app.mAuthViewmodel.login(email, password).subscribeOn(Schedulers.io()).toBlocking().single();
        return this;
    }

    /** The launcher activity that the manifest names, followed to the screen it forwards to. */
    public Activity launch() throws Exception {
        return next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /** Logged in with the card, in store: the dashboard past the tutorial, once its trip has started. */
    public static Activity shop() throws Exception {
        Activity dashboard = new AppDriver().login(EMAIL, PASSWORD).launch();
        dashboard.findViewById(R.id.btn_skip).performClick();
        waitFor(() -> tripId() != null && dashboard.findViewById(R.id.btn_scan) != null);
        return dashboard;
    }

    /** Starts the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from, intent);
        return start(intent);
    }

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper (and its clock) while background threads work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400 && !condition.call(); i++) {
                idle();
                Thread.sleep(50);
            }
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Whether a text view on the screen shows the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a loading dialog covers the screen; the user waits for it to go. */
    public static boolean loading(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoadingDialogFragment) {
                return true;
            }
        }
        return false;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The open trip of the self-scan SDK (a process-wide singleton), or null. */
    public static String tripId() {
        MDCSelfscan sdk = MDCSelfscan.sharedInstance();
        return sdk != null && sdk.hasActiveShoppingTrip() ? sdk.getShoppingTripInformation().getTripIdentifier() : null;
    }

    /**
     * Lets the running animations end and leaves no trip open in the shared SDK, for the next test: the
     * animation library keeps its running animations per thread, and Robolectric drops the main looper's
     * messages between tests, so one left running would stop every later animation.
     */
    public static void endTest() throws Exception {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        if (tripId() != null) {
            MDCSelfscan.sharedInstance().cancelShoppingTrip();
        }
    }

    /** Scans a product in the scan panel and waits, as the user does, until the bar shows the new count. */
    public static void scanIntoBasket(final Activity dashboard, String code, final String count) throws Exception {
        scan(dashboard, R.id.scan_main_layout, code);
        waitFor(() -> text(dashboard, R.id.txt_product_count).equals(count));
    }

    /** Holds the scan button in the container (scan panel, pay tower screen) and shows its camera the code. */
    public static void scan(Activity activity, int containerId, String code) throws Exception {
        View scanner = activity.findViewById(containerId);
        scan(scanner.findViewById(R.id.btn_scan), (ObraviaCameraView) scanner.findViewById(R.id.camera_preview), code);
    }

    /**
     * Holds the button, shows the camera a frame holding the code (EAN-13 when its check digit is right, else a
     * QR code) and lets go once the code is read.
     */
    private static void scan(View button, final ObraviaCameraView preview, String code) throws Exception {
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        final Field field = ObraviaCameraView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        waitFor(() -> field.get(preview) != null && shadowOf((Camera) field.get(preview)).isPreviewing());
        Camera camera = (Camera) field.get(preview);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix bars;
        try {
            bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height / 2);
        } catch (IllegalArgumentException notAnEan) {
            bars = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        }
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    frame[(y + size.height / 4) * size.width + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        final mobileScannerView scanner = (mobileScannerView) preview.getParent();
        waitFor(() -> !scanner.isScanning());
        // the hit flashes (210 ms), then the listener hears of it 400 ms later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
