/*
 * Binds each view field of an AccountView to the child view with the matching resource id, and
 * later clears those fields again. inject looks each id up in the source through the ButterKnife
 * Finder, casts the result to the field's declared widget type and stores it on the target. reset
 * sets every field that inject assigned back to null. inject only succeeds once the views with the
 * required ids exist in the source, and the AccountView methods that use these fields only work
 * between inject and reset.
 */
package be.garmevik.cru.views;

import android.view.View;

import butterknife.ButterKnife;

public class AccountView$$ViewInjector {
  /**
   * Ids looked up with findOptionalView may be missing, and their fields are then left null. Ids
   * looked up with findRequiredView make the Finder throw when the view is absent, and the
   * description string names the field in that error. Each cast throws ClassCastException if the
   * layout puts a different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.views.AccountView target, Object source) {
    // One scratch variable holds each lookup result until it is cast into its field.
    View view;
    // The logout, cancel and save views are optional, so layouts without them leave these fields
    // null and code using them must check for null first.
    view = finder.findOptionalView(source, be.garmevik.cru.R.id.btnLogout);
    target.btnLogout = (android.widget.LinearLayout) view;
    view = finder.findOptionalView(source, be.garmevik.cru.R.id.btnCancel);
    target.btnCancel = (android.widget.Button) view;
    view = finder.findOptionalView(source, be.garmevik.cru.R.id.btnSave);
    target.btnSave = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtEmailAddress, "field 'txtEmailAddress'");
    target.txtEmailAddress = (android.widget.EditText) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtFirstname, "field 'txtFirstname'");
    target.txtFirstname = (android.widget.EditText) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtLastname, "field 'txtLastname'");
    target.txtLastname = (android.widget.EditText) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtPostalCode, "field 'txtPostalCode'");
    target.txtPostalCode = (android.widget.EditText) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.holderFirstname, "field 'holderFirstname'");
    target.holderFirstname = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.holderLastname, "field 'holderLastname'");
    target.holderLastname = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.holderEmailAddress, "field 'holderEmailAddress'");
    target.holderEmailAddress = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.holderPassword, "field 'holderPassword'");
    target.holderPassword = (android.widget.LinearLayout) view;
    // A single lookup feeds two fields, so both end up pointing to the same LinearLayout, and the
    // description names both fields so that a missing view reports each of them.
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.holderPostalCode, "field 'holderPostalCode' and field 'holderPostalcode'");
    target.holderPostalCode = (android.widget.LinearLayout) view;
    target.holderPostalcode = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.holderCruCard, "field 'holderCruCard'");
    target.holderCruCard = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtCruCard, "field 'txtCruCard'");
    target.txtCruCard = (android.widget.EditText) view;
    // The scanner button is optional, and AccountView checks it for null before attaching its
    // click listener.
    view = finder.findOptionalView(source, be.garmevik.cru.R.id.btnCruCard);
    target.btnCruCard = (com.obravia.android.core.view.ObraviaImageView) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.chkTicketDigital, "field 'chkTicketDigital'");
    target.chkTicketDigital = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.chkOptin, "field 'chkOptin'");
    target.chkOptin = (android.widget.CheckBox) view;
    // The serial-version text is optional and is only bound when the layout contains it.
    view = finder.findOptionalView(source, be.garmevik.cru.R.id.txtSerialVersion);
    target.txtSerialVersion = (android.widget.TextView) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.radioGroupLanguage, "field 'radioGroupLanguage'");
    target.radioGroupLanguage = (android.widget.RadioGroup) view;
    // The field names differ from the ids here (radioDutch comes from radioButtonDutch,
    // spinnerCruMarket from spinner_cru_market), and the error descriptions use the field names.
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.radioButtonDutch, "field 'radioDutch'");
    target.radioDutch = (com.obravia.android.core.view.ObraviaRadioButton) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.radioButtonFrench, "field 'radioFrench'");
    target.radioFrench = (com.obravia.android.core.view.ObraviaRadioButton) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = (com.obravia.android.core.view.ObraviaEditText) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtPhone, "field 'txtPhone'");
    target.txtPhone = (com.obravia.android.core.view.ObraviaEditText) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.spinner_cru_market, "field 'spinnerCruMarket'");
    target.spinnerCruMarket = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, be.garmevik.cru.R.id.txtAddress, "field 'txtAddress'");
    target.txtAddress = (com.obravia.android.core.view.ObraviaEditText) view;
  }

  /**
   * Clears exactly the fields inject assigned, including both postal-code aliases. AccountView's
   * getters and loadUser use these fields without null checks, so calling them after reset throws
   * NullPointerException.
   */
  public static void reset(be.garmevik.cru.views.AccountView target) {
    target.btnLogout = null;
    target.btnCancel = null;
    target.btnSave = null;
    target.txtEmailAddress = null;
    target.txtFirstname = null;
    target.txtLastname = null;
    target.txtPostalCode = null;
    target.holderFirstname = null;
    target.holderLastname = null;
    target.holderEmailAddress = null;
    target.holderPassword = null;
    target.holderPostalCode = null;
    target.holderPostalcode = null;
    target.holderCruCard = null;
    target.txtCruCard = null;
    target.btnCruCard = null;
    target.chkTicketDigital = null;
    target.chkOptin = null;
    target.txtSerialVersion = null;
    target.radioGroupLanguage = null;
    target.radioDutch = null;
    target.radioFrench = null;
    target.txtPassword = null;
    target.txtPhone = null;
    target.spinnerCruMarket = null;
    target.txtAddress = null;
  }
}
