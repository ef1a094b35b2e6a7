/*
 * Looks up the fragment container in the inflated layout and stores it in the welcome activity's
 * field; reset sets that field back to null.
 */
package be.garmevik.cru.login;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.login.WelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragmentHolder, "field 'fragmentHolder'");
    target.fragmentHolder = (FrameLayout) view;
  }

  public static void reset(be.garmevik.cru.login.WelcomeActivity target) {
    target.fragmentHolder = null;
  }
}
