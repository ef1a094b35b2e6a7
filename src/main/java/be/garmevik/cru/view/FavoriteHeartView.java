/*
 * Heart icon that shows and toggles whether a card is favorited. A click flips cachedState at once
 * and starts a 500 ms debounce on the main-thread handler. When the debounce ends with cachedState
 * different from serverState, a favorite or unfavorite request goes to FavoriteViewmodel. Success
 * arrives as a FavoriteEvent on the Otto bus, which the view receives only while attached to a
 * window. A failed request restores the server state and shows a dialog.
 */
package be.garmevik.cru.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.event.FavoriteEvent;
import be.garmevik.cru.utils.AuthenticationHandler;
import be.garmevik.cru.viewmodel.DashboardViewModel;
import be.garmevik.cru.viewmodel.FavoriteViewmodel;

import com.obravia.android.core.view.IBindableView;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.Sparky;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteHeartView extends ImageView implements IBindableView<Card> {

	/**
	 * Debounce delay in milliseconds between the last click and sending the state.
	 */
	private static final long CACHE_UPDATE_TIME = 500;
	/**
	 * Null when the bound card had no id or the id "0"; used only as the analytics label.
	 */
	@Nullable
	private String card_id;
	@Nullable
	private String type;

	@Inject
    protected FavoriteViewmodel mFavoriteViewmodel;

	@Inject
    DashboardViewModel dashboardViewModel;

    @Inject
    protected Sparky mSparky;

    @Inject
    protected AuthViewmodel mAuthViewmodel;

    @Inject
    protected Bus mBus;

	/**
	 * Both are created in init, and only outside edit mode, so the debounce and the delayed
	 * refresh exist only at run time.
	 */
	private Handler mHandler;
	private Runnable mUpdateRunnable;
	/**
	 * cachedState is what the heart shows and the user last chose; serverState is the last state
	 * read from FavoriteViewmodel or confirmed by a FavoriteEvent.
	 */
	private boolean cachedState;
	private boolean serverState;
	/**
	 * scheduled means mUpdateRunnable is pending; invalidatedUpdate means another click came while
	 * it was pending.
	 */
	private boolean invalidatedUpdate = false;
    private boolean scheduled = false;
    /**
     * Set once any favorite request is attempted and never cleared; read through hasChangedState.
     */
    private boolean mChangedState = false;
    /**
     * True while a request is outstanding, so onFavorite ignores events that this view did not ask
     * for.
     */
    private boolean mAwaitingResult = false;

    @Nullable
    private String type_id;

	/* Constructors */
	public FavoriteHeartView(final Context context) {
		super(context);
		init();
	}

	public FavoriteHeartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FavoriteHeartView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
        // Injection and the handler are skipped in the layout editor, where the application class
        // is not available.
        if(!isInEditMode()) {
            ((ApplicationController) getContext().getApplicationContext()).inject(this);

            mHandler = new Handler();
            mUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    scheduled = false;
                    // A click during the wait restarts the full delay. Clicks at 0 and 300 ms make
                    // the runnable at 500 ms reschedule itself to 1000 ms, and only then are the
                    // states compared.
                    if (invalidatedUpdate) {
                        invalidatedUpdate = false;
                        scheduleUpdate();
                    } else {
                        invalidatedUpdate = false;
                        // Nothing is sent when the clicks cancel out. Two clicks from unfavorited
                        // end with cachedState false again, equal to serverState.
                        if (serverState != cachedState) {
                            mChangedState = true;
                            updateFavorite(cachedState);
                        }
                    }
                }
            };
        }
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The click listener is attached only for views inflated from XML, because onFinishInflate
		// is not called for views built in code.
		loadListener();
	}

	@Override
	public void bind(@NonNull Card model) {
        // A missing card id or "0" binds with a null card_id; visibility still depends only on
        // type and type_id.
        if(model.getId() != null && !model.getId().equals("0")) {
            bind(model.getType(), String.valueOf(model.getType_id()), model.getId());
        } else {
            bind(model.getType(), String.valueOf(model.getType_id()), null);
        }
	}

	public void bind(@NonNull String type, @NonNull String type_id, String card_id) {
		this.type = type;
        this.type_id = type_id;
		this.card_id = card_id;
        refreshData();
        // The state is read now and again 750 ms later. A change in FavoriteViewmodel made in
        // between is then shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
                             }, 750
        );
	}

    private void refreshData() {
        // Without a type, or with type_id null or "0", there is nothing to favorite, so the heart
        // is removed from the layout.
        if(type != null && type_id != null && !type_id.equalsIgnoreCase("0")) {
            setVisibility(VISIBLE);

            // The view model's answer overwrites both states, so any pending local choice is
            // replaced by it.
            boolean isFavorited = mFavoriteViewmodel.isFavorited(type, type_id);
            if(isFavorited) {
                cachedState = serverState = true;
            } else {
                cachedState = serverState = false;
            }

            showState(cachedState);
        } else {
            setVisibility(GONE);
        }
    }

	private void showState(boolean favorited) {
		setSelected(favorited);
	}

	private void loadListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each click only changes the local state; the network call waits for the
				// debounce.
				updateCachedState(!cachedState);
			}
		});
	}

	private void updateCachedState(final boolean favorited) {
		cachedState = favorited;
		showState(cachedState);
		scheduleUpdate();
	}

	private void scheduleUpdate() {
		// While a run is pending, a new request only marks it invalidated instead of posting a
		// second runnable.
		if (scheduled)
			invalidatedUpdate = true;
		else {
			scheduled = true;
			mHandler.postDelayed(mUpdateRunnable, CACHE_UPDATE_TIME);
		}
	}

	/**
	 * Send the favorite state to the server.
	 * 
	 * @param favorited
	 *            Favorite or unfavorite the card.
	 */
	private void updateFavorite(final boolean favorited) {
        // Without a login, no request is sent. serverState is set to the opposite of the requested
        // value, the heart shows unselected and the not-logged-in screen is opened.
        if(mAuthViewmodel.isLoggedIn()) {
            ServiceProvider.get(LoggingService.class).log(this, "Calling favorite: " + favorited);
            if(type_id != null && type != null) {
                // From here a FavoriteEvent on the bus completes the request. The success
                // callbacks are intentionally empty.
                mAwaitingResult = true;
                if (favorited) {
                    mFavoriteViewmodel.favoriteCard(type, type_id, new Callback<Response>() {
                        @Override
                        public void success(Response o, Response response) {
                            // see onFavorite
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ServiceProvider.get(LoggingService.class).log(this, "Favorite server call failed state: " + favorited);
                            // The flag tells onFailure which message to show: true means adding a
                            // favorite failed.
                            onFailure(true);
                        }
                    });
                } else {
                    mFavoriteViewmodel.unfavoriteCard(type, type_id, new Callback<Response>() {
                        @Override
                        public void success(Response o, Response response) {
                            // see onFavorite
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ServiceProvider.get(LoggingService.class).log(this, "Unfavorite server call failed state: " + favorited);
                            onFailure(false);
                        }
                    });
                }
            }
        } else {
            serverState = !favorited;
            showState(false);
            AuthenticationHandler.handle(getContext());
        }
	}

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
        // Every attached heart receives every FavoriteEvent, but only a view with a request
        // outstanding applies it.
        if (!mAwaitingResult) {
            return;
        }
        mAwaitingResult = false;
        boolean favorited = event.isFavorited();

        // The card id is reported to analytics only when the result is favorited.
        if(favorited == true) {
            ServiceProvider.get(AnalyticsService.class).trackEvent("inspiration", "favourite", card_id);
        }

        serverState = favorited;
        cachedState = favorited;

        ServiceProvider.get(LoggingService.class).log(this, "Favorite server call set to: " + favorited);
        showState(favorited);
        // Asks Sparky to resync the user space so other screens pick up the new favorite list.
        mSparky.syncObjectType(UserSpace.class);
    }

    private void onFailure(boolean add) {
        mAwaitingResult = false;
        // Restores the last known server state. Going through updateCachedState also redraws it
        // and schedules a run, which finds the states equal and sends nothing.
        cachedState = serverState; // reset card state
        updateCachedState(cachedState);
        try {
            new AlertDialog.Builder(getContext())
                                .setTitle(R.string.my_cru_favorite_failed_title)
                                .setMessage(add ? R.string.my_cru_favorite_failed_body : R.string.my_cru_unfavorite_failed_body)
                                .show();
        } catch (Exception e) {
            // We're probably not attached to a window
        }
    }

    public boolean hasChangedState() {
        return mChangedState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so onFavorite is delivered only while the view
        // is on screen. It is unregistered before the superclass detaches.
        mBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mBus.unregister(this);
        super.onDetachedFromWindow();
    }
}
