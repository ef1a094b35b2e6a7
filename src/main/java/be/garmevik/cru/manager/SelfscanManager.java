/*
 * Wraps an MDCSelfscan client so the app can start, resume, cancel and finish a self-scan shopping
 * trip, and add, update, remove and list its items. SDK calls that take an MDCOnFinishListener are
 * passed on to small success/failed listener interfaces. Blocking SDK calls are wrapped in RxJava
 * Observables that run the call when subscribed, except getTotalPrice, which runs it at once. The
 * mHasActiveShoppingTrip flag is set after a successful start or resume and cleared on cancel or
 * finish. The trip start time is stored in the "analytics" shared preferences and read back by the
 * blocking stop to report trip length.
 */
package be.garmevik.cru.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TimingLogger;

import be.garmevik.cru.core.config.IConfigProvider;
import be.garmevik.cru.model.CartItem;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.logging.LoggingService;
import com.sytevel.selfscan.MDCException;
import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.delegate.MDCOnFinishListener;
import com.sytevel.selfscan.models.MDCReturnInformation;
import com.sytevel.selfscan.models.MDCSessionType;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;
import com.sytevel.selfscan.models.MDCTotalsInformation;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class SelfscanManager {

    private final static String TAG = SelfscanManager.class.getSimpleName();

    /**
     * Used only to reach the "analytics" shared preferences that hold the trip start time.
     */
    private Context context;
    private MDCSelfscan mdcSelfscan;
    /**
     * Supplies the store ID and the self-scan web service URL used by every server call here.
     */
    private final IConfigProvider mConfigProvider;

    public SelfscanManager(Context context, MDCSelfscan mdcSelfscan, IConfigProvider configProvider) {
        this.context = context;
        this.mdcSelfscan = mdcSelfscan;
        mConfigProvider = configProvider;
    }

    /**
     * True from a successful start or resume until a cancel or finish clears it;
     * hasActiveShoppingTrip only trusts it while the SDK also reports an active trip.
     */
    private boolean mHasActiveShoppingTrip = false;


    /**
     * Starts a new trip for this customer in the configured store. On success it tracks an
     * analytics event, sets the local flag, calls listener.success and then records the start
     * time. On failure only listener.failed runs, and the flag and stored start time are left
     * unchanged.
     */
    public void startShoppingTrip(final String customerId, final String language,
                                  @NonNull final ShoppingTripStartedListener listener) {

        // TimingLogger only writes its splits when the "Profiling" tag is loggable at VERBOSE
        // level, so these calls log nothing on a default device.
        final TimingLogger timings = new TimingLogger("Profiling", "startShoppingTrip");
        timings.addSplit("STARTED");
        ServiceProvider.get(LoggingService.class).log(this, "startShoppingTrip CustomerID= " + customerId + " Language= " + language);
        mdcSelfscan.startShoppingTrip(customerId, mConfigProvider.getStoreID(), mConfigProvider.getSelfScanWebserviceUrl(), language,
                new MDCOnFinishListener() {
                    @Override
                    public void onFinish(MDCReturnInformation returnInformation) {
                        if (returnInformation.getException() == null) {
                            ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "startshoppingtrip");
                            mHasActiveShoppingTrip = true;
                            listener.success();
                            timings.addSplit("DONE");
                            timings.dumpToLog();
                            // commit() writes at once; stopActiveShoppingTrip(String) reads this
                            // epoch-millis value to work out the trip length.
                            context.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putLong("shop_startdate", System.currentTimeMillis()).commit();
                        } else {
                            listener.failed(returnInformation.getException());
                        }
                    }
                }
        );
    }

    public interface ShoppingTripStartedListener {
        void success();

        void failed(Exception e);
    }

    /**
     * Returns true only when the SDK lookup by GUID returns a non-null item; any exception from
     * the lookup counts as "not in the trip".
     */
    public boolean hasItem(String guid) {
        boolean hasItem = false;
        try {
            hasItem = mdcSelfscan.getItemFromShoppingTrip(guid) != null;
        } catch (Exception e) {
            // Ignore
        }
        return hasItem;
    }

    public interface GetLastUnfinishedSessionListener {
        void success(String sessionId);
        void failed(Exception e);
    }

    /**
     * Asks the server for this customer's open sessions and reports the trip identifier of the
     * first one, or null when there are none. Server errors go to listener.failed.
     */
    public void getUnfinishedSession(String customerId, final GetLastUnfinishedSessionListener listener) {
        mdcSelfscan.getServerSessionInformation(customerId, mConfigProvider.getSelfScanWebserviceUrl(), new MDCOnFinishListener() {
            @Override
            public void onFinish(MDCReturnInformation mdcReturnInformation) {
                if (mdcReturnInformation.getException() != null) {
                    listener.failed(mdcReturnInformation.getException());
                } else {
                    ArrayList<MDCShoppingTripInformation> serverSessionInfos = mdcReturnInformation.getServerSessionInformation();
                    // An empty list is a normal result, so success(null) tells the caller there is
                    // nothing to resume.
                    if (serverSessionInfos.size() == 0) {
                        listener.success(null);
                    } else {
                        listener.success(serverSessionInfos.get(0).getTripIdentifier());
                    }
                }
            }
        });
    }


    /**
     * Queries the server for open sessions. With none, it starts a new trip. Otherwise it resumes
     * the first one in OnlineAndOffline mode. If the resume fails, it cancels the trip and then
     * starts a new one. A failed query goes to listener.failed. The try/catch only covers
     * exceptions thrown while the query is being started, not those thrown later inside the
     * callbacks.
     */
    public void startOrResumeShoppingTrip(final String customerId, final String language,
                                          @NonNull final ShoppingTripStartedListener listener) {
        try {
            mdcSelfscan.getServerSessionInformation(customerId,
                    mConfigProvider.getSelfScanWebserviceUrl(),
                    new MDCOnFinishListener() {
                        @Override
                        public void onFinish(MDCReturnInformation mdcReturnInformation) {
                            if (mdcReturnInformation.getException() == null) {
                                if (mdcReturnInformation.getServerSessionInformation().size() == 0) {
                                    startShoppingTrip(customerId, language, listener);
                                } else {
                                    // Only the first returned session is resumed; any others are
                                    // ignored.
                                    String sessionId = mdcReturnInformation.getServerSessionInformation().get(0).getTripIdentifier();
                                    mdcSelfscan.resumeShoppingTrip(sessionId, mConfigProvider.getSelfScanWebserviceUrl(),
                                            language, MDCSessionType.OnlineAndOffline, new MDCOnFinishListener() {
                                                @Override
                                                public void onFinish(MDCReturnInformation returnInformation) {
                                                    if (returnInformation.getException() == null) {
                                                        // A resumed trip counts as active just like a new
                                                        // one, and its start time is reset to now, so the
                                                        // reported length covers only the time since the
                                                        // resume.
                                                        mHasActiveShoppingTrip = true;
                                                        listener.success();
                                                        context.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putLong("shop_startdate", System.currentTimeMillis()).commit();
                                                    } else {
                                                        //restart the above steps only the cancel method is asynchrone so part of setup need to be in the callback.
                                                        mdcSelfscan.cancelShoppingTrip(new MDCOnFinishListener() {
                                                            @Override
                                                            public void onFinish(MDCReturnInformation mdcReturnInformation) {
                                                                // The new trip starts whether or not the cancel
                                                                // succeeded, because mdcReturnInformation is not
                                                                // checked here. startShoppingTrip then reports the
                                                                // final outcome to the same listener.
                                                                startShoppingTrip(customerId, language, listener);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                    );
                                }
                            } else {
                                listener.failed(mdcReturnInformation.getException());
                            }
                        }
                    }
            );
        } catch (Exception e) {
            ServiceProvider.get(LoggingService.class).log(TAG, e);
            listener.failed(e);
        }
    }

    public interface GetShoppingListListener {
        void success(ArrayList<MDCShoppingItem> items);

        void failed(Exception e);
    }

    public interface GetShoppingItemListener {
        void success(MDCShoppingItem item);

        void failed(Exception e);
    }

    public interface GetTotalListener {
        void success(MDCTotalsInformation totalsInformation);

        void failed(Exception e);
    }

    /**
     * The SDK call runs when this method is called, not when the Observable is subscribed, so each
     * subscriber gets the same result. A returned error or a thrown MDCException both become
     * Observable.error; otherwise the totals are emitted once.
     */
    public Observable<MDCTotalsInformation> getTotalPrice() {
        Observable<MDCTotalsInformation> observable;
        try {
            MDCReturnInformation mdcReturnInformation = mdcSelfscan.getTotalsInformation();
            if (mdcReturnInformation.getException() != null) {
                observable = Observable.error(mdcReturnInformation.getException());
            } else {
                observable = Observable.just(mdcReturnInformation.getTotalsInformation());
            }
        } catch (final MDCException e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
            observable = Observable.error(e);
        }
        return observable;
    }

    /**
     * Checks the service's status endpoint with a fixed query string. Any exception gives false,
     * so false means both "unreachable" and "check failed".
     */
    public boolean canConnect() {
        boolean connects = false;
        try {
            connects = mdcSelfscan.canConnectToService(mConfigProvider.getSelfScanWebserviceUrl()+"/GetStatus?appVersion=2.0.1");
        } catch (MDCException e) {
            // Ignore
        } catch (Exception e) {
            // Ignore
        }
        return connects;
    }

    public boolean hasActiveShoppingTrip() {
        // True only when both the SDK and the local flag say so. For example, if the SDK reports
        // an active trip that was never started or resumed here, the flag is false and so is the
        // result.
        return mdcSelfscan.hasActiveShoppingTrip() ? mHasActiveShoppingTrip : false;
    }

    /**
     * Clears the local flag in the SDK callback whatever the outcome, then passes the SDK result
     * to the caller unchanged.
     */
    public void cancelActiveShoppingTrip(@NonNull final MDCOnFinishListener listener) {
        mdcSelfscan.cancelShoppingTrip(new MDCOnFinishListener() {
            @Override
            public void onFinish(MDCReturnInformation mdcReturnInformation) {
                mHasActiveShoppingTrip = false;
                listener.onFinish(mdcReturnInformation);
            }
        });
    }

    public void cancelActiveShoppingTrip() throws MDCException {
        mdcSelfscan.cancelShoppingTrip();
        // Runs only if cancelShoppingTrip did not throw, so a failed cancel leaves the flag set.
        mHasActiveShoppingTrip = false;
    }

    /**
     * Does nothing, and never calls the listener, when no trip is active. After a successful
     * finish it drops the session, clears the flag and forwards the drop's result. A failed finish
     * is forwarded as is, and the flag stays set.
     */
    public void stopActiveShoppingTrip(@NonNull final String checkoutBarcode, @NonNull final MDCOnFinishListener listener) {
        if (hasActiveShoppingTrip()) {
            // Set before finishing; the session is then dropped explicitly, and only after the
            // finish succeeds.
            mdcSelfscan.setKeepSession(true);
            mdcSelfscan.finishShoppingTrip(checkoutBarcode, new MDCOnFinishListener() {
                @Override
                public void onFinish(MDCReturnInformation mdcReturnInformation) {
                    if (mdcReturnInformation.getException() == null) {
                        mdcSelfscan.dropShoppingTripSession(new MDCOnFinishListener() {
                            @Override
                            public void onFinish(MDCReturnInformation mdcReturnInformation) {
                                mHasActiveShoppingTrip = false;
                                listener.onFinish(mdcReturnInformation);
                            }
                        });

                    } else {
                        listener.onFinish(mdcReturnInformation);
                    }
                }
            });
        }
    }

    /**
     * Blocking form of the stop. An MDCException from finishShoppingTrip propagates and leaves the
     * flag set. Failures while dropping the session are ignored, so once the finish succeeds the
     * flag is always cleared and the trip length is reported.
     */
    public void stopActiveShoppingTrip(@NonNull final String checkoutBarcode) throws MDCException {
        if (hasActiveShoppingTrip()) {

            TimingLogger timings = new TimingLogger("Profiling", "finishShoppingTrip");
            timings.addSplit("START");

            mdcSelfscan.setKeepSession(true);
            mdcSelfscan.finishShoppingTrip(checkoutBarcode);

            try {
                mdcSelfscan.dropShoppingTripSession();
            } catch (Exception e) {
                // Ignore
            }
            mHasActiveShoppingTrip = false;

            timings.addSplit("STOP");
            timings.dumpToLog();


            // A value of 0 means no start time was recorded, so the length event is skipped, but
            // the key is still removed below.
            long startdate = context.getSharedPreferences("analytics", Context.MODE_PRIVATE).getLong("shop_startdate", 0);
            long difference = System.currentTimeMillis() - startdate;
            if (startdate != 0) {
                // Sorts the elapsed milliseconds into buckets 0 to 4. For example, 150000 ms (2.5
                // min) falls in [120000, 300000) and gives 2, and 59999 ms stays 0.
                int result = 0; //0 < 1min
                if (difference >= 60000L && difference < 120000L) result = 1; //1min - 2min
                else if (difference >= 120000L && difference < 300000L)  result = 2; //2min - 5min
                else if (difference >= 300000L && difference < 600000L)  result = 3; //5min - 10min
                else if (difference >= 600000L)  result = 4; //10min+
                ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "shoppingtime", null, result);
            }
            // Removing the start time means a later stop with no new start reports nothing,
            // instead of measuring from an old start.
            context.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().remove("shop_startdate").commit();
        }
    }


    /**
     * Sets an item's quantity in the trip and emits the updated item as a CartItem. The SDK call
     * runs on each subscription, on the subscriber's thread.
     */
    public Observable<CartItem> updateProduct(@NonNull final MDCShoppingItem item, final int quantity) {

        final TimingLogger timings = new TimingLogger("Profiling", "updateProduct");
        // A quantity of 0 or less, for example 0 or -1, becomes a full removal through
        // removeProduct, which removes the item's entire current quantity.
        if (quantity < 1) {
            return removeProduct(item);
        } else {
            return Observable.create(new Observable.OnSubscribe<CartItem>() {
                @Override
                public void call(Subscriber<? super CartItem> subscriber) {
                    try {
                        timings.addSplit("START");
                        MDCReturnInformation mdcReturnInformation = mdcSelfscan.updateShoppingItem(item.getGUID(), quantity);
                        timings.addSplit("STOP");
                        if (mdcReturnInformation.getException() != null) {
                            subscriber.onError(mdcReturnInformation.getException());
                        } else {
                            subscriber.onNext(new CartItem(mdcReturnInformation.getShoppingItem()));
                            subscriber.onCompleted();
                        }

                    } catch (MDCException e) {
                        subscriber.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Fetches the trip items from the server and emits the whole list as one value.
     * getShoppingCart(true) makes the same call but emits the items one by one.
     */
    public Observable<ArrayList<MDCShoppingItem>> synchronize() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<MDCShoppingItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MDCShoppingItem>> subscriber) {
                try {
                    MDCReturnInformation remoteInfo = mdcSelfscan.getShoppingItemsFromServer();
                    if (remoteInfo.getException() != null) {
                        subscriber.onError(remoteInfo.getException());
                    } else {
                        subscriber.onNext(remoteInfo.getShoppingItems());
                        subscriber.onCompleted();
                    }
                } catch (MDCException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Adds a scanned barcode with the given quantity. On success it emits one CartItem for each
     * additional item the SDK attached, each linked to the parent, and then the parent itself. For
     * example, an item with two additional items gives three emissions: child, child, parent.
     * Subscribers that need the parent first must buffer.
     */
    public Observable<CartItem> addProduct(@NonNull final String barcode, final int quantity) {
        ServiceProvider.get(LoggingService.class).log("Scanner", "Scanning " + barcode );
        final TimingLogger timings = new TimingLogger("Profiling", "addProduct");
        return Observable.create(new Observable.OnSubscribe<CartItem>() {
            @Override
            public void call(Subscriber<? super CartItem> subscriber) {
                try {
                    timings.addSplit("START");
                    MDCReturnInformation mdcReturnInformation = mdcSelfscan.addItemToShoppingTrip(barcode, quantity, null);
                    timings.addSplit("STOP");
                    timings.dumpToLog();
                    if (mdcReturnInformation.getException() != null) {
                        subscriber.onError(mdcReturnInformation.getException());

                    } else {

                        MDCShoppingItem item = mdcReturnInformation.getShoppingItem();
                        CartItem parentItem = new CartItem(item);
                        // The parent is marked as having children before any child is linked to
                        // it, so each child's parent already has this flag set.
                        if (item.getAdditionalItems().size() > 0) {
                            parentItem.setHasChildren(true);
                        }

                        for (MDCShoppingItem additionalItem : item.getAdditionalItems()) {
                            CartItem childItem = new CartItem(additionalItem);
                            childItem.setParent(parentItem);
                            subscriber.onNext(childItem);
                        }
                        subscriber.onNext(parentItem);

                        ServiceProvider.get(LoggingService.class).log("Scanner", "Added " + barcode );
                        subscriber.onCompleted();
                        // The analytics event is tracked only after the subscriber has been
                        // completed.
                        ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "productscanned", item.getItemDescription());
                    }

                } catch (MDCException e) {
                    // Only MDCException is caught here; the scan failure is logged, passed to
                    // onError and tracked with the exception message.
                    ServiceProvider.get(LoggingService.class).log("Scanner", e);
                    subscriber.onError(e);
                    ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "scanfailed", e.getMessage());
                }
            }
        });
    }

    /**
     * Emits each item of the current trip separately and then completes; getShoppingCart(false)
     * does the same SDK call.
     */
    public Observable<MDCShoppingItem> getItemsFromCurrentShoppingTrip() {
        final TimingLogger timings = new TimingLogger("Profiling", "getItemsFromCurrentShoppingTrip");
        return Observable.create(new Observable.OnSubscribe<MDCShoppingItem>() {
            @Override
            public void call(Subscriber<? super MDCShoppingItem> subscriber) {
                try {
                    timings.addSplit("START");
                    MDCReturnInformation returnInformation = mdcSelfscan.getItemsFromCurrentShoppingTrip();
                    timings.addSplit("STOP");
                    timings.dumpToLog();
                    if (returnInformation.getException() != null) {
                        subscriber.onError(returnInformation.getException());
                    } else {
                        for (MDCShoppingItem item : returnInformation.getShoppingItems()) {
                            subscriber.onNext(item);
                        }
                        subscriber.onCompleted();
                    }
                } catch (MDCException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Removes the item's full current quantity by GUID and emits the SDK's returned item as a
     * CartItem. Unlike the other Observables here, it catches every Exception, logs it and passes
     * it to onError.
     */
    public Observable<CartItem> removeProduct(@NonNull final MDCShoppingItem mdcShoppingItem) {
        final TimingLogger timings = new TimingLogger("Profiling", "removeProduct");
        return Observable.create(new Observable.OnSubscribe<CartItem>() {
            @Override
            public void call(Subscriber<? super CartItem> subscriber) {
                try {
                    timings.addSplit("START");
                    MDCReturnInformation mdcReturnInformation = mdcSelfscan.removeItemFromShoppingTrip(mdcShoppingItem.getGUID(), mdcShoppingItem.getQuantity(), false);
                    timings.addSplit("STOP");
                    timings.dumpToLog();
                    if (mdcReturnInformation.getException() != null) {
                        subscriber.onError(mdcReturnInformation.getException());
                    } else {
                        subscriber.onNext(new CartItem(mdcReturnInformation.getShoppingItem()));
                        subscriber.onCompleted();
                        ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "productscanned", mdcReturnInformation.getShoppingItem().getItemDescription());
                    }
                } catch (Exception e) {
                    ServiceProvider.get(LoggingService.class).log(TAG, e);
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * @param fullRefresh If true, sync remote data with app, else only fetch app data
     * @return ShoppingCart
     */
    public Observable<MDCShoppingItem> getShoppingCart(final boolean fullRefresh) {
        // fullRefresh chooses between fetching the items from the server and reading the current
        // trip's items. Either way the items are emitted one by one, with completion after the
        // last one or a single error.
        final TimingLogger timings = new TimingLogger("Profiling", "getShoppingCart");
        return Observable.create(new Observable.OnSubscribe<MDCShoppingItem>() {
            @Override
            public void call(Subscriber<? super MDCShoppingItem> subscriber) {
                try {
                    timings.addSplit("START");
                    MDCReturnInformation mdcReturnInformation;
                    if (fullRefresh) {
                        mdcReturnInformation = mdcSelfscan.getShoppingItemsFromServer();
                    } else {
                        mdcReturnInformation = mdcSelfscan.getItemsFromCurrentShoppingTrip();
                    }
                    timings.addSplit("STOP");
                    timings.dumpToLog();
                    if (mdcReturnInformation.getException() == null) {
                        for (MDCShoppingItem item : mdcReturnInformation.getShoppingItems()) {
                            subscriber.onNext(item);
                        }
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(mdcReturnInformation.getException());
                    }
                } catch (MDCException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * @return ShoppingCart
     */
    public Observable<MDCShoppingItem> getShoppingCart() {
        // Uses the server fetch by default.
        return getShoppingCart(true);
    }


    public interface RemoveShoppingItemListener {
        void success(MDCShoppingItem item);

        void failed(Exception e);
    }

    /**
     * Only marks the trip as paid in the SDK; the local flag and stored start time are left
     * unchanged.
     */
    public void setPaymentComplete() {
        mdcSelfscan.setAlreadyPayed(true);
    }

    /**
     * Unlike cancelActiveShoppingTrip, this leaves mHasActiveShoppingTrip unchanged, so
     * hasActiveShoppingTrip then depends on the SDK's own state.
     */
    public void cancelShoppingTrip(MDCOnFinishListener mdcOnFinishListener) {
        mdcSelfscan.cancelShoppingTrip(mdcOnFinishListener);
    }


}
