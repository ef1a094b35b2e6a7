/*
 * Stands for the MMPCS customer API (the app's IMmpcsService): POST /api/customers registers an
 * account, PUT /api/customers/{id} updates it. A plain stand-in sharing the accounts of SignIn, so a registered
 * customer logs in there with the same e-mail and password, under the same id.
 */
package stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Customers {
    private final ContentStore store;

    Customers(ContentStore store) {
        this.store = store;
    }

    /** Validates an MMPCSUser body, creates the account with its favourites space: 201 {"id":...} or 4xx {"message"}. */
    Reply create(JsonObject body) {
        Reply invalid = validate(body, null);
        if (invalid != null) {
            return invalid;
        }
        String language = SignIn.first(body, "language");
        ContentStore.User user = store.addAccount(SignIn.first(body, "webpass_plain"), profile(body, new JsonObject()),
                "fr".equals(language) ? "Favoris" : "Favorieten");
        JsonObject created = new JsonObject();
        created.addProperty("id", user.id);
        return new Reply(201, created);
    }

    /** Same validation; an empty webpass_plain keeps the password. 404 for an unknown account. */
    Reply update(String id, JsonObject body) {
        ContentStore.User user = id.matches("\\d{1,9}") ? store.user(Integer.parseInt(id)) : null;
        if (user == null || user.password == null) {
            return Reply.error(404, "CustomerNotFound");
        }
        Reply invalid = validate(body, user);
        if (invalid != null) {
            return invalid;
        }
        String password = SignIn.first(body, "webpass_plain");
        if (password != null && !password.isEmpty()) {
            user.password = password;
        }
        profile(body, user.profile);
        return Reply.ok(new JsonObject());
    }

    private Reply validate(JsonObject body, ContentStore.User self) {
        String email = SignIn.first(body, "email");
        if (isEmpty(SignIn.first(body, "firstname")) || isEmpty(SignIn.first(body, "lastname")) || isEmpty(email)) {
            return Reply.error(400, "Invalid_Field");
        }
        String barcode = SignIn.first(body, "barcode");
        if (!isEmpty(barcode) && !isEan13(barcode)) {
            return Reply.error(400, "CustomerBarcodeInvalid");
        }
        String password = SignIn.first(body, "webpass_plain");
        if (password == null || (self == null || !password.isEmpty()) && password.length() < 6) {
            return Reply.error(400, "PasswordTooShort");
        }
        ContentStore.User other = store.userByEmail(email);
        if (other != null && other != self) {
            return Reply.error(409, "CustomerEmailExists");
        }
        return null;
    }

    /** Copies the MMPCSUser fields into a user profile (the keys /users/{id} sends). */
    private static JsonObject profile(JsonObject body, JsonObject profile) {
        String[][] keys = {{"firstname", "firstname"}, {"lastname", "lastname"}, {"email", "email"},
                {"address", "address"}, {"postalcode", "postcode"}, {"language", "language"}, {"barcode", "card_number"}};
        for (String[] key : keys) {
            String value = SignIn.first(body, key[0]);
            profile.addProperty(key[1], value == null ? "" : value);
        }
        profile.addProperty("ticket_digital", body.has("ticketdigital") && body.get("ticketdigital").getAsBoolean());
        profile.addProperty("optin", body.has("optin") && body.get("optin").getAsBoolean());
        profile.addProperty("shopidpreferred", body.has("shopidpreferred") ? body.get("shopidpreferred").getAsInt() : 0);
        JsonElement phones = body.get("phones");
        String phone = "";
        if (phones != null && phones.isJsonArray() && ((JsonArray) phones).size() > 0
                && ((JsonArray) phones).get(0).isJsonObject()) {
            String number = SignIn.first(((JsonArray) phones).get(0).getAsJsonObject(), "phonenumber");
            phone = number == null ? "" : number;
        }
        profile.addProperty("phone", phone);
        return profile;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** 13 digits whose last is the EAN check digit (weights 1, 3 from the left). */
    static boolean isEan13(String code) {
        if (!code.matches("\\d{13}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return (10 - sum % 10) % 10 == code.charAt(12) - '0';
    }
}
