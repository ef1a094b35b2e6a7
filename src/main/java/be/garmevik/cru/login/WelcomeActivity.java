/*
 * Welcome screen that hosts its pages in a single fragment container, starting with the welcome
 * fragment on first creation. Whenever it resumes it tries to load a stored token, and if one
 * loads it opens the dashboard and closes itself. Dependencies are injected during onCreate, after
 * the layout is bound.
 */
package be.garmevik.cru.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.login.fragments.WelcomeFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import javax.inject.Inject;

public class WelcomeActivity extends CruActionBarActivity {

    /**
     * An OK result returned under this request code closes the welcome screen.
     */
    public static final int REQUEST_CODE = 654;

    @Inject AuthViewmodel mAuthViewmodel;
    @InjectView(R.id.fragmentHolder) FrameLayout fragmentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first fragment is committed before the layout is set. commit only schedules the
        // transaction, so the container exists by the time it runs.
        initContent(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);
        loadData();
        loadViews();
        loadListeners();
    }

    private void initContent(Bundle savedInstanceState){
        // After recreation the fragment manager restores the previous fragment, so adding one
        // again is skipped.
        if(savedInstanceState == null){
            replaceFragment(WelcomeFragment.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Setup an login session
        if(TokenManager.getInstance().load(this) != null){
            loginComplete();
        }
    }

    /**
     * The intent uses CLEAR_TOP and this screen finishes, so pressing back from the dashboard does
     * not return here.
     */
    public void loginComplete() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void replaceFragment(Fragment cruFragment){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each fragment is tagged with its simple class name.
        ft.replace(R.id.fragmentHolder, cruFragment, cruFragment.getClass().getSimpleName());
        ft.commit();
    }

    private void loadListeners() {

    }

    private void loadViews() {
    }

    private void loadData() {
        ((ApplicationController)getApplicationContext()).inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE){
            finish();
        }
    }
}
