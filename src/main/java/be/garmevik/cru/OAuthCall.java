/*
 * Wraps one authenticated API request in an RxJava Observable that retries once after a token
 * refresh. On subscribe, execute() checks that TokenManager holds a token and runs the subclass's
 * executeCall. On HTTP 401 it asks the service for a new token using the stored refresh token,
 * saves it and calls executeCall a second time. Failures reach the subscriber as an
 * OAuthCallException carrying a code, and a failed refresh or failed retry also clears the stored
 * token. All requests run on the subscribing thread, because executeCall and refresh return their
 * Response directly.
 */
package be.garmevik.cru;

import android.content.Context;

import be.garmevik.cru.model.AuthToken;
import be.garmevik.cru.service.ICruService;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;

public abstract class OAuthCall {

    private ICruService mCruService;
    private Context mContext;

    public OAuthCall(Context context, ICruService cruService) {
        mCruService = cruService;
        mContext = context;
    }

    /**
     * The work sits inside Observable.create, so nothing happens until subscription, and each new
     * subscription repeats the whole sequence, refresh included.
     */
    public Observable<Response> execute() {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {

                AuthToken token = TokenManager.getInstance().load(mContext);
                if (token == null) {
                    subscriber.onError(new OAuthCallException(OAuthCallException.NO_TOKEN_FOUND));
                    return;
                }

                Response response = null;
                try {
                    // A RetrofitError is turned into its HTTP response so the status can still be
                    // inspected. When the error carries no response, response stays null,
                    // statusCode becomes 0, and the call ends in GENERAL_ERROR.
                    response = executeCall(mCruService);
                } catch (RetrofitError retrofitError) {
                    response = retrofitError.getResponse();
                }

                final int statusCode = response != null ? response.getStatus() : 0;
                if (isOk(statusCode)) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } else if (statusCode == 401) {
                    Response refreshResponse;
                    // The token is read again instead of reusing the one above, because
                    // TokenManager state is shared and may have been saved or cleared in the
                    // meantime.
                    token = TokenManager.getInstance().load(mContext);
                    if (token != null) {
                        try {
                            LoggingService loggingService = ServiceProvider.get(LoggingService.class);
                            loggingService.log(this, "Trying to refresh token");
                            refreshResponse = mCruService.refresh(token.getRefreshToken());
                        } catch (RetrofitError retrofitError) {
                            refreshResponse = retrofitError.getResponse();
                        }

                        // The refresh counts as successful for any 2xx status. TokenManager.save
                        // then parses the response body into the new AuthToken.
                        if (refreshResponse != null && isOk(refreshResponse.getStatus())) {
                            TokenManager.getInstance().save(mContext, refreshResponse);

                            try {
                                response = executeCall(mCruService);
                            } catch (RetrofitError retrofitError) {
                                response = retrofitError.getResponse();
                            }

                            // Unlike the first attempt, the retry succeeds only on exactly 200.
                            // For example, a 204 here ends in CANNOT_REFRESH and clears the token.
                            if (response != null && response.getStatus() == 200) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new OAuthCallException(OAuthCallException.CANNOT_REFRESH));
                                TokenManager.getInstance().clearAuthToken(mContext);
                            }

                        } else {
                            subscriber.onError(new OAuthCallException(OAuthCallException.CANNOT_REFRESH));
                            TokenManager.getInstance().clearAuthToken(mContext);
                        }
                    } else {
                        subscriber.onError(new OAuthCallException(OAuthCallException.NO_TOKEN_FOUND));
                    }
                } else {
                    // Any status outside 2xx other than 401, including 0 for no response, ends
                    // here and leaves the stored token untouched.
                    subscriber.onError(new OAuthCallException(OAuthCallException.GENERAL_ERROR));
                }
            }
        });
    }

    /**
     * Subclasses perform the actual request here. A thrown RetrofitError is handled by execute(),
     * and this method can run twice per subscription.
     */
    protected abstract Response executeCall(ICruService cruService);

    /**
     * Accepts 200 through 299, so 201 passes and 300 fails.
     */
    public boolean isOk(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Carries one of the three codes below to tell the subscriber which path ended the call.
     */
    public static class OAuthCallException extends Exception {
        public static final int NO_TOKEN_FOUND = 0;
        public static final int CANNOT_REFRESH = 1;
        public static final int GENERAL_ERROR = 2;

        private int mCode;

        public OAuthCallException(int code) {
            mCode = code;
        }
    }
}
