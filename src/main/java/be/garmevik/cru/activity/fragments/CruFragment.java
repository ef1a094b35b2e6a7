package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.support.annotation.Nullable;

import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.core.view.CoreFragment;

/**
 * Base fragment class.
 *
 */
public class CruFragment extends CoreFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return DashboardActivity hosting this fragment (or <code>null</code> if no DashboardActivity is hosting this fragment)
     */
    @Nullable
    public DashboardActivity getCruActivity() {
        Activity act = getActivity();
        // Any host that is not a DashboardActivity, including none, yields null.
        if (act == null || !(act instanceof DashboardActivity)) {
            act = null;
        }
        // This cast cannot fail, since act is now either null or a DashboardActivity.
        return (DashboardActivity) act;
    }
}
