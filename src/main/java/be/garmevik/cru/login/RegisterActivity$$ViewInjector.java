/*
 * Binds the account_view view from the given source to RegisterActivity.mAccountView, failing
 * through findRequiredView when the view is absent; reset clears the reference again.
 */
package be.garmevik.cru.login;

import android.view.View;

import be.garmevik.cru.R;
import be.garmevik.cru.views.AccountView;

import butterknife.ButterKnife;

public class RegisterActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.login.RegisterActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.account_view, "field 'mAccountView'");
        target.mAccountView = (AccountView) view;
    }

    public static void reset(be.garmevik.cru.login.RegisterActivity target)
    {
        target.mAccountView = null;
    }
}
