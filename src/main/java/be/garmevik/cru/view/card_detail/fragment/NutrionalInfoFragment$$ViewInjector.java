/*
 * Assigns the view with id webview to the fragment's WebView field and fails through
 * findRequiredView if it is missing; reset clears the field so the WebView is not kept.
 */
package be.garmevik.cru.view.card_detail.fragment;

import android.view.View;
import android.webkit.WebView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

public class NutrionalInfoFragment$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final NutrionalInfoFragment target, Object source) {        View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebview'");
    target.mWebview = (WebView) view;
  }

  public static void reset(NutrionalInfoFragment target) {    target.mWebview = null;
  }
}
