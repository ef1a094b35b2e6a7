/*
 * Butterknife view binder for CardDetailFragment: inject looks up the tab strip by id in the given
 * source and stores it in the fragment, and reset clears that reference.
 */
package be.garmevik.cru.view.card_detail;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

/**
 * Butterknife Class used for Views references injection
 *
 * @see be.garmevik.cru.view.card_detail.CardDetailFragment
 */
public class CardDetailFragment$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.view.card_detail.CardDetailFragment target, Object source)
	{
		View view;
		// findRequiredView fails instead of returning null when the id is absent, and the string
		// names the field in that error.
		view = finder.findRequiredView(source, R.id.lin_tabs, "field 'mLinTabs'");
		target.mLinTabs = (LinearLayout) view;
	}
	
	public static void reset(be.garmevik.cru.view.card_detail.CardDetailFragment target)
	{
		target.mLinTabs = null;
	}
}
