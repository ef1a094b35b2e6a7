/*
 * ButterKnife view binding for BasketListView: inject looks up the progress bar, the list and the
 * empty-state frame by id in source and casts each into the matching field, while reset sets those
 * same three fields back to null.
 */
package be.garmevik.cru.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class BasketListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.views.BasketListView target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so a layout
    // missing any of these ids cannot be injected.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.lst_items, "field 'mLstItems'");
    target.mLstItems = (ListView) view;
    view = finder.findRequiredView(source, R.id.frm_empty, "field 'mFrmEmpty'");
    target.mFrmEmpty = (FrameLayout) view;
  }

  public static void reset(be.garmevik.cru.views.BasketListView target) {
    target.mProgressBar = null;
    target.mLstItems = null;
    target.mFrmEmpty = null;
  }
}
