/*
 * Keeps the signed-in user's auth token and profile and wraps the login, registration, profile
 * update and password calls in RxJava observables. Token state lives in the TokenManager
 * singleton. The profile is held in memory in mCurrentUser and mirrored as JSON in the
 * "AuthViewmodel" SharedPreferences file, so the same user survives a restart. The observables are
 * built with Observable.create and do nothing until subscribed; the blocking service calls then
 * run on the subscribing thread. Login stores the token, then fetches and saves the user. Profile
 * updates require that a user is already loaded.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.exception.AuthException;
import be.garmevik.cru.exception.RegistrationException;
import be.garmevik.cru.model.AuthToken;
import be.garmevik.cru.model.ForgotPassword;
import be.garmevik.cru.model.LoginInfo;
import be.garmevik.cru.model.MMPCSUser;
import be.garmevik.cru.service.ICruService;
import be.garmevik.cru.service.IMmpcsService;
import be.garmevik.cru.util.NetworkUtil;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.sparky.Sparky;
import com.google.gson.Gson;
import com.sytevel.selfscan.MDCException;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.Subscriber;

/**
 * Registration and update errors are turned into localized messages: the server's error "message"
 * is lowercased and looked up as a string resource, and getResourceId supplies a generic fallback.
 */
public class AuthViewmodel extends BaseViewModel {

    public static final String KEY_LOGGED_IN = "KEY_LOGGED_IN";
    public static final String KEY_USER_KNOWN = "KEY_USER_KNOWN";

    /**
     * In-memory copy of the user, filled lazily from preferences by getUser() and replaced by
     * save(); it is null after logout() or clear().
     */
    private User mCurrentUser;

    private ICruService mCruService;
    private IMmpcsService mMmpcsService;
    private Context mContext;
    private Sparky mSparky;
    private final ShoppingViewModel mShoppingViewModel;

    public static final String PREFS_NAME = "AuthViewmodel";

    public AuthViewmodel(Context context, ShoppingViewModel shoppingViewModel, ICruService service, IMmpcsService mmpcsService, @NonNull Sparky sparky) {
        mCruService = service;
        mContext = context;
        mSparky = sparky;
        mMmpcsService = mmpcsService;
        mShoppingViewModel = shoppingViewModel;
    }

    /**
     * Emits the stored token and completes. When TokenManager has no token it fails with a bare
     * Exception, so subscribers can treat any error as "not logged in".
     */
    public Observable<AuthToken> load() {
        return Observable.create(new Observable.OnSubscribe<AuthToken>() {
            @Override
            public void call(Subscriber<? super AuthToken> subscriber) {
                AuthToken token = TokenManager.getInstance().load(mContext);
                if (token != null) {
                    subscriber.onNext(token);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception());
                }
            }
        });
    }

    /**
     * Reads the stored token on every call, so the result follows TokenManager directly, with no
     * cached flag.
     */
    public boolean isLoggedIn() {
        return TokenManager.getInstance().load(mContext) != null;
    }

    /**
     * Writes the user as JSON under the "User" key with a synchronous commit and updates the
     * in-memory copy. Passing null, as logout() does, stores Gson's JSON for null.
     */
    public void save(Context context, User user) {
        SharedPreferences userPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userPref.edit().putString("User", new Gson().toJson(user).toString()).commit();
        mCurrentUser = user;
    }

    /**
     * Returns the cached user, or else parses the stored JSON once and caches it. If parsing
     * throws, the exception is ignored and null is returned, so callers must handle null.
     */
    @Nullable
    public User getUser() {
        if (mCurrentUser != null) {
            return mCurrentUser;
        } else {
            User user = null;
            SharedPreferences userPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String userJson = userPref.getString("User", "");
            try {
                mCurrentUser = new Gson().fromJson(userJson, User.class);
                return mCurrentUser;
            } catch (Exception e) {
            }
            return user;
        }
    }

    public void logout() {
        mCurrentUser = null;
        save(mContext, null);
        TokenManager.getInstance().clearAuthToken(mContext);
    }

    /**
     * Builds the request from the email and emits that same object once the service call returns.
     * The service's response is not checked.
     */
    public Observable<ForgotPassword> retrievePassword(final String email) {
        return Observable.create(new Observable.OnSubscribe<ForgotPassword>() {
            @Override
            public void call(Subscriber<? super ForgotPassword> subscriber) {
                ForgotPassword forgotPass = new ForgotPassword(email);
                mCruService.retrievePassword(forgotPass);
                subscriber.onNext(forgotPass);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The token's user_id decides which user to fetch; the work is the same as getUser(String).
     */
    public Observable<User> getUser(AuthToken token) {
        return getUser(token.getUser_id());
    }

    /**
     * On subscribe, fetches the user over the network, which also saves it locally. It emits null
     * when the status is not 200 or the body cannot be parsed.
     */
    public Observable<User> getUser(String user_id) {
        final String userid = user_id;
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                final User user = getUserFromAPI(userid);
                subscriber.onNext(user);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reads mCurrentUser's id now, at assembly time, so a user must be loaded before this is
     * called. On subscribe it updates the server, copies the new fields into mCurrentUser, saves
     * them and emits the updated user.
     */
    public Observable<User> updateCurrentUser(MMPCSUser user) {
        final MMPCSUser updateUser = user;
        final int userId = mCurrentUser.getId();
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                NetworkUtil.internetCheck(mContext, subscriber);
                try {
                    mMmpcsService.update(userId, updateUser);
                    // A new barcode means a different card, so any running shopping trip is
                    // cancelled. A failure to cancel is ignored and the update still goes ahead.
                    if(!(updateUser.getBarcode().equals(mCurrentUser.getCardNumber()))){
                        try {
                            mShoppingViewModel.cancelShoppingTrip();
                        } catch (MDCException e) {
                        }
                    }
                } catch (RetrofitError retrofitError) {
                    // A null response means no HTTP reply, for example a network failure, so the
                    // raw error is passed on. Otherwise the body is parsed for a message key.
                    Response response = retrofitError.getResponse();
                    if (response == null) {
                        subscriber.onError(retrofitError);
                        return;
                    }

                    Converter cnv = new GsonConverter(new Gson());
                    try {
                        RegistrationError registrationError = (RegistrationError) cnv.fromBody(response.getBody(), RegistrationError.class);
                        // For example, message "Duplicate" looks up resource
                        // "registration_alert_duplicate". If no such string exists, the generic
                        // alert is used.
                        String errMsg = mContext.getString(getResourceId("registration_alert_" + registrationError.message.toLowerCase(), "string", mContext.getPackageName()));

                        subscriber.onError(new RegistrationException(errMsg));
                        return;
                    } catch (ConversionException tr) {
                        subscriber.onError(tr);
                        return;
                    }
                }

                // Reached only when the server accepted the update. Local fields are copied one by
                // one from the request.
                mCurrentUser.setFirstname(updateUser.getFirstname());
                mCurrentUser.setLastname(updateUser.getLastname());
                mCurrentUser.setCardNumber(updateUser.getBarcode());
                mCurrentUser.setEmail(updateUser.getEmail());
                mCurrentUser.setPlainPassword(updateUser.getWebpass_plain());
                mCurrentUser.setPostcode(updateUser.getPostalcode());
                mCurrentUser.setTicket_digital(updateUser.isTicketdigital());
                mCurrentUser.setOptin(updateUser.isOptin());
                mCurrentUser.setLanguage(updateUser.getLanguage());
                mCurrentUser.setAddress(updateUser.getAddress());
                try {
                    // Only the first phone entry is copied. If the phones array is null or empty,
                    // the exception is logged and the old phone number is kept.
                    mCurrentUser.setPhone(updateUser.getPhones()[0].getPhonenumber());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mCurrentUser.setShopidpreferred(updateUser.getShopidpreferred());

                // The changes are saved before they are emitted, so a later getUser() sees the
                // same values even after a restart.
                save(mContext, mCurrentUser);
                subscriber.onNext(mCurrentUser);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * On subscribe it registers the user on the server and, on success, emits the same request
     * object it was given. Server errors are mapped to a RegistrationException in the same way as
     * in updateCurrentUser.
     */
    public Observable<MMPCSUser> register(MMPCSUser user) {
        final MMPCSUser registerUser = user;
        return Observable.create(new Observable.OnSubscribe<MMPCSUser>() {
            @Override
            public void call(Subscriber<? super MMPCSUser> subscriber) {
                NetworkUtil.internetCheck(mContext, subscriber);
                try {
                    mMmpcsService.register(registerUser);

                } catch (RetrofitError retrofitError) {
                    Response response = retrofitError.getResponse();
                    if (response == null) {
                        subscriber.onError(retrofitError);
                        return;
                    }

                    Converter cnv = new GsonConverter(new Gson());
                    try {
                        RegistrationError registrationError = (RegistrationError) cnv.fromBody(response.getBody(), RegistrationError.class);

                        String errMsg = mContext.getString(getResourceId("registration_alert_" + registrationError.message.toLowerCase(), "string", mContext.getPackageName()));
                        subscriber.onError(new RegistrationException(errMsg));
                        // The analytics event is sent after onError for every server error whose
                        // body can be parsed, not only for one error code.
                        ServiceProvider.get(AnalyticsService.class).trackEvent("account", "exists");
                        return;
                    } catch (ConversionException tr) {
                        subscriber.onError(tr);
                        return;
                    }
                }

                subscriber.onNext(registerUser);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Resolves a resource by name with getIdentifier, which returns 0 when nothing matches. Both
     * that case and any exception fall back to R.string.registration_alert_error, so the result is
     * always a usable id.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {

            int id = mContext.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);

            if (id == 0) {
                id = R.string.registration_alert_error;
            }

            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.string.registration_alert_error;
    }

    /**
     * On subscribe it posts the credentials, hands the raw response to TokenManager, then reads
     * the token back. A token that can be read back counts as success.
     */
    public Observable<AuthToken> login(String customeridentifier, String webpass) {
        final LoginInfo info = new LoginInfo(new LoginInfo.LoginInfoData(customeridentifier, webpass));


        return Observable.create(new Observable.OnSubscribe<AuthToken>() {
            @Override
            public void call(Subscriber<? super AuthToken> subscriber) {
                NetworkUtil.internetCheck(mContext, subscriber);
                Response response = mCruService.login(info);

                TokenManager manager = TokenManager.getInstance();
                manager.save(mContext, response);

                AuthToken authToken = manager.load(mContext);

                if (authToken != null) {
                    // The returned user is not used here. The call still saves the profile and
                    // starts a sync, so the user is ready before subscribers get the token.
                    getUserFromAPI(authToken.getUser_id());
                    subscriber.onNext(authToken);
                    subscriber.onCompleted();
                } else {
                    // No token could be read from the response, so the response is wrapped in an
                    // AuthException for the caller to inspect.
                    subscriber.onError(new AuthException(response));
                }

            }
        });
    }

    /**
     * Blocking fetch. Only HTTP 200 is accepted. The parsed user is saved to preferences and the
     * cache, and a UserSpace sync starts even if parsing failed, in which case null is returned.
     */
    public User getUserFromAPI(String user_id) {
        User user = null;
        Response response = mCruService.getUser(user_id);

        if (response.getStatus() == 200) {
            Converter cnv = new GsonConverter(new Gson());
            try {
                user = (User) cnv.fromBody(response.getBody(), User.class);
                save(mContext, user);
            } catch (ConversionException tr) {

            }
            mSparky.syncObjectType(UserSpace.class);
        }
        return user;
    }

    /**
     * Wipes the whole preferences file and the cache but leaves the auth token alone, unlike
     * logout().
     */
    public void clear() {
        mCurrentUser = null;
        SharedPreferences userPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userPref.edit().clear().commit();
    }


    /**
     * Shape of the error body the server sends back. Only its "message" field is read, and it
     * becomes part of a string resource name.
     */
    public static class RegistrationError {
        public String message;
    }
}
