package be.garmevik.cru.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.activity.fragments.LoadingDialogFragment;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.exception.NetworkException;
import be.garmevik.cru.model.AuthToken;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Base of the screens that log a user in or change the account: a loader, an alert for messages,
 * and the login itself.
 */
public class LoginableActivity extends CruActionBarActivity {

    private static final String TAG_LOADER = "loader";

    @Inject
    protected AuthViewmodel mAuthViewmodel;

    private AlertDialog mAlert;

    /**
     * Logs in on an io thread. On the main thread the loader is dismissed, then a failure is shown,
     * or the login completes.
     */
    protected Observable<AuthToken> login(String email, String password) {
        return mAuthViewmodel.login(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<AuthToken>() {
                    @Override
                    public void call(AuthToken authToken) {
                        dismissLoader();
                        loginComplete();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoader();
                        failed(getString(throwable instanceof NetworkException
                                ? R.string.general_no_connection : R.string.login_alert_403));
                    }
                });
    }

    /**
     * Started for the welcome's result: the welcome closes on RESULT_OK, so the dashboard opens from
     * here. Started from the login gate, this returns to the gate, which closes once it finds the token.
     */
    public void loginComplete() {
        if (getCallingActivity() != null) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    protected void startLoader() {
        if (getSupportFragmentManager().findFragmentByTag(TAG_LOADER) == null) {
            new LoadingDialogFragment().show(getSupportFragmentManager(), TAG_LOADER);
        }
    }

    protected void dismissLoader() {
        Fragment loader = getSupportFragmentManager().findFragmentByTag(TAG_LOADER);
        if (loader instanceof LoadingDialogFragment) {
            ((LoadingDialogFragment) loader).dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the message in an alert; a new message replaces the one showing.
     */
    protected void failed(String message) {
        if (mAlert != null) {
            mAlert.dismiss();
        }
        mAlert = new AlertDialog.Builder(this)
                .setTitle(R.string.general_alert_title)
                .setMessage(message)
                .setPositiveButton(R.string.general_ok, null)
                .show();
    }
}
