package be.garmevik.cru.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the account screens from the launcher as the program chains them: an activity that one started is created
 * and resumed (knowing its caller when started for a result); a finished one hands its result back and its caller
 * resumes unless it finished too. Background work is awaited by polling while the main looper runs.
 */
final class Screens {

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Boolean> forResult = new HashMap<>();

    /** The launcher activity, once the start's sync has stored the stores (the account forms list them). */
    Activity launch() throws Exception {
        TokenManager.ourStoredToken = null;
        final Application app = RuntimeEnvironment.getApplication();
        until("stores synced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new CruSwitchableDatabaseManager(new SettingsStore(app), app).getCurrentDataBaseManager()
                        .getRepository(Establishment.class).findAll().size() == 2;
            }
        });
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, false);
    }

    /** The activity that from started last. */
    Activity next(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", started);
        return open(started.intent, from, started.requestCode >= 0);
    }

    /** A finished activity's result goes to its caller if it asked for one; the caller resumes unless it finished. */
    void back(Activity finished) {
        Activity caller = callers.get(finished);
        if (forResult.get(finished)) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        if (!caller.isFinishing()) {
            controllers.get(caller).pause().resume();
            ShadowLooper.idleMainLooper();
        }
    }

    private Activity open(Intent intent, Activity caller, boolean withResult) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        if (withResult) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        }
        callers.put(controller.get(), caller);
        forResult.put(controller.get(), withResult);
        controllers.put(controller.get(), controller.setup());
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** From the welcome through the login screen to the screen that opens (the dashboard). */
    Activity logIn(Activity welcome, String email, String password) throws Exception {
        click(welcome, R.id.btnLogin);
        return next(logInFrom(welcome, email, password));
    }

    /** Logs in on the login screen that from started, which hands back to from; the login screen. */
    Activity logInFrom(Activity from, String email, String password) throws Exception {
        Activity login = next(from);
        type(login, R.id.txtEmailAddress, email);
        type(login, R.id.txtPassword, password);
        shadowOf(login).clickMenuItem(R.id.action_send);
        until("logged in", finishing(login));
        back(login);
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The message of the alert dialog shown last, waiting for one. */
    static String alert() throws Exception {
        until("an alert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // the main looper's clock moves on as the time waited
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
