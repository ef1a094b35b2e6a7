package be.garmevik.cru.data.models;

import be.garmevik.cru.data.models.spaces.UserSpace;

import com.google.gson.annotations.SerializedName;

/**
 * A customer as the user endpoint returns it, also nested in craftsmen and user spaces. Read by
 * plain Gson (user endpoint, preferences) and by the sync engine's snake-case Gson, so a field
 * of two words carries its JSON name. The first space is the user's favourites space.
 */
public class User {

    private int id;

    private String firstname;

    private String lastname;

    private String email;

    @SerializedName("card_number")
    private String cardNumber;

    private String postcode;

    private String phone;

    private String address;

    private String language;

    private boolean ticket_digital;

    private boolean optin;

    private int shopidpreferred;

    /**
     * Only set locally, after a profile update.
     */
    @SerializedName("plain_password")
    private String plainPassword;

    private UserSpace[] spaces;

    public int getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isTicket_digital() {
        return ticket_digital;
    }

    public void setTicket_digital(boolean ticket_digital) {
        this.ticket_digital = ticket_digital;
    }

    public boolean isOptin() {
        return optin;
    }

    public void setOptin(boolean optin) {
        this.optin = optin;
    }

    public int getShopidpreferred() {
        return shopidpreferred;
    }

    public void setShopidpreferred(int shopidpreferred) {
        this.shopidpreferred = shopidpreferred;
    }

    public void setPlainPassword(String plainPassword) {
        this.plainPassword = plainPassword;
    }

    public UserSpace[] getSpaces() {
        return spaces;
    }
}
