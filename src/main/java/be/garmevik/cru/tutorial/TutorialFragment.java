/*
 * Container screen for the tutorial. It inflates a layout with a content frame, places the pager
 * in that frame on first creation and clears the action bar logo. Child fragments can swap the
 * frame's content through replaceFragment.
 */
package be.garmevik.cru.tutorial;

import android.support.v7.app.ActionBarActivity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.CruFragment;

public class TutorialFragment extends CruFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);

        initContent(savedInstanceState);
        return v;
    }

    private void initContent(Bundle savedInstanceState) {
        // only set the first time i.e. if it hasn't been restored already
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.frm_content_container, new TutorialPagerFragment()).addToBackStack
                    (null).commit();
        }
        ActionBarActivity act = (ActionBarActivity) getActivity();
        // getActivity is null while the fragment is detached, so the logo change is skipped then.
        if (act != null) {
            // set an empty logo
            act.getSupportActionBar().setLogo(new ColorDrawable(act.getResources().getColor(android.R.color.transparent)));
        }
    }

    public void replaceFragment(@NonNull TutorialChildFragment fragment, boolean addToBackstack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frm_content_container, fragment);
        // Without a back-stack entry, pressing back does not return to the child that was
        // replaced.
        if (addToBackstack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
