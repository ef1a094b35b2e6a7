/*
 * Adds and removes card favorites through the remote service, and checks the local database to
 * tell whether a card is favorited. The constructor injects the event bus through the application
 * controller, then keeps the auth viewmodel, database manager and service. favoriteCard and
 * unfavoriteCard report success by posting a FavoriteEvent on that bus and pass only failures to
 * the caller's callback. isFavorited reads local Card rows and makes no network call.
 */
package be.garmevik.cru.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;

import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.event.FavoriteEvent;
import be.garmevik.cru.service.ICruService;

import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.util.filter.AndFilter;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.core.data.orm.util.filter.IFilter;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p/>
 * This viewmodel handles the favoriting or unfavoriting of a card
 */
public class FavoriteViewmodel extends BaseViewModel {

    private Context mContext;

    /**
     * Injection assigns this field directly from outside the class, which is why it is not
     * private. It stays null until the constructor's inject call runs.
     */
    @Inject
    protected Bus mBus;

    @NonNull
    private ICruService mICruService;

    @NonNull
    private AuthViewmodel mAuthViewmodel;

    @NonNull
    private SwitchableDataBaseManager dbManager;



    /**
     * Inject dependencies into the viewmodel
     */
    public FavoriteViewmodel(@NonNull Context context, @NonNull AuthViewmodel authViewmodel, SwitchableDataBaseManager dbManager, @NonNull ICruService iCruService) {
        mContext = context;
        ((ApplicationController) mContext.getApplicationContext()).inject(this);
        mAuthViewmodel = authViewmodel;
        this.dbManager = dbManager;
        mICruService = iCruService;

    }

    public void favoriteCard(@NonNull final String type, @NonNull final String typeId, @NonNull final Callback callback) {
        mICruService.addFavorite(type, typeId, new Callback<Response>() {
            @Override
            public void success(Response s, Response response) {

                // FavoriteEvent(true) marks an added favorite; unfavoriteCard posts false for a
                // removal.
                mBus.post(new FavoriteEvent(true));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    public void unfavoriteCard(@NonNull final String type, @NonNull final String typeId, @NonNull final Callback callback) {

        mICruService.removeFavorite(type, typeId, new Callback<Response>() {
            @Override
            public void success(Response s, Response response) {
                mBus.post(new FavoriteEvent(false));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    public boolean isFavorited(@NonNull String type, @NonNull String typeId) {
        boolean favorited = false;

        if (mAuthViewmodel.isLoggedIn()) {

            User user = mAuthViewmodel.getUser();

            // Only the user's first space is checked, and a user without spaces counts as not
            // favorited.
            if (user != null && user.getSpaces() != null && user.getSpaces().length > 0) {

                //get favorite card on the local database
                String spaceId = String.valueOf(user.getSpaces()[0].getSpaceId());

                IFilter idFilter = new EqualsFilter("space_id", new String[]{spaceId});
                IFilter typeFilter = new EqualsFilter("type", new String[]{type});
                IFilter typeIdFilter = new EqualsFilter("type_id", new String[]{typeId});
                IFilter spaceTypeFilter = new EqualsFilter("space_type", new String[]{String.valueOf(Card.CARD_SPACE_TYPE_USER)});

                // A row matches only when all four columns equal the given values. For typeId "42"
                // and first space id 7, a row needs that type, type_id "42", space_type equal to
                // the user space type, and space_id "7".
                IFilter andFilter = new AndFilter(typeFilter, typeIdFilter, spaceTypeFilter, idFilter);

                // The repository comes from whichever database the switchable manager has as
                // current at call time, so the answer follows a database switch.
                BaseRepository<Card> mCardBaseRepository = dbManager.getCurrentDataBaseManager().getRepository(Card.class);

                // Any count above zero, duplicates included, counts as favorited.
                if (mCardBaseRepository.query(mCardBaseRepository.startQuery().setWhereFilter(andFilter)).getCount() > 0) {
                    favorited = true;
                }

            }

        } else {
            favorited = false;
        }

        return favorited;
    }


}
