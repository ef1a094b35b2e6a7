/*
 * Shows the email-and-password login screen. onCreate sets the layout, binds views, injects
 * dependencies and wires focus and click listeners, and the send action in the options menu runs
 * login. login checks the email format, the email field's own validation and a six-character
 * minimum password before starting the loader and subscribing to the inherited login(email,
 * password) call. onResume hands off to loginComplete whenever TokenManager already holds a stored
 * token.
 */
package be.garmevik.cru.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.model.AuthToken;
import be.garmevik.cru.util.Validation;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaEditText;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;

import rx.Observer;

/**
 * Activity to login
 */
public class LoginActivity extends LoginableActivity {

    @InjectView(R.id.txtPassword)
    ObraviaEditText txtPassword;

    @InjectView(R.id.txtEmailAddress)
    ObraviaEditText txtEmailAddress;

    @InjectView(R.id.holderPassword)
    LinearLayout holderPassword;

    @InjectView(R.id.holderEmailAddress)
    LinearLayout holderEmailAddress;

    @InjectView(R.id.txtResetPassword)
    TextView txtResetPassword;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so an already stored token
        // skips straight to loginComplete.
        if (TokenManager.getInstance().load(this) != null) {
            this.loginComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView and before loadViews, which attaches listeners to
        // these fields and would hit null references otherwise.
        ButterKnife.inject(this);
        initContent(savedInstanceState);
        getSupportActionBar().show();

        loadData();
        loadViews();
        loadListeners();
        ServiceProvider.get(AnalyticsService.class).trackScreen("login");
    }


    private void initContent(Bundle savedInstanceState) {
    }


    private void loadListeners() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The send action starts a login attempt and reports the item as handled; any other
            // item goes to the superclass.
            case R.id.action_send:
                login();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void loadViews() {
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors focus onto the holder's selected state: gaining focus selects the
                // holder, losing it clears the selection.
                if (hasFocus) {
                    holderPassword.setSelected(true);
                } else {
                    holderPassword.setSelected(false);
                }
            }
        });
        txtEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderEmailAddress.setSelected(true);
                } else {
                    holderEmailAddress.setSelected(false);
                }
            }
        });

        // Opens ResetActivity on top of this screen; the login screen stays on the back stack.
        txtResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Casts the application context to ApplicationController, so the app's Application must be
     * that class, then injects this activity's dependencies.
     */
    private void loadData() {
        ((ApplicationController) getApplicationContext()).inject(this);
    }


    private void login() {
        // Checks run in order and stop at the first failure. A malformed email is reported through
        // failed, then the email field's own validate runs, then a short password gets an inline
        // error. For example, a five-character password stops here, while six characters proceed.
        if (!Validation.isEmail(txtEmailAddress.getText().toString())) {
            failed(getString(R.string.forgot_pass_alert_email));
        } else {
            if (txtEmailAddress.validate()) {
                if (txtPassword.length() < 6) {
                    txtPassword.setError(getString(R.string.login_alert_invalid_password_short));
                } else {
                    String password = txtPassword.getText().toString();
                    String email = txtEmailAddress.getText().toString();
                    // The loader starts before the request is subscribed. Completion logs an
                    // account/login/email analytics event.
                    startLoader();
                    login(email, password)
                            .subscribe(new Observer<AuthToken>() {
                                @Override
                                public void onCompleted() {
                                    ServiceProvider.get(AnalyticsService.class).trackEvent("account", "login", "email");
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(AuthToken authToken) {

                                }
                            });

                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // Returning true makes the inflated menu, including the send action, visible.
        return true;
    }

}
