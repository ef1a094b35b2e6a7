/*
 * Shows a registration form, validates it, registers the user and then logs in with the same
 * credentials. onCreate injects dependencies and fills the market spinner from establishment data
 * before setting up the form. The send menu action runs register, which checks the inputs in a
 * fixed order and stops at the first failure. The scan button starts a barcode scan whose result
 * is checked and written into the card field. onResume completes login whenever TokenManager
 * already holds a token.
 */
package be.garmevik.cru.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.SimpelScanActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.exception.NetworkException;
import be.garmevik.cru.exception.RegistrationException;
import be.garmevik.cru.model.AuthToken;
import be.garmevik.cru.model.MMPCSUser;
import be.garmevik.cru.util.Validation;
import be.garmevik.cru.views.AccountView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterActivity extends LoginableActivity
{
    /**
     * Request code for the scanner activity; onActivityResult compares against it to pick out scan
     * results.
     */
    private final int RESULT_SCAN = 987;

    @InjectView(R.id.account_view)
    AccountView mAccountView;
    @Inject
    AuthViewmodel mAuthViewmodel;
    @Inject
    EstablishmentViewModel mEstablishmentViewModel;
    @Inject
    SettingsStore settingsStore;

    /**
     * Filled in parallel by loadData: index i of storeIds holds the id of the establishment whose
     * name is at index i of storeNames, the list the spinner shows, so a spinner position maps
     * straight to an id.
     */
    private ArrayList<String> storeIds;
    private ArrayList<String> storeNames;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.inject(this);

        initContent(savedInstanceState);

        getSupportActionBar().show();

        // loadData must run before loadViews, because the injection it triggers sets
        // settingsStore, which loadViews reads; both also rely on ButterKnife.inject having set
        // mAccountView.
        loadData();
        loadViews();

        // track register screen
        AnalyticsService analyticsService = ServiceProvider.get(AnalyticsService.class);
        analyticsService.trackScreen("register");
    }

    private void initContent(Bundle savedInstanceState)
    {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_send:
                register();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A token already stored when the screen returns to the foreground skips the form and
        // completes login right away.
        if (TokenManager.getInstance().load(this) != null)
        {
            loginComplete();
        }
    }

    private void register()
    {
        //track register event
        AnalyticsService analyticsService = ServiceProvider.get(AnalyticsService.class);
        analyticsService.trackEvent("account", "register");


        // Validate the input fields
        if (mAccountView.hasMissingData())
        {
            // The checks run in this order, and only the first one that fails shows a message;
            // nothing is sent to the server unless all of them pass.
            failed(getString(R.string.registration_alert_invalid_field));
        }
        else if(!mAccountView.getCruCard().equalsIgnoreCase("") && !Validation.isEAN13(mAccountView.getCruCard()))
        {
            // Reached only with a non-empty card number that is not valid EAN-13; an empty card
            // skips this check because the field is optional.
            failed(getString(R.string.registration_alert_customerbarcodeinvalid));
        }
        else if (!mAccountView.passwordLengthOk(6))
        {
            failed(getString(R.string.registration_alert_passwordtooshort));
        }
        else if(!Validation.isEmail(mAccountView.getEmail()))
        {
            failed(getString(R.string.forgot_pass_alert_email));
        }
        else
        {
            // Send the model to the server
            startLoader();


            String lang = mAccountView.getLanguage();
            // Example: with establishment ids "12" and "40" loaded, spinner position 1 gives
            // storeIds.get(1) = "40", parsed to 40; the id must be a decimal integer string.
            int cruMarketId = Integer.parseInt(storeIds.get(mAccountView.getSelectedMarketPosition()));


            // perform registration
            MMPCSUser user = new MMPCSUser(mAccountView.getFirstName(), mAccountView.getLastName(), mAccountView.getEmail(),
                                           mAccountView.getPassword(), mAccountView.getPostCode(), mAccountView.getCruCard(),
                                           mAccountView.getTicketDigital(), mAccountView.getOptInt(), lang, cruMarketId, mAccountView.getAddress(),
                                           new MMPCSUser.Phone[]{new MMPCSUser.Phone(mAccountView.getPhoneNumber())});
            // Registration runs on the io scheduler. Once the server returns the created user,
            // flatMap chains a login with that user's email and plain password, so the observer
            // gets an AuthToken only when both calls succeed, and a failure in either reaches
            // onError. Results are delivered on the main thread, where the loader and alerts are
            // touched.
            mAuthViewmodel.register(user)
                          .flatMap(new Func1<MMPCSUser, Observable<AuthToken>>()
                          {
                              @Override
                              public Observable<AuthToken> call(MMPCSUser webUser)
                              {
                                  return login(webUser.getEmail(), webUser.getWebpass_plain());
                              }
                          })
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new Observer<AuthToken>()
                          {
                              @Override
                              public void onCompleted()
                              {

                              }

                              @Override
                              public void onError(Throwable e)
                              {
                                  // RegistrationException carries the server's message, which is
                                  // shown as is; NetworkException shows the no-connection text;
                                  // anything else, including a failed login, shows the
                                  // login_alert_403 text. The loader is dismissed after every
                                  // branch.
                                  if (e instanceof RegistrationException)
                                  {
                                      String errMsg = ((RegistrationException) e).getRegistrationError();
                                      failed(errMsg);
                                  }
                                  else if (e instanceof NetworkException)
                                  {
                                      failed(getString(R.string.general_no_connection));
                                  }
                                  else
                                      failed(getString(R.string.login_alert_403));
                                  dismissLoader();
                              }

                              @Override
                              public void onNext(AuthToken authToken)
                              {
                                  // Only the loader is closed here; this observer does not use the
                                  // token itself.
                                  dismissLoader();
                              }
                          });
        }
    }



    private void loadViews()
    {
        mAccountView.loadView(settingsStore.getLanguage());
        mAccountView.setOnScannerClickedListener(new AccountView.OnScannerClickedListener()
        {
            @Override
            public void onScannerClicked()
            {
                // Launches the scanner with RESULT_SCAN so the barcode comes back through
                // onActivityResult.
                startActivityForResult(new Intent(RegisterActivity.this, SimpelScanActivity.class), RESULT_SCAN);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadData()
    {
        ((ApplicationController) getApplicationContext()).inject(this);

        // The injection above must come first, since mEstablishmentViewModel stays null until the
        // application controller fills it.
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();


        // List Establishments
        ArrayListObservable<Establishment> listEstablishments = mEstablishmentViewModel.getEstablishments();
        // Ids and names are copied by index in a single pass to keep them aligned; an empty list
        // leaves the spinner with no entries.
        for (int i = 0; i < listEstablishments.size(); i++)
        {
            Establishment establishment = listEstablishments.get(i);
            storeIds.add(establishment.getId());
            storeNames.add(establishment.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.txt, storeNames);
        mAccountView.setSpinnerAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful return for the scan request is handled; any other result, a null
        // intent or a missing scan_result extra leaves the card field unchanged.
        if (requestCode == RESULT_SCAN && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                String barcodeResult = data.getStringExtra("scan_result");
                if(barcodeResult != null)
                {
                    if(!Validation.isEAN13(barcodeResult))
                    {
                        failed(getString(R.string.registration_alert_customerbarcodeinvalid));
                        // An invalid barcode shows the alert and returns here, before the super
                        // call at the end.
                        return;
                    }
                    mAccountView.setCruCard(barcodeResult);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
