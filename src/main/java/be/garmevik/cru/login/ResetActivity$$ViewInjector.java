/*
 * Binds the email text field and its holder layout from the given source to ResetActivity's
 * fields; each lookup fails through findRequiredView when its view is absent, and reset sets both
 * fields back to null.
 */
package be.garmevik.cru.login;

import android.view.View;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaEditText;

public class ResetActivity$$ViewInjector
{
    @SuppressWarnings("unchecked")
    public static void inject(ButterKnife.Finder finder, final ResetActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.txtEmailAddress, "field 'txtEmailAddress'");
        target.txtEmailAddress = (ObraviaEditText) view;
        view = finder.findRequiredView(source, R.id.holderEmailAddress, "field 'holderEmailAddress'");
        target.holderEmailAddress = (LinearLayout) view;
    }

    public static void reset(ResetActivity target)
    {
        target.txtEmailAddress = null;
        target.holderEmailAddress = null;
    }
}
