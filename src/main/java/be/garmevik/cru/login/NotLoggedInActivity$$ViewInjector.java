/*
 * Binds and clears NotLoggedInActivity's fragmentHolder FrameLayout; the lookup fails with the
 * field description if the layout lacks that id.
 */
package be.garmevik.cru.login;

import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class NotLoggedInActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final NotLoggedInActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fragmentHolder, "field 'fragmentHolder'");
		target.fragmentHolder = (FrameLayout) view;
	}

	public static void reset(NotLoggedInActivity target) {
		target.fragmentHolder = null;
	}
}
