/*
 * Holds a user's registration data as fields marked for Gson, with four required strings
 * (firstname, lastname, email and webpass_plain) and optional contact and preference values. The
 * constructor and the setters for the required strings throw NullPointerException naming the field
 * when given null, so objects built through them carry all four values. Phones are held as an
 * array of a nested type that fixes a default type, sequence and label and exposes only the
 * number.
 */
package be.garmevik.cru.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;

public class MMPCSUser {
    @Expose
    @NonNull
    private String firstname;
    @Expose
    @NonNull
    private String lastname;
    @Expose
    @NonNull
    private String email;
    @Expose
    @NonNull
    private String webpass_plain;
    @Expose
    @Nullable
    private String postalcode;
    @Expose
    @Nullable
    private String barcode;
    /**
     * Primitive boolean, so it reads false rather than null when never set.
     */
    @Expose
    @Nullable
    private boolean ticketdigital;
    @Expose
    @Nullable
    private boolean optin;
    @Expose
    @Nullable
    private String language;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    @Expose
    @Nullable
    private int shopidpreferred;
    @Expose
    @Nullable
    private String address;
    @Expose
    @Nullable
    private Phone phones[];

    /**
     * Only the four required strings are checked; optional values, including a null phones array,
     * are stored as given.
     */
    public MMPCSUser(@NonNull String firstname, @NonNull String lastname,
                     @NonNull String email, @NonNull String webpass_plain,
                     @Nullable String postalcode, @Nullable String barcode,
                     @Nullable boolean ticketdigital, @Nullable boolean optin,
                     @Nullable String language, @Nullable int shopidpreferred,
                     @Nullable String address, @Nullable Phone phones[]) {
        // Checks run in field order, so with several nulls the exception names the first of
        // firstname, lastname, email and webpass_plain.
        if (firstname == null) {
            throw new NullPointerException("firstname");
        }
        if (lastname == null) {
            throw new NullPointerException("lastname");
        }
        if (email == null) {
            throw new NullPointerException("email");
        }
        if (webpass_plain == null) {
            throw new NullPointerException("webpass_plain");
        }
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.webpass_plain = webpass_plain;
        this.postalcode = postalcode;
        this.barcode = barcode;
        this.ticketdigital = ticketdigital;
        this.optin = optin;
        this.language = language;
        this.shopidpreferred = shopidpreferred;
        this.address = address;
        this.phones = phones;
    }

    @NonNull
    public String getFirstname() {
        return firstname;
    }

    /**
     * Same null rule as the constructor, so a required field can't be cleared after construction.
     */
    public void setFirstname(@NonNull String firstname) {
        if (firstname == null) {
            throw new NullPointerException("firstname");
        }
        this.firstname = firstname;
    }

    @NonNull
    public String getLastname() {
        return lastname;
    }

    public void setLastname(@NonNull String lastname) {
        if (lastname == null) {
            throw new NullPointerException("lastname");
        }
        this.lastname = lastname;
    }

    @NonNull
    public String getEmail() {
        return email;
    }

    public void setEmail(@NonNull String email) {
        if (email == null) {
            throw new NullPointerException("email");
        }
        this.email = email;
    }

    @NonNull
    public String getWebpass_plain() {
        return webpass_plain;
    }

    public void setWebpass_plain(@NonNull String webpass_plain) {
        if (webpass_plain == null) {
            throw new NullPointerException("webpass_plain");
        }
        this.webpass_plain = webpass_plain;
    }

    @Nullable
    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(@Nullable String postalcode) {
        this.postalcode = postalcode;
    }

    @Nullable
    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(@Nullable String barcode) {
        this.barcode = barcode;
    }

    @Nullable
    public boolean isTicketdigital() {
        return ticketdigital;
    }

    public void setTicketdigital(@Nullable boolean ticketdigital) {
        this.ticketdigital = ticketdigital;
    }

    @Nullable
    public boolean isOptin() {
        return optin;
    }

    public void setOptin(@Nullable boolean optin) {
        this.optin = optin;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    @Nullable
    public int getShopidpreferred() {
        return shopidpreferred;
    }

    public void setShopidpreferred(@Nullable int shopidpreferred) {
        this.shopidpreferred = shopidpreferred;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public void setAddress(@Nullable String address) {
        this.address = address;
    }

    @Nullable
    public Phone[] getPhones() {
        // Returns the stored array itself, so changes to its elements show up in this object.
        return phones;
    }

    public void setPhones(@Nullable Phone[] phones) {
        this.phones = phones;
    }

    public static class Phone {
        private int type = 1;
        private int sequence = 1;
        private String typetext = "Phone";
        @Expose
        private String phonenumber;

        public String getPhonenumber() {
            return phonenumber;
        }

        public void setPhonenumber(String phonenumber) {
            this.phonenumber = phonenumber;
        }

        /**
         * The number is stored unchecked and may be null; the other three fields keep their
         * defaults.
         */
        public Phone(String phonenumber) {
            this.phonenumber = phonenumber;

        }
    }

}
