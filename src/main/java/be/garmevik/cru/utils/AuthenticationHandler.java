/*
 * Opens NotLoggedInActivity from the given context; FavoriteHeartView calls this when a favorite
 * is requested without a logged-in user.
 */
package be.garmevik.cru.utils;

import android.content.Context;
import android.content.Intent;

import be.garmevik.cru.login.NotLoggedInActivity;

public class AuthenticationHandler {

    /**
     * Start NotLoggedInActivity
     */
    public static void handle(Context from) {
        Intent intent = new Intent(from, NotLoggedInActivity.class);
        if(from != null) {
            from.startActivity(intent);
        }
    }

}
