package be.garmevik.cru.core.view;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments: lets the hosting activity offer the back key to its current fragment.
 */
public class CoreFragment extends Fragment {

    /**
     * @return <code>true</code> if this fragment consumed the back key, <code>false</code> to let the activity handle it
     */
    public boolean onBackPressed() {
        return false;
    }
}
