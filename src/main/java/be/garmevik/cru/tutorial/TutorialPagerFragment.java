/*
 * Shows the tutorial pages in a swipeable pager with a dot indicator. onCreateView binds the
 * views, injects the bus and sets up the adapter, indicator and page listener. Reaching the last
 * page or receiving a CloseTutorialEvent both call onTutorialDone on the hosting
 * DashboardActivity. The bus subscription lasts only from onResume to onPause, so skip taps are
 * handled only while this fragment is resumed.
 */
package be.garmevik.cru.tutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.events.CloseTutorialEvent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.viewpager.ObraviaViewPager;
import com.obravia.android.core.view.viewpager.CustomViewPagerCircleIndicator;
import com.obravia.android.device.ScreenUtils;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TutorialPagerFragment extends TutorialChildFragment {

    TutorialFragmentAdapter mPagerAdapter;
    @InjectView(R.id.pager)
    ObraviaViewPager mPager;
    @InjectView(R.id.indicator)
    CustomViewPagerCircleIndicator mIndicator;

    @Inject
    protected Bus mBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_pager, container, false);
        // View binding must come before init, because init uses mPager and mIndicator straight
        // away.
        ButterKnife.inject(this, v);
        ApplicationController controller = (ApplicationController) getActivity().getApplicationContext();
        // Injection here fills mBus before onResume registers it with the bus.
        controller.inject(this);

        init();
        // Tracked each time the view is created, not once per fragment.
        ServiceProvider.get(AnalyticsService.class).trackScreen("tutorial");
        return v;
    }

    private void init() {
        // The page fragments belong to this fragment's child fragment manager, not the activity's.
        mPagerAdapter = new TutorialFragmentAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        CustomViewPagerCircleIndicator.CustomViewPagerCircleIndicatorConfig config =
                new CustomViewPagerCircleIndicator.CustomViewPagerCircleIndicatorConfig() {
                    @Override
                    public int getSelectedFillColor() {
                        return getActivity().getResources().getColor(R.color.accent_color);
                    }

                    @Override
                    public int getUnselectedFillColor() {
                        // light grey
                        return 0xffd9d6d3;
                    }

                    @Override
                    public float getCircleRadius() {
                        // Converts 5 dp to pixels for the current screen density, so the dots keep
                        // the same physical size.
                        return ScreenUtils.dp2px(getActivity(), 5.0f);
                    }
                };
        this.mIndicator.loadConfig(config);
        this.mIndicator.setViewPager(mPager);
        this.mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // With five pages this fires when position 4 is selected, whether by swiping or
                // programmatically.
                if (position == mPagerAdapter.getCount() - 1) {
                    onLastPageSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    private void onLastPageSelected() {
        DashboardActivity act = getCruActivity();
        // When no activity is returned, nothing is notified.
        if (act != null) {
            act.onTutorialDone();
        }
    }

    /**
     * Receives the event posted by a page's skip button and finishes the tutorial the same way as
     * reaching the last page.
     */
    @Subscribe
    public void closeTutorial(CloseTutorialEvent event) {
        onLastPageSelected();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }
}
