/*
 * Stands for the sign-in service behind the CRU API: log in, token refresh, forgot password, the signed-in user, the user's spaces and favourites. A plain
 * stand-in: accounts are the data file's users with a password and those registered through Customers; tokens are
 * random strings held in memory.
 */
package stubs.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class SignIn {
    static final int TOKEN_SECONDS = 3600;

    private static final class Token {
        final int userId;
        long expiresAt;

        Token(int userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final ContentStore store;
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();

    SignIn(ContentStore store) {
        this.store = store;
    }

    /** {"data":{"customeridentifier":email,"webpass":password}} (also email/username, password): a token or 403. */
    Reply login(JsonObject body) {
        JsonObject data = data(body);
        String email = first(data, "customeridentifier", "email", "username");
        String password = first(data, "webpass", "password");
        ContentStore.User user = email == null ? null : store.account(email);
        if (user == null || !user.password.equals(password)) {
            return Reply.error(403, "InvalidCredentials");
        }
        return Reply.ok(issue(user.id));
    }

    /** {"data":{"refresh_token":...}}: a new token pair (the old refresh token is spent) or 401. */
    Reply refresh(JsonObject body) {
        Integer userId = refreshTokens.remove(first(data(body), "refresh_token"));
        return userId == null ? Reply.error(401, "InvalidRefreshToken") : Reply.ok(issue(userId));
    }

    Reply forgotPassword(JsonObject body) {
        String email = first(data(body), "email");
        return email != null && store.account(email) != null ? Reply.ok(new JsonObject()) : Reply.error(404, "UnknownCustomer");
    }

    Reply user(String bearer, String userId) {
        ContentStore.User user = signedIn(bearer, userId);
        return user == null ? Reply.error(401, "Unauthorized") : Reply.ok(store.user(user, true));
    }

    Reply userSpaces(String bearer, String userId, String path, int p) {
        ContentStore.User user = signedIn(bearer, userId);
        return user == null ? Reply.error(401, "Unauthorized")
                : Reply.page("spaces", path, store.userSpaces(user), p, store.pageSize);
    }

    /** Adds a copy of a card showing type/typeId to the user's favourites space (spaces[0]), or removes it. */
    Reply favourite(String bearer, String type, String typeId, boolean add) {
        ContentStore.User user = signedIn(bearer, null);
        if (user == null) {
            return Reply.error(401, "Unauthorized");
        }
        JsonObject card = typeId.matches("\\d{1,9}") ? store.cardShowing(type, Integer.parseInt(typeId)) : null;
        if (card == null) {
            return Reply.error(404, "UnknownCard");
        }
        if (add) {
            store.addFavourite(user.spaces.get(0), card);
        } else {
            store.removeFavourite(user.spaces.get(0), type, Integer.parseInt(typeId));
        }
        return Reply.ok(new JsonObject());
    }

    void expire(int userId) {
        for (Token token : accessTokens.values()) {
            if (token.userId == userId) {
                token.expiresAt = 0;
            }
        }
    }

    /** The user of a valid, unexpired bearer token, if it is userId's (any user when userId is null); else null. */
    private ContentStore.User signedIn(String bearer, String userId) {
        Token token = bearer == null ? null : accessTokens.get(bearer);
        if (token == null || token.expiresAt <= System.currentTimeMillis()
                || (userId != null && !userId.equals(String.valueOf(token.userId)))) {
            return null;
        }
        return store.user(token.userId);
    }

    private JsonObject issue(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(userId, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        refreshTokens.put(refresh, userId);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("user_id", String.valueOf(userId));
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", TOKEN_SECONDS);
        return token;
    }

    private static JsonObject data(JsonObject body) {
        JsonElement data = body.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : body;
    }

    static String first(JsonObject object, String... keys) {
        for (String key : keys) {
            JsonElement value = object.get(key);
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }
        return null;
    }
}
