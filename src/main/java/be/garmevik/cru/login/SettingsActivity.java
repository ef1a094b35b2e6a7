/*
 * Account settings screen: it shows the logged-in user's profile in an account view, lets the user
 * edit and submit it through the menu's send action, pick a preferred market from a spinner, fill
 * the CruCard field by camera scan or hardware scanner, and log out. onCreate binds the views
 * first. Then loadData injects dependencies and builds two index-aligned lists of market ids and
 * names, and only after that are listeners and views set up. Hardware scanner barcodes arrive only
 * between onStart and onStop.
 */
package be.garmevik.cru.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.SimpelScanActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.event.CloseDashboardEvent;
import be.garmevik.cru.exception.NetworkException;
import be.garmevik.cru.exception.RegistrationException;
import be.garmevik.cru.model.MMPCSUser;
import be.garmevik.cru.util.HardwareScanner;
import be.garmevik.cru.util.Validation;
import be.garmevik.cru.view.scanner.callback.ScanCallback;
import be.garmevik.cru.viewmodel.ShoppingViewModel;
import be.garmevik.cru.views.AccountView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsActivity extends LoginableActivity implements ScanCallback {
    /**
     * Request code for the camera scan screen, matched again in onActivityResult.
     */
    private final int RESULT_SCAN = 987;
    /**
     * Spinner labels. Index i here names the same establishment as index i of storedIds, which
     * updateUser relies on when it maps the selected position back to an id.
     */
    private ArrayList<String> storeNames;
    private ArrayList<String> storedIds;
    @Inject
    protected Bus mBus;
    @InjectView(R.id.account_view) AccountView mAccountView;
    @Inject AuthViewmodel mAuthViewmodel;
    @InjectView(R.id.txtSerialVersion) TextView txtSerialVersion;
    @InjectView(R.id.btnLogout) View btnLogout;
    @Inject EstablishmentViewModel mEstablishmentViewModel;
    @Inject
    HardwareScanner hardwareScanner;
    @Inject
    ShoppingViewModel shoppingViewModel;
    @Inject
    SettingsStore settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);

        mAccountView.hidePassword();
        // loadData must run before loadViews, because it performs the dependency injection that
        // supplies settingsStore and the view models used there and in the listeners.
        loadData();
        loadListeners();
        loadViews();

        //Tracking
        ServiceProvider.get(AnalyticsService.class).trackScreen("settings");
    }

    private void loadViews() {
        // The account view is loaded with the stored language. Tapping its scanner control opens
        // the camera scan screen for a result under RESULT_SCAN.
        mAccountView.loadView(settingsStore.getLanguage());
        mAccountView.setOnScannerClickedListener(new AccountView.OnScannerClickedListener() {
            @Override
            public void onScannerClicked() {
                Intent intent = new Intent(SettingsActivity.this, SimpelScanActivity.class);
                startActivityForResult(intent, RESULT_SCAN);
            }
        });
    }

    private void loadListeners() {
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown first, and the shopping trip is cancelled before logging
                // out. The callback's success flag is not consulted, so logout proceeds whether or
                // not the cancel succeeded.
                startLoader();
                ServiceProvider.get(AnalyticsService.class).trackEvent("account", "logout");
                shoppingViewModel.cancelShoppingTrip(new ShoppingViewModel.onShoppingTripClosedListener() {
                    @Override
                    public void onShoppingStoreClosed(boolean success) {
                        mAuthViewmodel.logout();
                        try {
                            // The welcome screen is started with CLEAR_TOP, and a
                            // CloseDashboardEvent is then posted on the bus from the UI thread.
                            Intent i = new Intent(SettingsActivity.this, Class.forName("be.garmevik.cru.login.WelcomeActivity"));
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBus.post(new CloseDashboardEvent());
                                }
                            });
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                        // This is reached even when the class lookup fails, so the loader is
                        // dismissed and this screen closes in every case; on the UI thread, as the
                        // loader's own showing still runs there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoader();
                                finish();
                            }
                        });
                    }
                });
            }
        });
        // The version label is always made visible; for versionName 2.1 and versionCode 40 it
        // reads "v 2.1 (40)". If the package info lookup fails, the label keeps its existing text.
        txtSerialVersion.setVisibility(View.VISIBLE);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            txtSerialVersion.setText("v " + version + " (" + versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Injects the activity's dependencies, loads the user into the account view, then builds the
     * market lists and preselects the user's preferred market. Every injected field is null until
     * the first line here runs.
     */
    private void loadData() {
        ((ApplicationController)getApplicationContext()).inject(this);
        User user = mAuthViewmodel.getUser();
        mAccountView.loadUser(user);
        storedIds = new ArrayList<>();
        storeNames = new ArrayList<>();

        ArrayListObservable<Establishment> listEstablishments = mEstablishmentViewModel.getEstablishments();
        for (int i = 0; i < listEstablishments.size(); i++) {
            Establishment establishment = listEstablishments.get(i);
            // Establishments lacking a store id or a name are skipped as a whole, so both lists
            // grow together and stay aligned.
            if (establishment.getStore_id() == null || establishment.getName() == null) {
                continue;
            }
            storedIds.add(establishment.getId());
            storeNames.add(establishment.getName());
        }

        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.txt, storeNames);
        mAccountView.setSpinnerAdapter(adapter);

        // Finds the position whose id equals the preferred shop id written as a string: for ids
        // ["12", "7"] and preference 7 the index becomes 1. The last match wins, and with no match
        // the first entry is selected.
        int shopIdIndex = 0;
        for(int i = 0; i < storedIds.size(); i++) {
            if(storedIds.get(i).equals("" + user.getShopidpreferred())) {
                shopIdIndex = i;
            }
        }
        // shopIdIndex is only ever 0 or a valid position, so this check fails only when no
        // establishment passed the filter, leaving the spinner without a selection.
        if(shopIdIndex >= 0 && shopIdIndex < storeNames.size()) {
            mAccountView.setSpinnerSelection(shopIdIndex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so barcodeScanned only fires while the screen is
        // started.
        hardwareScanner.addScanListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hardwareScanner.removeScanListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue;
        // The send action from menu_edit submits the profile and consumes the event; other items
        // go to the superclass.
        switch(item.getItemId()) {
            case R.id.action_send:
                updateUser();
                returnValue= true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    private void updateUser() {
        // Checks run in order and the first failure shows its message and stops: missing fields,
        // then a non-empty CruCard that is not EAN-13 (an empty one is allowed), then the email.
        if (mAccountView.hasMissingData()) {
            failed(getString(R.string.registration_alert_invalid_field));
        }
        else if (!mAccountView.getCruCard().equalsIgnoreCase("") && !Validation.isEAN13(mAccountView.getCruCard())) {
            failed(getString(R.string.registration_alert_customerbarcodeinvalid));
        }
        else if (!Validation.isEmail(mAccountView.getEmail())) {
            failed(getString(R.string.forgot_pass_alert_email));
        } else {
            startLoader();
            String lang = mAccountView.getLanguage();
            // The selected spinner position indexes storedIds, and that entry is parsed as an
            // integer to form the market id.
            int cruMarketId = Integer.parseInt(storedIds.get(mAccountView.getSelectedMarketPosition()));
            MMPCSUser mmpcsUser = new MMPCSUser(mAccountView.getFirstName(),
                    mAccountView.getLastName(),
                    mAccountView.getEmail(),
                    "",
                    mAccountView.getPostCode(),
                    mAccountView.getCruCard(),
                    mAccountView.getTicketDigital(),
                    mAccountView.getOptInt(),
                    lang, cruMarketId,
                    mAccountView.getAddress(),
                    new MMPCSUser.Phone[]{new MMPCSUser.Phone(mAccountView.getPhoneNumber())}
            );
            // The update runs on the io scheduler and results are delivered on the main thread,
            // since failed, the loader and the dialog all touch the UI.
            mAuthViewmodel.updateCurrentUser(mmpcsUser)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<User>() {
                @Override
                public void onCompleted() {
                    // Only records the analytics event; the loader and dialog are handled in
                    // onNext and onError.
                    ServiceProvider.get(AnalyticsService.class).trackEvent("account", "update");

                }
                @Override
                public void onError(Throwable e) {
                    // The error type picks the message: the registration error's own text, a
                    // no-connection message for network failures, or a generic server error for
                    // anything else.
                    if (e instanceof RegistrationException) {
                        String errMsg = ((RegistrationException) e).getRegistrationError();
                        failed(errMsg);
                    } else if (e instanceof NetworkException) {
                        failed(getString(R.string.general_no_connection));
                    } else {
                        failed(getString(R.string.general_server_error));
                    }
                    dismissLoader();
                }

                @Override
                public void onNext(User user) {
                    // On success the loader is dismissed and a confirmation dialog is shown; its
                    // OK button closes the screen.
                    dismissLoader();

                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setMessage(getString(R.string.settings_alert_success))
                        .setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).show();

                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the scan screen that carries data is handled. The
        // scan_result extra, if present, is copied into the CruCard field as is, and every result
        // still reaches the superclass.
        if (requestCode == RESULT_SCAN && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("scan_result");
            if (result != null) {
                mAccountView.setCruCard(result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void barcodeScanned(@NonNull String barcode) {
        // Barcodes from the hardware scanner are accepted only if they are valid EAN-13. Others
        // show the invalid-barcode message and leave the field unchanged.
        if (Validation.isEAN13(barcode)) {
            mAccountView.setCruCard(barcode);
        } else {
            failed(getString(R.string.registration_alert_customerbarcodeinvalid));
        }
    }
}
