/*
 * Hosts the checkout flow as a series of fragments in one container. onCreate sets the layout,
 * injects dependencies and enables the up arrow, and on a fresh start it shows the shopping list.
 * The public step methods, called by the fragments, replace the container content and push each
 * step onto the back stack. Back presses, including the up arrow, go to the current
 * CheckoutFragment first and fall through to the normal activity behaviour when it declines them.
 */
package be.garmevik.cru.checkout.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.checkout.fragment.CheckoutFragment;
import be.garmevik.cru.checkout.fragment.CheckoutListFragment;
import be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment;
import be.garmevik.cru.checkout.fragment.SeqrPaymentFragment;
import be.garmevik.cru.checkout.fragment.TowerPaymentCompleteFragment;
import be.garmevik.cru.checkout.fragment.TowerPaymentFragment;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import butterknife.InjectView;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;

import javax.inject.Inject;

public class CheckoutActivity extends CruActionBarActivity {
    // FIELDS - VIEWS =============================================================================
    @InjectView(R.id.frm_content_container)
    FrameLayout mFrmContentContainer;

    // FRAMEWORK ==================================================================================
    @Inject
    protected ShoppingViewModel mShoppingViewmodel;

    // LIFECYCLE ==================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before loadFragment, because the fragment transaction targets
        // frm_content_container inside it.
        setContentView(R.layout.activity_checkout);
        ((ApplicationController) this.getApplicationContext()).inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadFragment(savedInstanceState);
        ServiceProvider.get(AnalyticsService.class).trackScreen("reviewproducts");
    }

    // LOADING =====================================================================================
    private void loadFragment(Bundle savedInstanceState) {
        // After a recreation the fragment manager restores the previous fragments itself, so
        // adding a new list fragment would replace the restored step.
        if (savedInstanceState == null) {
            // The first step is not put on the back stack, so back from the list falls through to
            // the activity's default handling.
            switchFragment(new CheckoutListFragment(), false);
        }
    }

    // HELPER/PRIVATE METHODS ======================================================================
    private void switchFragment(@NonNull Fragment fragment, boolean addToBackstack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frm_content_container, fragment);

        if (addToBackstack) {
            // The fragment's simple class name names the back stack entry, for example
            // "CheckoutPaymentFragment".
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }

        ft.commit();
    }

	public void acceptShoppingList(){
		switchFragment(new CheckoutPaymentFragment(),true);
	}

	public void payMobileSeqr(boolean redirected){
        switchFragment(SeqrPaymentFragment.newInstance(redirected), true);
    }

    // GETTERS/SETTERS =============================================================================
    @Nullable
    private CheckoutFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frm_content_container);
        // An empty container or any fragment that is not a CheckoutFragment gives null, so
        // onBackPressed uses the default handling.
        fragment = (fragment instanceof CheckoutFragment) ? ((CheckoutFragment) fragment) : null;

        return (CheckoutFragment) fragment;
    }

    // EVENT/LISTENER HANDLERS =====================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through the same path as the back button, so fragments can
                // intercept it too.
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // The current checkout fragment may consume the back press
        CheckoutFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // A true result means the fragment consumed the press; false lets the activity pop the
            // back stack or finish.
            if (!currentFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

	public void payPaytower(){
		switchFragment(new TowerPaymentFragment(), true);
	}

	public void paymentTowerComplete(){
		switchFragment(new TowerPaymentCompleteFragment(), true);
	}
}
