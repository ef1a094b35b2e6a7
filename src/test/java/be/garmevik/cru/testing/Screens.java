package be.garmevik.cru.testing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens in tests as a user does: from the launcher, following the activities the app starts.
 */
public final class Screens {

    private Screens() {
    }

    /** The launcher activity that the manifest names, created and resumed. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    }

    /** The activity that {@code from} started last, created and resumed; fails if it started none. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    private static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return intent;
    }

    /**
     * The dashboard that {@code from} started, past its tutorial, once the shop shows the four cards of CRU Gent's
     * space.
     */
    public static ActivityController<DashboardActivity> shop(Activity from) throws Exception {
        final ActivityController<DashboardActivity> shop = Robolectric.buildActivity(DashboardActivity.class,
                started(from, DashboardActivity.class)).setup();
        shop.get().findViewById(R.id.btn_skip).performClick();
        waitUntil("the shop shows its cards",
                () -> ((GridView) shop.get().findViewById(R.id.grd_cards)).getChildCount() == 4);
        return shop;
    }

    /** From the launcher through the welcome's "To the shop". */
    public static ActivityController<DashboardActivity> openShop() throws Exception {
        Activity welcome = launch().get();
        welcome.findViewById(R.id.btnSkip).performClick();
        return shop(welcome);
    }

    /** Runs the main looper, and the clock by {@code millis}, while the app's background work goes on. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, and the clock as time goes by, until the condition holds; fails after 20 seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle(100);
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out waiting until " + what);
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
}
