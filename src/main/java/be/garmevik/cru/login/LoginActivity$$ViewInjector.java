/*
 * Binds LoginActivity's five view fields to views found by id in the source, and reset clears them
 * again. inject needs the layout to be in place already.
 */
package be.garmevik.cru.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaEditText;

public class LoginActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
		View view;
		// Each lookup fails with the quoted field description when the id is absent. The result is
		// cast to the field's declared type, so a view of another type fails here with
		// ClassCastException.
		view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
		target.txtPassword = (ObraviaEditText) view;
		view = finder.findRequiredView(source, R.id.txtEmailAddress, "field 'txtEmailAddress'");
		target.txtEmailAddress = (ObraviaEditText) view;
		view = finder.findRequiredView(source, R.id.holderPassword, "field 'holderPassword'");
		target.holderPassword = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.holderEmailAddress, "field 'holderEmailAddress'");
		target.holderEmailAddress = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.txtResetPassword, "field 'txtResetPassword'");
		target.txtResetPassword = (TextView) view;
	}

	/**
	 * Nulls every bound field so the activity stops referencing its views; the fields must be
	 * injected again before use.
	 */
	public static void reset(LoginActivity target) {
		target.txtPassword = null;
		target.txtEmailAddress = null;
		target.holderPassword = null;
		target.holderEmailAddress = null;
		target.txtResetPassword = null;
	}
}
