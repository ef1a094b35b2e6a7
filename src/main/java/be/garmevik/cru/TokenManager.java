/*
 * Holds the current OAuth token for the whole process through a singleton. The token is cached in
 * a static field and persisted as JSON in private SharedPreferences under the key AuthToken.
 * load() answers from the cache when it is set and otherwise parses the stored JSON. save() with a
 * non-null token writes both places, and clearAuthToken() empties both, so the cache and the
 * preferences change together.
 */
package be.garmevik.cru;

import android.content.Context;
import android.content.SharedPreferences;

import be.garmevik.cru.model.AuthToken;

import com.google.gson.Gson;

import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class TokenManager {

    public static final String PREFS_NAME = "TokenManager";
    private static TokenManager ourInstance = new TokenManager();
    public static AuthToken ourStoredToken;

    public static TokenManager getInstance() {
        return ourInstance;
    }

    private TokenManager() {
    }

    /**
     * Parses the refresh response body into an AuthToken with Gson and stores it. If parsing
     * throws, nothing is stored and the previous token remains.
     */
    public void save(Context context, Response refreshResponse) {
        GsonConverter conv = new GsonConverter(new Gson());
        try {
            AuthToken authToken = (AuthToken) conv.fromBody(refreshResponse.getBody(), AuthToken.class);
            save(context, authToken);
        } catch (Exception e) {
            //TODO handle
        }
    }

    public void save(Context context, AuthToken token) {
        if (token != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // commit() writes synchronously, so the token is on disk before the cache is set and
            // the method returns.
            prefs.edit().putString("AuthToken", new Gson().toJson(token).toString()).commit();
            ourStoredToken = token;
        }

    }

    public AuthToken load(Context context) {
        // The value parsed from preferences is not put into the cache, so after a restart every
        // load re-parses the JSON until save() is called.
        if (ourStoredToken != null) {
            return ourStoredToken;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = prefs.getString("AuthToken","");
        AuthToken token = null;
        try {
            token = new Gson().fromJson(value, AuthToken.class);
        } catch (Exception e) {
            // DO nothing
        }
        return token;
    }

    public void clearAuthToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("AuthToken", "").commit();
        ourStoredToken = null;
    }
}
