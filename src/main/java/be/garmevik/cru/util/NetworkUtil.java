package be.garmevik.cru.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import be.garmevik.cru.exception.NetworkException;

import rx.Subscriber;

public class NetworkUtil {

    /**
     * Hands a NetworkException to the subscriber when the device has no connected network. It
     * does not stop the caller, which goes on with its request.
     */
    public static void internetCheck(Context context, Subscriber<?> subscriber) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            subscriber.onError(new NetworkException());
        }
    }
}
