/*
 * Base for fragments nested inside a TutorialFragment, giving them typed access to that parent.
 */
package be.garmevik.cru.tutorial;

import android.support.annotation.Nullable;

import be.garmevik.cru.activity.fragments.CruFragment;

public class TutorialChildFragment extends CruFragment {

    @Nullable
    public TutorialFragment getTutorialFragment() {
        // This is null when the fragment is not nested, and the cast fails if the parent is
        // another fragment type.
        return (TutorialFragment) getParentFragment();
    }
}
