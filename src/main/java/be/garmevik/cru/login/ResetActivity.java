/*
 * Asks the server to start a password reset for an entered email address. onCreate binds the
 * views, injects dependencies and adds a focus listener that marks the holder layout selected
 * while the field has focus. The send menu action validates the field, starts the loader and calls
 * the inherited mAuthViewmodel's retrievePassword on the io scheduler, handling results on the
 * main thread. onResume completes login when a token is already stored, as the register screen
 * does.
 */
package be.garmevik.cru.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.model.ForgotPassword;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaEditText;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetActivity extends LoginableActivity
{
    @InjectView(R.id.txtEmailAddress)
    ObraviaEditText txtEmailAddress;

    @InjectView(R.id.holderEmailAddress)
    LinearLayout holderEmailAddress;

    @Override
    protected void onResume()
    {
        super.onResume();
        if (TokenManager.getInstance().load(this) != null)
        {
            loginComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        // ButterKnife.inject must come before loadViews, which attaches a listener to
        // txtEmailAddress and would otherwise find it null.
        ButterKnife.inject(this);

        initContent(savedInstanceState);


        getSupportActionBar().show();

        loadData();
        loadViews();
        loadListeners();
    }

    private void initContent(Bundle savedInstanceState)
    {
    }

    private void loadListeners()
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_send:
                // When validation fails, nothing is sent, but the item still counts as handled
                // because true is returned below.
                if(txtEmailAddress.validate())
                {
                    startLoader();

                    mAuthViewmodel.retrievePassword(txtEmailAddress.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ForgotPassword>()
                    {
                        @Override
                        public void onCompleted()
                        {
                            // The loader is closed here on normal completion and in onError on
                            // failure, so it is dismissed on both paths.
                            dismissLoader();
                        }

                        // A RetrofitError that carries an HTTP response picks the message by status: 404
                        // means no user with that email, and any other status shows the general
                        // error. Other failures show the general error too.
                        @Override
                        public void onError(Throwable e)
                        {
                            // handle errors
                            if(e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null)
                            {
                                switch (((RetrofitError) e).getResponse().getStatus())
                                {
                                    case 404:
                                        failed(getString(R.string.forgot_pass_alert_no_user));
                                        break;
                                    default:
                                        failed(getString(R.string.forgot_pass_alert_error));
                                        break;
                                }
                            }
                            else
                            {
                                failed(getString(R.string.forgot_pass_alert_error));
                            }

                            dismissLoader();
                        }

                        @Override
                        public void onNext(ForgotPassword forgotPassword)
                        {
                            // A delivered response means the request succeeded; the success text
                            // is shown through failed(), the same alert call used for errors.
                            failed(getString(R.string.forgot_pass_alert_success));
                        }
                    });
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    private void loadViews()
    {
        txtEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){
                    // The holder's selected state follows the field's focus: it is set when focus
                    // is gained and cleared when focus is lost.
                    holderEmailAddress.setSelected(true);
                }else{
                    holderEmailAddress.setSelected(false);
                }
            }
        });
    }

    /**
     * Runs the application controller's injection for this activity before any send action can use
     * its dependencies.
     */
    private void loadData()
    {
        ((ApplicationController) getApplicationContext()).inject(this);
    }
}
