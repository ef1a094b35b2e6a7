/*
 * Keeps the in-memory cart for a self-scan shopping trip and announces every change to observers
 * as a named property event. Starting a trip, scanning, removing and changing quantities all go
 * through the self-scan manager and then call sync. Sync re-reads the manager's cart, expands each
 * entry with collapseItem, enriches each item from the local database and the product API, and
 * replaces the cart on the main thread. The shared flags mHasActiveRequest and mLastRequest make
 * intervalSyncer skip resyncs while a user request runs or shortly after one. The nested
 * ShoppingState enum drives the checkout screens through nextState, backState and errorState.
 */
package be.garmevik.cru.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TimingLogger;

import be.garmevik.cru.R;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.data.models.viewmodels.ProductViewModel;
import be.garmevik.cru.manager.SelfscanManager;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.model.ProductMeta;
import be.garmevik.cru.service.ICruService;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.util.RetrofitUtils;

import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.core.util.ObraviaAsyncTask;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.logging.LoggingService;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.sytevel.selfscan.MDCException;
import com.sytevel.selfscan.delegate.MDCOnFinishListener;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCReturnInformation;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.MDCTotalsInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShoppingViewModel extends BaseViewModel {

    /**
     * Keys passed to firePropertyChangedOnMain so observers can tell which value changed.
     * KEY_SCAN_ITEM_FOUND_BY_SDK's string value lacks the KEY_ prefix, so listeners should compare
     * against the constant rather than a spelled-out string.
     */
    public static final String KEY_SORTING = "KEY_SORTING";
    public static final String KEY_ITEM_SCANNED = "KEY_ITEM_SCANNED";
    public static final String KEY_LOADER = "KEY_LOADER";
    public static final String KEY_ITEM_SELECTED = "KEY_ITEM_SELECTED";
    public static final String KEY_CART_UPDATED = "KEY_CART_UPDATED";
    public static final String KEY_CART_PRICE_UPDATED = "KEY_CART_PRICE_UPDATED";
    public static final String KEY_SCAN_ITEM_FOUND_BY_SDK = "SCAN_ITEM_FOUND_BY_SDK";
    public static final String KEY_STATE_UPDATED = "KEY_STATE_UPDATED";
    public static final String KEY_ITEM_REMOVED = "KEY_ITEM_REMOVED";
    public static final String KEY_TOTAL_UPDATED = "KEY_TOTAL_UPDATED";
    public static final String KEY_STARTING_STATE = "KEY_STARTING_STATE";
    private static final String TAG = "ShoppingViewModel";
    /**
     * Holds 30 seconds until the constructor replaces it with a resource value. Because the field
     * is static, each new instance overwrites it for all instances. intervalSyncer multiplies it
     * by 1000 to compare it with millisecond timestamps.
     */
    private static int RESYNC_TIMEOUT = 30; // seconds
    private SelfscanManager mdcSelfscan;
    private ICruService cruService;
    private CartItem selectedItem;
    private boolean loading = false;
    /**
     * Items from the last completed sync. After sync reverses the list, the last item the manager
     * returned sits at index 0. The synchronized getters guard reads, but sync replaces the
     * contents on the main thread.
     */
    private ArrayListObservable<CartItem> cart = new ArrayListObservable<>();
    private String customerId;
    /**
     * Error code of the last failed scan. It is null when that failure was not an MDCException.
     */
    private MDCErrorCode error = null;
    private ProductViewModel mProductViewModel;
    /**
     * Cleared while a scan or quantity update is in flight. A completed sync sets it to whether
     * the cart is non-empty.
     */
    private boolean mCanCheckout = false;
    /**
     * Set by scan, removeProduct and updateQuantity. While it is true, intervalSyncer skips its
     * ticks.
     */
    private boolean mHasActiveRequest = false;
    private boolean mStarting = false;
    /**
     * Wall-clock milliseconds of the last user-triggered request. intervalSyncer waits
     * RESYNC_TIMEOUT seconds past it before resyncing.
     */
    private long mLastRequest;
    private ShoppingState state = ShoppingState.SHOPPING;
    private Sorting sorting = Sorting.SORTING_NEW;
    private Context context;
    private EstablishmentViewModel mEstablishmentViewModel;
    /**
     * Cached totals. Null means stale: getTotalPrice and getItemCount then return 0 and start a
     * fetch that refills this field.
     */
    private MDCTotalsInformation totalsInformation;
    private CruSwitchableDatabaseManager mDatabaseManager;
    private SettingsStore settingsStore;

    public ShoppingViewModel(Context context, SelfscanManager mdcSelfscan, ICruService cruService, CruSwitchableDatabaseManager databaseManager, ProductViewModel productViewModel, SettingsStore settingsStore, EstablishmentViewModel establishmentViewModel) {
        this.mdcSelfscan = mdcSelfscan;
        this.cruService = cruService;
        this.context = context;
        this.mDatabaseManager = databaseManager;
        this.mProductViewModel = productViewModel;
        this.settingsStore = settingsStore;
        this.mEstablishmentViewModel = establishmentViewModel;

        // Reads the resync delay in seconds from resources; see the static field for its scope.
        RESYNC_TIMEOUT = context.getResources().getInteger(R.integer.resync_timeout);
    }

    /**
     * Clears only the per-item flags, not the selectedItem field. setSelectedItem calls this
     * before flagging its match.
     */
    public void unselectAll() {
        for (CartItem item : this.cart) {
            item.setSelected(false);
        }
    }

    public void setLoading(boolean loading) {

        this.loading = loading;
        this.firePropertyChangedOnMain(KEY_LOADER, loading);
    }

    /**
     * Also drops the cached totals so the next getTotalPrice refetches them. Both events fire even
     * when the cart was already empty. KEY_ITEM_SELECTED carries the cart itself as its value, not
     * an item.
     */
    public void clearShoppingCart() {
        this.cart.clear();
        this.selectedItem = null;
        this.totalsInformation = null;
        ServiceProvider.get(LoggingService.class).log(this, "Clear shopping cart called update cart");
        this.firePropertyChangedOnMain(KEY_CART_UPDATED, cart);
        this.firePropertyChangedOnMain(KEY_ITEM_SELECTED, cart);
    }

    public void enableLoader() {

    }

    /**
     * Clears the cart and resets mLastRequest first, so the periodic syncer waits a full timeout.
     * With resume, the trip is started or resumed and then synced from the server. Without it, any
     * existing trip is cancelled and a new one is started.
     */
    public void startShopping(@NonNull final String customerId, @NonNull final String language, @NonNull final SelfscanManager.ShoppingTripStartedListener listener, boolean resume) {
        mLastRequest = System.currentTimeMillis();
        mStarting = true;
        this.firePropertyChangedOnMain(KEY_STARTING_STATE, mStarting);
        this.clearShoppingCart();
        this.customerId = customerId;
        if (resume) {

            mdcSelfscan.startOrResumeShoppingTrip(customerId, language, new SelfscanManager.ShoppingTripStartedListener() {
                @Override
                public void success() {
                    ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "startshoppingtrip");
                    // Passing a null item with updateSelection true selects the first item.
                    // listener.success runs only after the sync completes, so the caller sees a
                    // populated cart.
                    ShoppingViewModel.this.sync(null, true).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<CartItem>() {
                                @Override
                                public void onCompleted() {
                                    listener.success();
                                    mStarting = false;
                                    firePropertyChangedOnMain(KEY_STARTING_STATE, mStarting);

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ServiceProvider.get(LoggingService.class).log(this, e);
                                    mStarting = false;
                                    firePropertyChangedOnMain(KEY_STARTING_STATE, mStarting);

                                }

                                @Override
                                public void onNext(CartItem cartItem) {

                                }
                            });
                }

                @Override
                public void failed(Exception e) {
                    listener.failed(e);
                    mStarting = false;
                    ServiceProvider.get(LoggingService.class).log(this, "Failed startOrResume shopping trip called cart update");
                    firePropertyChangedOnMain(KEY_CART_UPDATED, cart);
                    firePropertyChangedOnMain(KEY_STARTING_STATE, mStarting);
                }
            });
        } else {
            // The new trip starts inside the cancel callback, so it begins only after cancellation
            // reports back. The caller's listener is handed straight to startShoppingTrip, and
            // mStarting clears without waiting for it.
            mdcSelfscan.cancelShoppingTrip(new MDCOnFinishListener() {

                @Override
                public void onFinish(MDCReturnInformation mdcReturnInformation) {
                    ServiceProvider.get(AnalyticsService.class).trackEvent("shopping", "startshoppingtrip");
                    mdcSelfscan.startShoppingTrip(customerId, language, listener);
                    mStarting = false;
                    ShoppingViewModel.this.firePropertyChangedOnMain(KEY_CART_UPDATED, cart);
                    ServiceProvider.get(LoggingService.class).log(this, "Cancel shoppingtrip called cart update");

                    firePropertyChangedOnMain(KEY_STARTING_STATE, mStarting);

                }
            });
        }

    }

    /**
     * A null session string from the manager is turned into failed(null), so listeners must accept
     * a null exception.
     */
    public void getUnfinishedSession(String customerId, final SelfscanManager.GetLastUnfinishedSessionListener listener) {
        mdcSelfscan.getUnfinishedSession(customerId, new SelfscanManager.GetLastUnfinishedSessionListener() {
            @Override
            public void failed(Exception e) {
                listener.failed(e);
            }

            @Override
            public void success(String unfinishedSession) {
                if (unfinishedSession == null) {
                    listener.failed(null);
                } else {
                    listener.success(unfinishedSession);
                }
            }
        });
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public boolean hasActiveShoppingTrip() {
        return mdcSelfscan.hasActiveShoppingTrip();
    }

    /**
     * Relies on every item having product meta with a craft. updateProductFromDB provides this for
     * items that have a PLU. Craft equality decides the match.
     */
    public synchronized ArrayList<CartItem> getCart(Craft craft) {
        ArrayList<CartItem> tmpCart = new ArrayList<>();

        // Loop over all the items in the cart
        for (CartItem item : cart) {
            // Filter out non-matching items
            if (item.getProductMeta().getCraft().equals(craft)) {
                tmpCart.add(item);
            }
        }

        return tmpCart;
    }

    /**
     * Cart getter
     *
     * @return cart
     */
    public synchronized ArrayListObservable<CartItem> getCart() {
        return cart;
    }

    /**
     * Each new craft is inserted at index 0, so the list is in reverse order of first appearance.
     * For example, items of crafts A, B, A give [B, A].
     */
    public synchronized ArrayListObservable<Craft> getCartCrafts() {
        ArrayListObservable<Craft> crafts = new ArrayListObservable<>();

        // Loop over all the items in the cart
        for (CartItem item : cart) {
            // Add item to list if it doesn't already exist
            if (!crafts.contains(item.getProductMeta().getCraft())) {
                crafts.add(0, item.getProductMeta().getCraft());
            }
        }

        return crafts;
    }

    @NonNull
    private CartItem getCartItemFromCart(MDCShoppingItem shoppingItem) {
        for (CartItem item : this.cart) {
            if (item.getMdcShoppingItem().getGUID().equals(shoppingItem.getGUID())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sync cart with SDK
     *
     * @param cartItem cartItem
     * @return cartItem
     */
    public Observable<CartItem> sync(final CartItem cartItem, boolean syncFromServer) {
        // Delegates with updateSelection true, so the first cart item becomes selected when the
        // sync completes.
        return this.sync(cartItem, syncFromServer, true);
    }

    /**
     * The database step runs synchronously and always attaches some meta when a PLU exists. The
     * API step then refetches only if that meta is expired for the current language.
     */
    private Observable<CartItem> enrichCartItem(@NonNull CartItem cartItem) {
        updateProductFromDB(cartItem);
        return updateProductMetaFromAPI(cartItem);
    }

    /**
     * Nothing runs until the result is subscribed, except clearing totalsInformation. Outside a
     * store the stream fails with "Not in store". Otherwise each manager item becomes one or more
     * enriched CartItems. On completion the cart is replaced in one step, and the selection,
     * checkout flag and cart event are updated. mHasActiveRequest is reset only on completion.
     */
    public Observable<CartItem> sync(final CartItem cartItem, final boolean syncFromServer, final boolean updateSelection) {
        // A fresh list per call, so overlapping syncs never mix their items.
        final ArrayList<CartItem> tmpItems = new ArrayList<>();
        this.totalsInformation = null;
        // Deferred so isInStore, which asks the manager whether it can connect, runs at
        // subscription on the io scheduler rather than on the calling thread.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(isInStore());
            }
        }).flatMap(new Func1<Boolean, Observable<MDCShoppingItem>>() {
            @Override
            public Observable<MDCShoppingItem> call(Boolean inStore) {
                Observable<MDCShoppingItem> obs;
                if (inStore) {
                    ServiceProvider.get(LoggingService.class).log(this, "Sync requested: " + syncFromServer + " " + updateSelection);
                    obs = mdcSelfscan.getShoppingCart(syncFromServer);
                } else {
                    obs = Observable.error(new Exception("Not in store"));
                }
                return obs;
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MDCShoppingItem, Observable<? extends CartItem>>() {

                    @Override
                    public Observable<? extends CartItem> call(MDCShoppingItem mdcShoppingItem) {
                        // collapseItem may yield several items for one manager entry;
                        // Observable.from emits each of them.
                        return Observable.from(new CartItem(mdcShoppingItem).collapseItem());
                    }
                }).flatMap(new Func1<CartItem, Observable<? extends CartItem>>() {
                    @Override
                    public Observable<? extends CartItem> call(CartItem cartItem1) {
                        // Collected before enrichment, which mutates the same object, so the list
                        // keeps the manager's order even though flatMap may emit the enriched
                        // items in completion order.
                        tmpItems.add(cartItem1);
                        return enrichCartItem(cartItem1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Reversed so the manager's last item comes first. For example, manager
                        // order X, Y, Z gives cart Z, Y, X, and setSelectedItem() then picks Z.
                        Collections.reverse(tmpItems);
                        cart.setAll(tmpItems);
                        // Called only for its side effect. totalsInformation was cleared when sync
                        // was called, so this normally starts a fetch that later fires
                        // KEY_TOTAL_UPDATED.
                        getTotalPrice();
                        mHasActiveRequest = false;
                        // With updateSelection false, the old selection is matched against the new
                        // item objects. If nothing matches, the field keeps the old object and no
                        // cart item is flagged.
                        if (updateSelection) {
                            setSelectedItem();
                        } else {
                            setSelectedItem(getSelectedItem());
                        }
                        ServiceProvider.get(LoggingService.class).log(this, "On Sync complete called cart update");
                        mCanCheckout = cart.size() > 0;
                        // The event value is the item passed to sync, which is null for full
                        // resyncs.
                        firePropertyChangedOnMain(KEY_CART_UPDATED, cartItem);
                    }
                });
    }

    /**
     * Emits a tick at once and then every interval seconds. A tick syncs only when no request is
     * active and more than RESYNC_TIMEOUT seconds have passed since the last one. For example,
     * with a 30 s timeout and a request at t=0, a tick at 20 s is skipped and one at 40 s syncs.
     */
    public Observable<CartItem> intervalSyncer(int interval) {
        return Observable.just(0l).concatWith(Observable.interval(interval, TimeUnit.SECONDS)).flatMap(new Func1<Long, Observable<CartItem>>() {
            @Override
            public Observable<CartItem> call(Long aLong) {
                Observable<CartItem> obs;
                if (!mHasActiveRequest && System.currentTimeMillis() - mLastRequest > RESYNC_TIMEOUT * 1000) {
                    obs = sync(null, true, false);
                } else {
                    // Completes without emitting, so a skipped tick sends nothing downstream.
                    obs = Observable.create(new Observable.OnSubscribe<CartItem>() {
                        @Override
                        public void call(Subscriber<? super CartItem> subscriber) {
                            subscriber.onCompleted();
                        }
                    });
                }
                // A failed tick emits a null item and ends only that tick, so the interval keeps
                // running. Subscribers must accept null items.
                obs = obs.onErrorReturn(new Func1<Throwable, CartItem>() {
                    @Override
                    public CartItem call(Throwable throwable) {
                        ServiceProvider.get(LoggingService.class).log(this, throwable);
                        return null;
                    }
                });
                return obs;
            }
        }).onErrorReturn(new Func1<Throwable, CartItem>() {
            @Override
            public CartItem call(Throwable throwable) {
                ServiceProvider.get(LoggingService.class).log(this, throwable);
                return null;

            }
        });
    }

    /**
     * Copies the stream in 4 KiB chunks until read returns -1. A null stream yields an empty
     * array. The stream is not closed here, so the caller keeps ownership of it.
     */
    static byte[] streamToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[1024 * 4];
            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * Items without a PLU pass through unchanged. A present, unexpired meta is a cache hit.
     * Otherwise the product is fetched, parsed with Gson, stamped with TTL, time and language,
     * stored in the current database and attached. Failed or empty fetches still emit the original
     * item.
     */
    public Observable<CartItem> updateProductMetaFromAPI(final CartItem cartItem) {
        Observable<CartItem> cartItemObservable;
        String plu = cartItem.getPLU();
        if (!Strings.isNullOrEmpty(plu)) { // make sure there is a PLU present

            // The expiry check is given the current language setting, the same value stamped onto
            // freshly fetched meta below.
            if (cartItem.getProductMeta() != null && !cartItem.getProductMeta().isExpired(settingsStore.getLanguage())) {
                ServiceProvider.get(LoggingService.class).log(this, "Product meta cache hit.");
                cartItemObservable = Observable.just(cartItem);
            } else {
                ServiceProvider.get(LoggingService.class).log(this, "Product meta cache miss");
                cartItemObservable = cruService.getProduct(plu).map(new Func1<Response, CartItem>() {
                    @Override
                    public CartItem call(Response response) {
                        GsonConverter converter = new GsonConverter(new Gson());
                        try {
                            ProductMeta productMeta = (ProductMeta) converter.fromBody(response.getBody(), ProductMeta.class);
                            if (response != null) {
                                // When the response has no max-age header, the parsed meta keeps
                                // its own TTL value.
                                if (RetrofitUtils.getMaxAge(response.getHeaders()) != null) {
                                    productMeta.setTtl(RetrofitUtils.getMaxAge(response.getHeaders()));
                                }
                                productMeta.setTimestamp(System.currentTimeMillis());
                                productMeta.setLanguage(settingsStore.getLanguage());
                            }
                            // Written to whichever database the switchable manager currently
                            // points at.
                            mDatabaseManager.getCurrentDataBaseManager().getRepository(ProductMeta.class).addOrUpdate(productMeta);
                            cartItem.setProductMeta(productMeta);
                        } catch (ConversionException e) {

                        }
                        return cartItem;
                    }
                }).defaultIfEmpty(cartItem).onErrorReturn(new Func1<Throwable, CartItem>() {
                    @Override
                    public CartItem call(Throwable throwable) {
                        return cartItem;
                    }
                });
            }

        } else {
            cartItemObservable = Observable.just(cartItem);
        }
        return cartItemObservable;
    }

    public boolean hasActiveRequest() {
        return mHasActiveRequest;
    }

    /**
     * Adds one unit of the barcode through the manager, then syncs from the manager's local cart
     * without the server and reselects the first item. While this runs, checkout is disabled, the
     * loader shows and mHasActiveRequest blocks periodic resyncs. Failures move the state machine
     * to its error state.
     */
    public void scan(final String barcode) {
        mLastRequest = System.currentTimeMillis();
        ServiceProvider.get(LoggingService.class).log("Scanner", "Scanning barcode: " + barcode);
        final TimingLogger timings = new TimingLogger("Profiling", "scan");
        timings.addSplit("START");
        mHasActiveRequest = true;
        this.mCanCheckout = false;
        this.setLoading(true);
        this.firePropertyChangedOnMain(KEY_ITEM_SCANNED, barcode);
        // last() keeps only the manager's final emission. If addProduct emits nothing, last()
        // fails with NoSuchElementException, which reaches onError with error left null.
        mdcSelfscan.addProduct(barcode, 1).last().flatMap(new Func1<CartItem, Observable<CartItem>>() {
            @Override
            public Observable<CartItem> call(CartItem cartItem) {
                ShoppingViewModel.this.firePropertyChangedOnMain(KEY_SCAN_ITEM_FOUND_BY_SDK, cartItem);
                ServiceProvider.get(LoggingService.class).log(this, "Calling  sync for cartitem: " + cartItem.getPLU());
                return sync(cartItem, false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CartItem>() {
            @Override
            public void onCompleted() {
                mCanCheckout = true;
                mHasActiveRequest = false;
                setLoading(false);
                CartItem cartItem = cart.get(0);
                // Selects the item at index 0, which after sync's reversal is the last item the
                // manager returned.
                setSelectedItem();
                timings.addSplit("STOP");
                timings.dumpToLog();
            }

            @Override
            public void onError(Throwable e) {
                mCanCheckout = true;
                mHasActiveRequest = false;
                setLoading(false);
                // The code is kept for getError. Other failures reset it so a stale code from an
                // earlier scan is not shown.
                if (e instanceof MDCException) {
                    error = ((MDCException) e).getErrorCode();
                } else {
                    error = null;
                }
                // From SHOPPING this leads to SCAN_ERROR. Other states follow their own error()
                // mapping, for example PRE_VERIFY goes to SHOPPING.
                errorState();
            }

            @Override
            public void onNext(CartItem cartItem) {


            }
        });

    }


    /**
     * Sets the first item as selected
     */
    public void setSelectedItem() {
        // Does nothing on an empty cart, so the previous selection stays.
        if (this.getCart().size() > 0) this.setSelectedItem(this.getCart().get(0));
    }

    /**
     * Selected Item getter
     *
     * @return selectedItem
     */
    public CartItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * An item matches only when both its GUID and its item description are equal to the given
     * item's. The first match in cart order becomes the stored selection, so the field holds the
     * cart's own instance. A null argument clears the selection, and the event carries null.
     */
    public void setSelectedItem(CartItem selectedItem) {
        this.selectedItem = selectedItem;
        unselectAll();
        if (selectedItem != null) {
            for (CartItem item : this.cart) {
                if (item.getMdcShoppingItem().getGUID().equals(selectedItem.getMdcShoppingItem().getGUID()) && item.getMdcShoppingItem().getItemDescription().equals(selectedItem.getMdcShoppingItem().getItemDescription())) {
                    this.selectedItem = item;
                    item.setSelected(true);
                    break;
                }
            }
        }
        this.firePropertyChangedOnMain(KEY_ITEM_SELECTED, this.selectedItem);
    }

    public ShoppingState getState() {
        return state;
    }

    public void setState(ShoppingState state) {
        this.state = state;
        // Fires the event even when the state is unchanged.
        this.firePropertyChangedOnMain(KEY_STATE_UPDATED, state);

    }

    public boolean hasError() {
        return state == ShoppingState.SCAN_ERROR;
    }

    /**
     * Removes item from shopping cart.
     *
     * @param cartItem item to remove
     */
    public void removeProduct(@NonNull CartItem cartItem) {
        mLastRequest = System.currentTimeMillis();
        if (!cartItem.getMdcShoppingItem().allowRemove()) return;
        if (cartItem.hasParent()) {
            cartItem = cartItem.getParent();
        }
        mHasActiveRequest = true;
        final CartItem finalCartItem = cartItem;
        this.mdcSelfscan.removeProduct(cartItem.getMdcShoppingItem())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .last().flatMap(new Func1<CartItem, Observable<CartItem>>() {
            @Override
            public Observable<CartItem> call(CartItem cartItem) {
                return sync(cartItem, false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartItem>() {
                    @Override
                    public void onCompleted() {
                        // observeOn already moved this to the main thread, so the event is fired
                        // directly.
                        ShoppingViewModel.this.firePropertyChanged(KEY_ITEM_REMOVED, finalCartItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHasActiveRequest = false;
                        ServiceProvider.get(LoggingService.class).log(this, e);
                    }

                    @Override
                    public void onNext(CartItem cartItem) {

                    }
                });
    }

    public void removeItem(CartItem cartItem) {
        this.removeProduct(cartItem);
    }

    /**
     * True while any cart item carries the updating flag.
     */
    public boolean isUpdating() {
        for (CartItem item : this.getCart()) {
            if (item.isUpdating()) return true;
        }
        return false;
    }

    public boolean canCheckout() {
        return mCanCheckout;
    }

    public void setCanCheckout(boolean mCanCheckout) {
        this.mCanCheckout = mCanCheckout;
        ServiceProvider.get(LoggingService.class).log(this, "Set can checkout called cart update");
        // The event value is null; observers must re-read the cart.
        this.firePropertyChangedOnMain(KEY_CART_UPDATED, null);
    }

    /**
     * Flags the item and blocks checkout and periodic resyncs, sends the new quantity to the
     * manager, then syncs without the server and reselects the first item. The inner flatMap
     * parameter shadows this cartItem: sync receives the manager's item, while both handlers below
     * reset the flag on the caller's object.
     */
    public void updateQuantity(final CartItem cartItem, int quantity) {
        mLastRequest = System.currentTimeMillis();
        mCanCheckout = false;
        mHasActiveRequest = true;
        cartItem.setUpdating(true);
        ServiceProvider.get(LoggingService.class).log(this, "Update quantity called key cart update");
        this.mdcSelfscan.updateProduct(cartItem.getMdcShoppingItem(), quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<CartItem, Observable<? extends CartItem>>() {
                    @Override
                    public Observable<? extends CartItem> call(CartItem cartItem) {
                        return sync(cartItem, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartItem>() {
                    @Override
                    public void onCompleted() {
                        mHasActiveRequest = false;
                        setSelectedItem();
                        cartItem.setUpdating(false);
                        firePropertyChangedOnMain(KEY_CART_UPDATED, null);

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHasActiveRequest = false;
                        cartItem.setUpdating(false);
                    }

                    @Override
                    public void onNext(CartItem cartItem) {

                    }
                });

    }

    /**
     * Both completion and error clear the item's flag, re-enable checkout and fire a cart update,
     * so the UI unlocks whether or not the totals fetch succeeds.
     */
    public void updateTotals(final CartItem cartItem) {
        this.updateTotals().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MDCTotalsInformation>() {
            @Override
            public void onCompleted() {
                cartItem.setUpdating(false);
                mCanCheckout = true;
                ShoppingViewModel.this.firePropertyChangedOnMain(KEY_CART_UPDATED, null);
                ServiceProvider.get(LoggingService.class).log(this, "Update totals for cartitem called cart update");
            }

            @Override
            public void onError(Throwable e) {
                cartItem.setUpdating(false);
                mCanCheckout = true;
                ShoppingViewModel.this.firePropertyChangedOnMain(KEY_CART_UPDATED, null);
                ServiceProvider.get(LoggingService.class).log(this, "Update totals for cartitem called cart update");
            }

            @Override
            public void onNext(MDCTotalsInformation mdcTotalsInformation) {

            }
        });
    }

    /**
     * With an active trip, the manager's totals are cached on each emission before reaching
     * subscribers. Without a trip, the stream fails at once with a bare Exception.
     */
    public Observable<MDCTotalsInformation> updateTotals() {
        return (mdcSelfscan.hasActiveShoppingTrip()) ? mdcSelfscan.getTotalPrice().doOnNext(new Action1<MDCTotalsInformation>() {
            @Override
            public void call(MDCTotalsInformation sdkTotalsInformation) {
                totalsInformation = sdkTotalsInformation;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) : Observable.create(new Observable.OnSubscribe<MDCTotalsInformation>() {
            @Override
            public void call(Subscriber<? super MDCTotalsInformation> subscriber) {
                subscriber.onError(new Exception());
            }
        });
    }

    /**
     * Returns the cached subtotal when present. Otherwise it returns 0 at once and starts a fetch
     * whose result fires KEY_CART_UPDATED and KEY_TOTAL_UPDATED, so observers re-read and then get
     * the cached value. Fetch errors are ignored.
     */
    public int getTotalPrice() {
        if (this.totalsInformation != null) {
            return this.totalsInformation.getSubTotal();
        }

        updateTotals().subscribe(new Observer<MDCTotalsInformation>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MDCTotalsInformation totalsInformation1) {
                ServiceProvider.get(LoggingService.class).log(this, "Get total price called cart updated");
                firePropertyChangedOnMain(KEY_CART_UPDATED, null);
                // Sends the field, which doOnNext in updateTotals() has already set to this same
                // emission.
                firePropertyChangedOnMain(KEY_TOTAL_UPDATED, totalsInformation);
            }
        });

        return 0;

    }

    /**
     * Same caching rule as getTotalPrice, but the fetch fires no events, so the fresh count shows
     * only after some other event makes observers re-read.
     */
    public int getItemCount() {
        if (this.totalsInformation != null) {
            return this.totalsInformation.getItemCount();
        }

        updateTotals().subscribe(new Observer<MDCTotalsInformation>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MDCTotalsInformation totalsInformation1) {

            }
        });

        return 0;

    }

    /**
     * Getter for sorting mode
     *
     * @return sort mode
     */
    public Sorting getSorting() {
        return sorting;
    }

    /**
     * Setter for sorting mode. Informs all the listeners that sorting has changed
     *
     * @param sorting sort mode
     */
    public void setSorting(Sorting sorting) {
        this.sorting = sorting;
        this.firePropertyChangedOnMain(KEY_SORTING, sorting);
    }

    /**
     * Proceed to next state.
     */
    public void nextState() {
        this.setState(this.getState().next(this));
    }

    public void nextState(Object... objects) {
        // Only PAYMENT uses the extra arguments. Every other state ignores them.
        this.setState(this.getState().next(this, objects));
    }

    /**
     * Go back one state in case there is a previous state.
     */
    public void backState() {
        this.setState(this.getState().back());
    }

    /**
     * Go to error state
     */
    public void errorState() {
        this.setState(this.getState().error());
    }

    /**
     * Returns if listview is locked
     *
     * @return if listview is locked
     */
    public boolean isListLocked() {
        // True in VERIFY, PAYMENT, both payment-method states and END.
        return this.getState().isListLocked();
    }

    /**
     * Runs the same check as isInStore() off the main thread, because canConnect is asked of the
     * manager, and reports the result in onPostExecute.
     */
    public void isInStore(@NonNull final isInStoreListener listener) {
        new ObraviaAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return (mEstablishmentViewModel.getCurrentEstablishment() != null && mdcSelfscan.canConnect());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                listener.onStoreChecked(aBoolean);
            }
        }.executeByForce();
    }

    public boolean isInStore() {
        // Blocking variant. sync calls it on the io scheduler.
        return (mEstablishmentViewModel.getCurrentEstablishment() != null && mdcSelfscan.canConnect());
    }

    @Nullable
    public CartItem getCartItemForSku(@NonNull String sku) {
        // Compares the manager item's barcode with the given string. Items without a manager item
        // are skipped, and the first match wins.
        for (CartItem item : cart) {
            if (item.getMdcShoppingItem() != null && item.getMdcShoppingItem().getBarcode().equals(sku))
                return item;
        }
        return null;
    }

    /**
     * Runs on a new background thread, so the listener is also called there. It reports true even
     * when no trip was active, because the inner method then does nothing.
     */
    public void cancelShoppingTrip(@NonNull final onShoppingTripClosedListener listener) {
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cancelShoppingTrip();
                    listener.onShoppingStoreClosed(true);
                } catch (MDCException e) {
                    listener.onShoppingStoreClosed(false);
                }
            }
        });
        background.start();
    }

    /**
     * Manager failures throw before any local state changes, leaving the cart and customer intact.
     * Off the main thread, the cart clearing is posted and may happen after this returns. State
     * ends at END.
     */
    public void cancelShoppingTrip() throws MDCException {
        if (hasActiveShoppingTrip()) {
            mdcSelfscan.cancelActiveShoppingTrip();

            clearShoppingCartOnMain();
            customerId = null;
            totalsInformation = null;
            this.firePropertyChangedOnMain(KEY_TOTAL_UPDATED, totalsInformation);
            ServiceProvider.get(LoggingService.class).log(this, "Cancel shopping trip call update cart");
            this.setState(ShoppingState.END);
        }
    }

    /**
     * Runs the clearing directly on the main thread, and otherwise posts it there, because the
     * cart is otherwise replaced and announced on the main thread.
     */
    private void clearShoppingCartOnMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearShoppingCart();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    clearShoppingCart();
                }
            });
        }
    }

    /**
     * Same cleanup as cancelShoppingTrip, but it passes the checkout id to the manager and leaves
     * the shopping state unchanged.
     */
    public void stopShoppingTrip(@NonNull String checkoutId) throws MDCException {
        if (hasActiveShoppingTrip()) {
            mdcSelfscan.stopActiveShoppingTrip(checkoutId);
            clearShoppingCartOnMain();
            customerId = null;
            totalsInformation = null;
            this.firePropertyChangedOnMain(KEY_TOTAL_UPDATED, totalsInformation);

            ServiceProvider.get(LoggingService.class).log(this, "stop shopping trip called update cart");
        }

    }

    /**
     * Runs on a new thread, so the listener is called off the main thread. A manager failure is
     * logged and reported as false.
     */
    public void stopShoppingTrip(@NonNull final String checkoutBarcode, @NonNull final onShoppingTripClosedListener listener) {
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopShoppingTrip(checkoutBarcode);
                    listener.onShoppingStoreClosed(true);
                } catch (MDCException e) {
                    ServiceProvider.get(LoggingService.class).log(1, "" + e.getMessage());
                    listener.onShoppingStoreClosed(false);
                }

            }
        });
        background.start();
    }

    @Nullable
    public Craft getCraft(String craftId) {
        Craft craft = mDatabaseManager.getCurrentDataBaseManager().getRepository(Craft.class).find(craftId);
        if (craft == null) craft = new Craft();
        return craft;
    }

    @Nullable
    public CartItem updateProductFromDB(CartItem cartItem) {
        String plu = cartItem.getPLU();

        if (!Strings.isNullOrEmpty(plu)) { // make sure there is a PLU present
            ProductMeta productMeta = mProductViewModel.getProductMetaByPlu(plu);
            Craft craft = getCraft(cartItem.getCraftId());

            if (productMeta != null) {
                cartItem.setProductMeta(productMeta);
                productMeta.setCraft(craft);
            } else {
                ProductMeta tmpProductMeta = new ProductMeta();
                tmpProductMeta.setCraft(craft);
                cartItem.setProductMeta(tmpProductMeta);
            }
        }

        return cartItem;
    }


    /**
     * Converts the meta to its database form and writes its craft before the meta itself, both
     * into the current database.
     */
    public void addOrUpdate(ProductMeta productMeta) {
        ProductMeta dbProductMeta = productMeta.toDatabase();
        ((BaseRepository) mDatabaseManager.getCurrentDataBaseManager().getRepository(Craft.class)).addOrUpdate(dbProductMeta.getCraft());
        ((BaseRepository) mDatabaseManager.getCurrentDataBaseManager().getRepository(ProductMeta.class)).addOrUpdate(dbProductMeta);

    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Ends the shopping flow, moves the dashboard to LOGOUT and reports success immediately,
     * without contacting the manager.
     */
    public void logout(DashboardViewModel dashboardViewModel, onShoppingTripClosedListener listener) {
        this.setState(ShoppingState.END);
        dashboardViewModel.setState(DashboardViewModel.DashboardState.LOGOUT);
        listener.onShoppingStoreClosed(true);
    }

    public boolean isStarting() {
        return mStarting;
    }

    public void setPaymentComplete() {
        mdcSelfscan.setPaymentComplete();
    }

    public MDCErrorCode getError() {
        return error;
    }

    /**
     * Wipes every cached craft and product meta from the current database.
     */
    public void deleteAll() {
        mDatabaseManager.getCurrentDataBaseManager().getRepository(Craft.class).deleteAll();
        mDatabaseManager.getCurrentDataBaseManager().getRepository(ProductMeta.class).deleteAll();
    }

    /**
     * When used by the background-thread variants of cancel and stop, this callback runs on that
     * background thread.
     */
    public interface onShoppingTripClosedListener {
        void onShoppingStoreClosed(boolean tripClosedSuccessfully);
    }

    public interface isInStoreListener {
        void onStoreChecked(boolean inStore);
    }

    public interface SyncListener {
        void synced(boolean success);
    }

    public interface TotalUpdated {
        void totalUpdated();
    }

    /**
     * Sort mode for the shopping list
     */
    public enum Sorting {
        SORTING_CATEGORY, SORTING_NEW
    }

    /**
     * Shopping state of current shopping flow.
     */
    public enum ShoppingState {
        SHOPPING {
            @Override
            public ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return PRE_VERIFY;
            }

            @Override
            ShoppingState back() {
                return SHOPPING;
            }

            @Override
            public ShoppingState error() {
                return SCAN_ERROR;
            }
        },
        /**
         * next() stays put, so a scan error can only be left through backState, which returns to
         * SHOPPING.
         */
        SCAN_ERROR {
            @Override
            public ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return SCAN_ERROR;
            }

            @Override
            ShoppingState back() {
                return SHOPPING;
            }

            @Override
            ShoppingState error() {
                return SCAN_ERROR;
            }
        },
        PRE_VERIFY {
            @Override
            public ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return VERIFY;
            }

            @Override
            ShoppingState back() {
                return SHOPPING;
            }

            @Override
            ShoppingState error() {
                return SHOPPING;
            }
        },
        VERIFY {
            @Override
            public ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return PAYMENT;
            }

            @Override
            ShoppingState back() {
                return SHOPPING;
            }

            @Override
            boolean isListLocked() {
                return true;
            }

            @Override
            ShoppingState error() {
                return SHOPPING;
            }
        },

        /**
         * A plain nextState keeps PAYMENT; the next state is chosen only from a string argument.
         */
        PAYMENT {
            @Override
            ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return PAYMENT;
            }

            @Override
            ShoppingState next(ShoppingViewModel shoppingViewModel, Object[] objects) {
                // Only the first argument counts, and it must be a String equal to one of the two
                // tags. An empty array, an unknown tag or a non-String value keeps PAYMENT.
                if (objects.length > 0 && objects[0] instanceof String) {
                    if ("SEQR".equals(objects[0])) {
                        return SEQR;
                    } else if ("PAYTOWER".equals(objects[0])) {
                        return PAYTOWER;
                    }
                }
                return PAYMENT;
            }

            @Override
            ShoppingState back() {
                return SHOPPING;
            }

            @Override
            boolean isListLocked() {
                return true;
            }

            @Override
            ShoppingState error() {
                return PAYMENT;
            }
        },
        /**
         * Proceeds to END, while back returns to PAYMENT so another payment method can be picked.
         */
        SEQR {
            @Override
            ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return END;
            }

            @Override
            ShoppingState back() {
                return PAYMENT;
            }

            @Override
            boolean isListLocked() {
                return true;
            }

            @Override
            ShoppingState error() {
                return SEQR;
            }
        },
        PAYTOWER {
            @Override
            ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return END;
            }

            @Override
            ShoppingState back() {
                return PAYMENT;
            }

            @Override
            boolean isListLocked() {
                return true;
            }

            @Override
            ShoppingState error() {
                return PAYTOWER;
            }
        },

        /**
         * Absorbing: next, back and error all return END, so leaving it requires setState
         * directly.
         */
        END {
            @Override
            ShoppingState next(ShoppingViewModel shoppingViewModel) {
                return END;
            }

            @Override
            ShoppingState back() {
                return END;
            }

            @Override
            boolean isListLocked() {
                return true;
            }

            @Override
            ShoppingState error() {
                return END;
            }
        };

        /**
         * Get the next state
         *
         * @return next state
         */
        abstract ShoppingState next(ShoppingViewModel shoppingViewModel);

        /**
         * Default for states that take no arguments: the extras are dropped.
         */
        ShoppingState next(ShoppingViewModel shoppingViewModel, Object[] objects) {
            return next(shoppingViewModel);
        }

        /**
         * Get the prev state
         *
         * @return prev state
         */
        abstract ShoppingState back();

        /**
         * Get the error state
         *
         * @return error state
         */
        abstract ShoppingState error();

        /**
         * Tells whether listview needs to be locked in this state or not
         *
         * @return whether listview needs to be locked in this state or not
         */
        boolean isListLocked() {
            // Default for SHOPPING, SCAN_ERROR and PRE_VERIFY, where the list stays editable.
            return false;
        }

        void stopShoppingTrip(ShoppingViewModel shoppingViewModel) {
            // Moves the given view model to the error state of its current state.
            shoppingViewModel.errorState();
        }
    }
}
