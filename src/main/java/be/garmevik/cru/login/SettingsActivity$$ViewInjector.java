/*
 * Binds the settings screen's account view, logout button and version label from the inflated
 * layout into the activity's fields, casting each to its declared type. ButterKnife's required
 * lookup fails with the given field description if an id is absent.
 */
package be.garmevik.cru.login;

import android.view.View;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.views.AccountView;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.login.SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_view, "field 'mAccountView'");
    target.mAccountView = (AccountView) view;
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout'");
    target.btnLogout = view;
    view = finder.findRequiredView(source, R.id.txtSerialVersion, "field 'txtSerialVersion'");
    target.txtSerialVersion = (TextView) view;
  }

  /**
   * Clears the same three fields, dropping the activity's references to its views.
   */
  public static void reset(be.garmevik.cru.login.SettingsActivity target) {
    target.mAccountView = null;
    target.btnLogout = null;
    target.txtSerialVersion = null;
  }
}
