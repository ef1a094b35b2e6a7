/*
 * An account form built on FrameLayout that inflates its own layout, binds its child views and
 * exposes the entered values through getters and a few setters. The constructors inflate the
 * layout into this view. onFinishInflate then binds the fields, attaches text watchers and runs
 * loadView, which checks the Dutch radio and installs focus handlers. The email and card fields
 * are both watched, so the digital-ticket checkbox is enabled only while both hold valid values.
 * hidePassword clears the mHasPassword flag, which decides whether an empty password counts as
 * missing data, and one optional listener is told when the scanner button is tapped.
 */
package be.garmevik.cru.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.util.Validation;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.obravia.android.core.view.ObraviaEditText;
import com.obravia.android.core.view.ObraviaImageView;
import com.obravia.android.core.view.ObraviaRadioButton;

public class AccountView extends FrameLayout {

    @InjectView(R.id.txtEmailAddress) EditText txtEmailAddress;
    @InjectView(R.id.txtFirstname) EditText txtFirstname;
    @InjectView(R.id.txtLastname) EditText txtLastname;
    @InjectView(R.id.txtPostalCode) EditText txtPostalCode;
    @InjectView(R.id.holderFirstname) LinearLayout holderFirstname;
    @InjectView(R.id.holderLastname) LinearLayout holderLastname;
    @InjectView(R.id.holderEmailAddress) LinearLayout holderEmailAddress;
    @InjectView(R.id.holderPassword) LinearLayout holderPassword;
    @InjectView(R.id.holderPostalCode) LinearLayout holderPostalCode;
    @InjectView(R.id.holderPostalCode) LinearLayout holderPostalcode;
    @InjectView(R.id.holderCruCard) LinearLayout holderCruCard;
    @InjectView(R.id.txtCruCard) EditText txtCruCard;
    @InjectView(R.id.btnCruCard) @Optional ObraviaImageView btnCruCard;
    @InjectView(R.id.chkTicketDigital) CheckBox chkTicketDigital;
    @InjectView(R.id.chkOptin) CheckBox chkOptin;
    @InjectView(R.id.txtSerialVersion) @Optional TextView txtSerialVersion;
    @InjectView(R.id.radioGroupLanguage) RadioGroup radioGroupLanguage;
    @InjectView(R.id.radioButtonDutch) ObraviaRadioButton radioDutch;
    @InjectView(R.id.radioButtonFrench) ObraviaRadioButton radioFrench;
    @InjectView(R.id.txtPassword) ObraviaEditText txtPassword;
    @InjectView(R.id.txtPhone) ObraviaEditText txtPhone;
    @InjectView(R.id.spinner_cru_market) Spinner spinnerCruMarket;
    @InjectView(R.id.txtAddress) ObraviaEditText txtAddress;
    @InjectView(R.id.btnLogout) @Optional LinearLayout btnLogout;
    @InjectView(R.id.btnCancel) @Optional Button btnCancel;
    @InjectView(R.id.btnSave) @Optional FrameLayout btnSave;

    /**
     * Starts true and only hidePassword clears it; nothing sets it back. hasMissingData reads it.
     */
    private boolean mHasPassword = true;
    /**
     * Holds at most one listener; each call to setOnScannerClickedListener replaces the previous
     * one, and passing null removes it.
     */
    @Nullable
    private OnScannerClickedListener mListener;

    public AccountView(@NonNull Context context) {
        super(context);

        // The context-only constructor passes null attributes, which init does not use anyway.
        init(context, null);
    }

    public AccountView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * attachToRoot is true, so the layout's views become children of this FrameLayout. If
     * getResourcesId returns 0, nothing is inflated, and the required lookups made during binding
     * would then fail.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (getResourcesId() != 0) {
            LayoutInflater.from(context).inflate(getResourcesId(), this, true);
        }
    }

    /**
     * Public and not final, so a subclass can return another layout, but that layout must still
     * contain every required id bound in onFinishInflate.
     */
    @LayoutRes
    public int getResourcesId() {
        return R.layout.account_view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first because loadListeners and loadView both dereference the bound
        // fields.
        ButterKnife.inject(this);

        loadListeners();
        // A null language makes loadView check the Dutch radio by default.
        loadView(null);
    }

    /**
     * The language is compared to "fr" ignoring case: "FR" selects French, while "en" or null
     * selects Dutch. Calling it again replaces each field's focus listener instead of adding
     * another, because a view keeps only one OnFocusChangeListener. Each handler makes its
     * holder's selected state follow its field's focus.
     */
    public void loadView(@Nullable final String lang) {
        if (lang != null && lang.equalsIgnoreCase("fr")) {
            radioFrench.setChecked(true);
        }else {
            radioDutch.setChecked(true);
        }

        txtFirstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderFirstname.setSelected(true);
                }else {
                    holderFirstname.setSelected(false);
                }
            }
        });

        txtLastname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderLastname.setSelected(true);
                }else {
                    holderLastname.setSelected(false);
                }
            }
        });

        txtEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderEmailAddress.setSelected(true);
                }else {
                    holderEmailAddress.setSelected(false);
                }
            }
        });

        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderPassword.setSelected(true);
                }else {
                    holderPassword.setSelected(false);
                }
            }
        });

        txtPostalCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderPostalCode.setSelected(true);
                }else {
                    holderPostalCode.setSelected(false);
                }
            }
        });

        txtCruCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holderCruCard.setSelected(true);
                }else {
                    holderCruCard.setSelected(false);
                }
            }
        });

        // The button is optional, and this guard skips the listener for layouts that lack it.
        if (btnCruCard != null) {
            btnCruCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendValueUpdated();
                }
            });
        }

    }

    /**
     * addTextChangedListener adds watchers rather than replacing them, so running this more than
     * once would check the inputs several times per edit. Both watchers react only in
     * afterTextChanged.
     */
    private void loadListeners() {
        txtEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEmailInvoice();
            }
        });

        txtCruCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEmailInvoice();
            }
        });

        // Sets the starting state before any typing; with both fields empty, the checkbox starts
        // disabled.
        checkEmailInvoice();
    }

    /**
     * The checkbox is enabled only when the card text passes isEAN13 and is not empty, and the
     * email is not empty and passes isEmail. For example, a valid email with an empty card leaves
     * it disabled. Disabling does not uncheck it, so a box that was already checked keeps
     * reporting true from getTicketDigital.
     */
    private void checkEmailInvoice() {
        if (Validation.isEAN13(txtCruCard.getText().toString()) && !"".equals(txtCruCard.getText().toString()) &&
                !"".equals(txtEmailAddress.getText().toString()) && Validation.isEmail(txtEmailAddress.getText().toString())) {
            chkTicketDigital.setEnabled(true);
        }else {
            chkTicketDigital.setEnabled(false);
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void sendValueUpdated() {
        if (mListener != null) {
            mListener.onScannerClicked();
        }
    }

    public void setOnScannerClickedListener(@Nullable final OnScannerClickedListener listener) {
        this.mListener = listener;
    }

    /**
     * Only last name, email, first name and, while mHasPassword is true, password are checked;
     * postal code, card, phone and address may be empty. For example, after hidePassword, an empty
     * password with the other three filled gives false.
     */
    public boolean hasMissingData() {
        return  ( txtLastname.getText().toString().length() == 0 ||
                txtEmailAddress.getText().toString().length() == 0 ||
                (mHasPassword && txtPassword.getText().toString().length() == 0) ||
                txtFirstname.getText().toString().length() == 0);
    }

    /**
     * Counts characters inclusively: with length 6, "abcdef" passes and "abcde" fails. It ignores
     * mHasPassword, so it still checks the field after hidePassword.
     */
    public boolean passwordLengthOk(final int length) {
        return (txtPassword.getText().toString().length() >= length);
    }

    public String getEmail() {
        return txtEmailAddress.getText().toString();
    }

    /**
     * Returns "nl" unless the French radio is the checked one, which includes the case where no
     * button is checked and the group reports -1.
     */
    public String getLanguage() {
        final int radioSelectedId = radioGroupLanguage.getCheckedRadioButtonId();

        String lang = "nl";

        if (radioDutch.getId() == radioSelectedId) lang = "nl";
        else if (radioFrench.getId() == radioSelectedId) lang = "fr";

        return lang;
    }

    /**
     * Spinner reports INVALID_POSITION (-1) when nothing is selected, for example before an
     * adapter is set.
     */
    public int getSelectedMarketPosition() {
        return spinnerCruMarket.getSelectedItemPosition();
    }

    public String getFirstName() {
        return txtFirstname.getText().toString();
    }

    public String getLastName() {
        return txtLastname.getText().toString();
    }

    public String getPassword() {
        return txtPassword.getText().toString();
    }

    public String getPostCode() {
        return txtPostalCode.getText().toString();
    }

    public String getCruCard() {
        return txtCruCard.getText().toString();
    }

    /**
     * Reads the checked state whether or not checkEmailInvoice has disabled the box.
     */
    public boolean getTicketDigital() {
        return chkTicketDigital.isChecked();
    }

    public boolean getOptInt() {
        return chkOptin.isChecked();
    }

    public String getAddress() {
        return txtAddress.getText().toString();
    }

    public String getPhoneNumber() {
        return txtPhone.getText().toString();
    }

    /**
     * Setting the text fires the card watcher, so the checkbox's enabled state is re-evaluated
     * right away.
     */
    public void setCruCard(final String cruCard) {
        txtCruCard.setText(cruCard);
    }

    public void setSpinnerAdapter(final ArrayAdapter spinnerAdapter) {
        spinnerCruMarket.setAdapter(spinnerAdapter);
    }

    /**
     * The user must be non-null. Setting the email and card text fires the watchers, so the
     * checkbox is enabled or disabled before its checked state is applied. The password field is
     * not filled, and the language follows the same "fr" rule as loadView.
     */
    public void loadUser(final User user) {
        txtEmailAddress.setText(user.getEmail());
        txtFirstname.setText(user.getFirstname());
        txtLastname.setText(user.getLastname());
        txtPostalCode.setText(user.getPostcode());
        txtCruCard.setText(user.getCardNumber());
        txtPhone.setText(user.getPhone());
        txtAddress.setText(user.getAddress());
        chkTicketDigital.setChecked(user.isTicket_digital());
        chkOptin.setChecked(user.isOptin());

        if (user.getLanguage() != null && user.getLanguage().equalsIgnoreCase("fr")) {
            radioFrench.setChecked(true);
        }else {
            radioDutch.setChecked(true);
        }
    }

    /**
     * The index refers to the adapter given to setSpinnerAdapter, so set the adapter first.
     */
    public void setSpinnerSelection(final int shopIdIndex) {
        spinnerCruMarket.setSelection(shopIdIndex);
    }

    /**
     * This is one-way: the password row is hidden, and from then on hasMissingData no longer
     * requires a password.
     */
    public void hidePassword() {
        mHasPassword = false;
        holderPassword.setVisibility(View.GONE);
    }

    /**
     * Callback raised by sendValueUpdated when the optional scanner button is clicked.
     */
    public static interface OnScannerClickedListener {
        public void onScannerClicked();
    }

}
