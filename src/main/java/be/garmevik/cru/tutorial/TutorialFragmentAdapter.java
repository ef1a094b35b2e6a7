/*
 * Supplies the tutorial pager with five pages, each a TutorialPageFragment built from its own
 * layout. As a state pager adapter it creates pages on demand through getItem and may destroy and
 * rebuild them as the user swipes.
 */
package be.garmevik.cru.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import be.garmevik.cru.R;

public class TutorialFragmentAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentmanager;

    public TutorialFragmentAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mFragmentmanager = fragmentManager;
    }

    /**
     * This must match the number of cases in getItem. TutorialPagerFragment treats position COUNT
     * - 1, which is 4, as the last page.
     */
    static final int COUNT = 5;

    @Override
    public Fragment getItem(final int position) {
        TutorialPageFragment instance;
        switch (position) {
            case 0:
                // Position 0 maps to the layout for page 1, and so on up to position 4 and page 5.
                instance = TutorialPageFragment.getInstance(R.layout.fragment_tutorial_page_1);
                break;
            case 1:
                instance = TutorialPageFragment.getInstance(R.layout.fragment_tutorial_page_2);
                break;
            case 2:
                instance = TutorialPageFragment.getInstance(R.layout.fragment_tutorial_page_3);
                break;
            case 3:
                instance = TutorialPageFragment.getInstance(R.layout.fragment_tutorial_page_4);
                break;
            case 4:
                instance = TutorialPageFragment.getInstance(R.layout.fragment_tutorial_page_5);
                break;
            default:
                instance = null;
                break;
        }
        return instance;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
