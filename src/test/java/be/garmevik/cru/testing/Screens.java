package be.garmevik.cru.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.views.mobileScannerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obravia.android.core.data.orm.base.BaseDatabaseManager;
import com.obravia.android.core.data.orm.base.BaseEntity;
import com.obravia.android.media.views.ObraviaCameraView;
import com.sytevel.selfscan.MDCSelfscan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in tests as a user does: from the launcher, following the activities it starts (handing results
 * back to the callers that asked for them), running the main looper while background work goes on.
 */
public final class Screens {

    public static final String JAN = "jan.peeters@example.com";
    public static final String JAN_PASSWORD = "geheim123";
    public static final String JAN_CARD = "2100000000425";
    public static final String AN = "an.janssens@example.com";
    public static final String AN_PASSWORD = "wachtwoord";
    /** Self-scan products: milk 1.29, bread 3.49 (PLU 1001: the content's product 1001). */
    public static final String MILK = "5410000000019";
    public static final String BREAD = "5410000000026";

    /** An activity opened here: its controller, the activity that started it, whether that asked for a result. */
    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final boolean forResult;

        Opened(ActivityController<? extends Activity> controller, Activity caller, boolean forResult) {
            this.controller = controller;
            this.caller = caller;
            this.forResult = forResult;
        }
    }

    private static final Map<Activity, Opened> OPENED = new HashMap<>();

    private Screens() {
    }

    /** The Application, once the start's sync has stored the stores (the forms and the in-store check read them). */
    public static ApplicationController app() {
        final ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        final BaseDatabaseManager db = database();
        waitUntil("stores synced", () -> db.getRepository(Establishment.class).findAll().size() == 2);
        return app;
    }

    /** The app's database of its current language, the one its viewmodels read. */
    public static BaseDatabaseManager database() {
        Context app = RuntimeEnvironment.getApplication();
        return new CruSwitchableDatabaseManager(new SettingsStore(app), app).getCurrentDataBaseManager();
    }

    /** Waits (on any thread) until the app's database holds the row; gives up after 5 seconds. */
    public static void awaitStored(Class<? extends BaseEntity> type, String id) {
        BaseDatabaseManager db = database();
        for (int i = 0; i < 500 && db.getRepository(type).findById(id) == null; i++) {
            LockSupport.parkNanos(10_000_000L);
        }
    }

    /** The launcher activity that the manifest names, created and resumed, once the stores are synced. */
    public static Activity launch() {
        ApplicationController app = app();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, false);
    }

    /** The activity that {@code from} started last, created and resumed; fails if it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        idle(50);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", started);
        shadowOf(from).getNextStartedActivity();
        return (T) open(started.intent, from, started.requestCode >= 0);
    }

    /** The intent of the activity that {@code from} started last, taken without opening it; null if it started none. */
    public static Intent started(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        return started == null ? null : started.intent;
    }

    private static Activity open(Intent intent, Activity caller, boolean forResult) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (forResult) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        }
        OPENED.put(controller.get(), new Opened(controller, caller, forResult));
        controller.setup();
        idle(50);
        return controller.get();
    }

    /** A finished activity's result goes to its caller if it asked for one; the caller resumes unless it finished. */
    public static void back(Activity finished) {
        Opened opened = OPENED.get(finished);
        if (opened.forResult) {
            shadowOf(opened.caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        if (!opened.caller.isFinishing()) {
            OPENED.get(opened.caller).controller.pause().resume();
            idle(0);
        }
    }

    /**
     * Taps the login button of {@code from} (the welcome or the login gate) and sends the email and password on the
     * login screen it starts; that login screen.
     */
    public static Activity sendLogin(Activity from, String email, String password) {
        click(from, R.id.btnLogin);
        Activity login = next(from);
        type(login, R.id.txtEmailAddress, email);
        type(login, R.id.txtPassword, password);
        shadowOf(login).clickMenuItem(R.id.action_send);
        return login;
    }

    /**
     * Logs in from {@code from} (see sendLogin); once the login screen has finished and handed back, the screen it
     * opened (the dashboard, from the welcome), or null.
     */
    public static <T extends Activity> T logIn(Activity from, String email, String password) {
        Activity login = sendLogin(from, email, password);
        waitUntil("logged in", login::isFinishing);
        back(login);
        return shadowOf(login).peekNextStartedActivityForResult() == null ? null : Screens.<T>next(login);
    }

    /**
     * From the launcher to the dashboard, its tutorial showing: logged in as {@code email}, or if that is null
     * through "To the shop".
     */
    public static DashboardActivity dashboard(String email, String password) {
        Activity welcome = launch();
        if (email != null) {
            return logIn(welcome, email, password);
        }
        click(welcome, R.id.btnSkip);
        return next(welcome);
    }

    /**
     * The dashboard past its tutorial, once the scan panel has started a trip (a user with a card, in store) or
     * else once the panel without a card shows under the shop's four cards of CRU Gent.
     */
    public static DashboardActivity shop(String email, String password) {
        final DashboardActivity shop = dashboard(email, password);
        click(shop, R.id.btn_skip);
        final GridView grid = (GridView) shop.findViewById(R.id.grd_cards);
        waitUntil("the shop shows its panel", () -> tripId() != null && shop.findViewById(R.id.btn_scan) != null
                || shop.findViewById(R.id.btnLink) != null && grid.getChildCount() == 4);
        return shop;
    }

    /** Searches the shop for the term. */
    public static void search(Activity shop, String term) {
        type(shop, R.id.txt_search, term);
        shop.findViewById(R.id.btn_search).performClick();
    }

    /** Taps the shop's card with this name once it shows; its detail. */
    public static <T extends Activity> T openCard(Activity shop, final String name) {
        final GridView grid = (GridView) shop.findViewById(R.id.grd_cards);
        waitUntil("the shop shows " + name, () -> texts(grid).contains(name));
        int position = texts(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(shop);
    }

    /** Jan's shop (card, in store) with milk and bread scanned. */
    public static DashboardActivity basket() {
        DashboardActivity dashboard = shop(JAN, JAN_PASSWORD);
        scanIntoBasket(dashboard, MILK, "1 product");
        scanIntoBasket(dashboard, BREAD, "2 products");
        return dashboard;
    }

    /** The basket's checkout, once its loading dialog has gone. */
    public static Activity checkout() {
        Activity dashboard = basket();
        click(dashboard, R.id.btn_checkout);
        final Activity checkout = next(dashboard);
        waitUntil("the basket loaded", () -> !loading(checkout));
        return checkout;
    }

    /** Runs the main looper, and its clock by {@code millis}, while the app's background work goes on. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, and its clock as time goes by, until the condition holds; fails after 20 seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400 && !condition.call(); i++) {
                idle(50);
                Thread.sleep(50);
            }
            if (!condition.call()) {
                fail("timed out waiting until " + what);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether a text view on the activity's screen shows the text. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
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

    /** The message of the next alert dialog to show, waiting for it. */
    public static String alert() {
        waitUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    /** Scans a product in the scan panel and waits, as the user does, until the bar shows the new count. */
    public static void scanIntoBasket(final Activity dashboard, String code, final String count) {
        scan(dashboard, R.id.scan_main_layout, code);
        waitUntil("the basket holds " + count, () -> text(dashboard, R.id.txt_product_count).equals(count));
    }

    /**
     * Shows the camera of the scanner in the container a frame holding the code (EAN-13 when its check digit is
     * right, else a QR code), holding the container's scan button (if it has one) until the code is read.
     */
    public static void scan(Activity activity, int containerId, String code) {
        View container = activity.findViewById(containerId);
        View button = container.findViewById(R.id.btn_scan);
        final ObraviaCameraView preview = container.findViewById(R.id.camera_preview);
        // Robolectric creates no surface by itself
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        if (button != null) {
            // the press runs the preview at once; idling between the press and the frame never returns here
            // (the glow turns on every frame of Robolectric's clock while the preview runs)
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        waitUntil("the camera's preview", () -> ReflectionHelpers.getField(preview, "mCamera") != null
                && shadowOf((Camera) ReflectionHelpers.getField(preview, "mCamera")).isPreviewing());
        if (button == null) {
            // a scanner that asked for a frame before its preview ran asks again after half a second
            idle(500);
        }
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix bars;
        try {
            try {
                bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height / 2);
            } catch (IllegalArgumentException notAnEan) {
                bars = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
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
        waitUntil("the code read", () -> !scanner.isScanning());
        // the hit flashes (210 ms), then the listener hears of it 400 ms later
        idle(1000);
        if (button != null) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    /** The open trip of the self-scan SDK (a process-wide singleton), or null. */
    public static String tripId() {
        MDCSelfscan sdk = MDCSelfscan.sharedInstance();
        return sdk != null && sdk.hasActiveShoppingTrip() ? sdk.getShoppingTripInformation().getTripIdentifier() : null;
    }

    /**
     * Ends what a test leaves behind in the process (ReplacementServers calls it after each test): lets the running
     * animations end (the animation library keeps them per thread, and Robolectric drops the main looper's messages
     * between tests, so one left running would stop every later animation), ends an open trip in the shared SDK,
     * clears the static token cache (it would log the next test's application in) and closes the activities, as
     * leaving the app does (their background work, such as the scan panel's cart syncs and SEQR's status polls,
     * would otherwise go on into later tests and reach the shared SDK).
     */
    static void endTest() throws Exception {
        for (Opened opened : OPENED.values()) {
            if (!opened.controller.get().isDestroyed()) {
                opened.controller.pause().stop().destroy();
            }
        }
        idle(2000);
        if (tripId() != null) {
            MDCSelfscan.sharedInstance().cancelShoppingTrip();
        }
        TokenManager.ourStoredToken = null;
        OPENED.clear();
    }
}
