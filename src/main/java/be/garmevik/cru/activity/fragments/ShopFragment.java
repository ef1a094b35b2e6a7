/*
 * Hosts the shop screen, filling its container with an EstablishmentFragment and keeping the
 * action bar title set to the current establishment's name. The title is refreshed on resume and
 * on each "updated" change while resumed, because the listener is added in onResume and removed in
 * onPause. A settings item is hidden while the dashboard tutorial runs and shown once it finishes.
 * Back presses go first to the child fragment in the container.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.login.SettingsActivity;
import be.garmevik.cru.utils.AuthenticationHandler;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.Sparky;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class ShopFragment extends CruFragment {

    @InjectView(R.id.frm_content_container) FrameLayout mFrmContentContainer;

    @Inject protected EstablishmentViewModel mEstablishmentViewModel;

    @Inject protected Sparky mSparky;

    @Inject protected AuthViewmodel mAuthViewmodel;

    @Nullable private Establishment mEstablishment;
    private MenuItem mMenuItem;

    /**
     * Held as one final instance so that the same listener object added in onResume can be removed
     * in onPause.
     */
    private final PropertyChangeListener mEstablishmentsUpdatedListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            refreshData();
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        setHasOptionsMenu(true);

        DashboardActivity dashAct = getCruActivity();
        if(dashAct!=null){
            // When the dashboard reports that the tutorial is finished, the settings item is made
            // visible again.
            dashAct.setTutorialListener(new DashboardActivity.TutorialListener() {

                @Override
                public void onTutorialDone() {
                    showSettings(true);
                }
            });
        }

        // On a new instance mEstablishment is still null, so this sets the title to an empty
        // string.
        setEstablishmentTitle();
    }

    public void showSettings(boolean show){
        mMenuItem.setVisible(show);
    }

    public static ShopFragment getInstance() {
        return new ShopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mobile_fragment_shop_holder, container, false);
        ButterKnife.inject(this, v);

        loadInnerFragments(savedInstanceState);

        return v;
    }

    private void loadInnerFragments(@Nullable Bundle savedInstanceState) {
        // The EstablishmentFragment is added only on a fresh creation; after a restore, the child
        // fragment manager brings back the earlier child itself.
        if (savedInstanceState == null) {
            replaceFragment(new EstablishmentFragment());
        }
    }
    
    private void replaceFragment(@NonNull Fragment fragment) {
        // Uses the child fragment manager, so the inner fragment lives inside this fragment and
        // onBackPressed can find it again by container id.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frm_content_container, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the establishment before registering, so the title is current even if no "updated"
        // event arrives while resumed.
        refreshData();

        mEstablishmentViewModel.addPropertyChangeListener("updated", mEstablishmentsUpdatedListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        mEstablishmentViewModel.removePropertyChangeListener("updated", mEstablishmentsUpdatedListener);
    }

    private void refreshData() {
        mEstablishment = mEstablishmentViewModel.getCurrentEstablishment();

        // Logs only whether an establishment is present, not its details.
        ServiceProvider.get(LoggingService.class).log(this, "Current establishment is " + (mEstablishment == null ? "null" : "not null"));

        setEstablishmentTitle();
    }

    private void setEstablishmentTitle() {
       Activity activity = getCruActivity();
       if (activity != null) {
           // Falls back to an empty title when there is no current establishment.
           getCruActivity().getSupportActionBar().setTitle(mEstablishment != null ? mEstablishment.getName() : "");
       }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_settings, menu);
        mMenuItem = menu.findItem(R.id.action_settings);

        // If the tutorial is already running when the menu is built, the item starts hidden until
        // onTutorialDone shows it.
        if(getCruActivity()!=null && getCruActivity().isTutorialActive())
            showSettings(false);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            Activity act = getActivity();
            if(act!=null){
                // Logged-in users go straight to SettingsActivity, and all others are passed to
                // AuthenticationHandler instead.
                if(mAuthViewmodel.isLoggedIn()){
                    Intent intent = new Intent(act, SettingsActivity.class);
                    startActivity(intent);
                }else{
                    AuthenticationHandler.handle(act);
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onBackPressed() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frm_content_container);
        
        // Uses the current child's answer only when that child is a CruFragment; otherwise the
        // base CruFragment handling decides.
        if (fragment != null && fragment instanceof CruFragment) {
            return ((CruFragment) fragment).onBackPressed();
        }
        else {
            return super.onBackPressed();
        }
    }

}
