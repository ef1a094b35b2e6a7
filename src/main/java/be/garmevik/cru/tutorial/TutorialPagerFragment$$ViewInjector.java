/*
 * Binds the pager fragment's view fields. inject looks up the pager and indicator views by id in
 * the given source and casts them into the target's fields, and reset clears both fields again.
 */
package be.garmevik.cru.tutorial;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.viewpager.ObraviaViewPager;
import com.obravia.android.core.view.viewpager.CustomViewPagerCircleIndicator;

public class TutorialPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.tutorial.TutorialPagerFragment target, Object source) {
    View view;
    // The description string names the field in the failure raised when the view is missing.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ObraviaViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (CustomViewPagerCircleIndicator) view;
  }

  public static void reset(be.garmevik.cru.tutorial.TutorialPagerFragment target) {
    target.mPager = null;
    target.mIndicator = null;
  }
}
