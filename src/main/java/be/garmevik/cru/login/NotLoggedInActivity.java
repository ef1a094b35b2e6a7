/*
 * Hosts the not-logged-in screen in a single fragment container. onCreate sets the layout, binds
 * the container, puts a NotLoggedInFragment in it and then injects the AuthViewmodel. Each resume
 * checks TokenManager for a stored token and finishes the activity when one is found.
 */
package be.garmevik.cru.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.activity.fragments.NotLoggedInFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import javax.inject.Inject;

public class NotLoggedInActivity extends CruActionBarActivity {

    @InjectView(R.id.fragmentHolder)
    FrameLayout fragmentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_logged_in);
        ButterKnife.inject(this);
        initContent(savedInstanceState);
        loadData();
        loadViews();
        loadListeners();
    }

    private void initContent(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // previous one, and adding another would replace it.
        if (savedInstanceState == null) {
            replaceFragment(new NotLoggedInFragment());
        }
    }

    @Inject
    AuthViewmodel mAuthViewmodel;

    @Override
    protected void onResume() {
        super.onResume();
        if (TokenManager.getInstance().load(this) != null) {
            this.loginComplete();
        }
    }

    public void loginComplete() {
        finish();
    }

    public void replaceFragment(Fragment cruFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name becomes its tag, so two fragments of the same class
        // would share one tag.
        ft.replace(R.id.fragmentHolder, cruFragment, cruFragment.getClass().getSimpleName());
        ft.commit();
    }


    /**
     * Fills mAuthViewmodel by casting the application context to ApplicationController; this fails
     * if the Application is another class.
     */
    private void loadData() {
        ((ApplicationController) getApplicationContext()).inject(this);
    }


    private void loadViews() {

    }

    private void loadListeners() {

    }

}
