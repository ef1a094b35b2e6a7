/*
 * Looks up and deletes Card rows in whichever database the switchable manager currently points at,
 * and tells observers when Sparky has synced cards. A sync callback is posted through a Handler,
 * and that Handler then fires KEY_CARDS_UPDATED on the thread that built the view model. The
 * repository is fetched again on each call, so a database switch takes effect at once. The current
 * user's cards are found through AuthViewmodel's stored user.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.ISpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;

import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.util.filter.AndFilter;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.core.data.orm.util.filter.IFilter;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

public class CardViewmodel extends BaseViewModel {
    public static final String KEY_CARDS_UPDATED = "cards_updated";
    private SwitchableDataBaseManager mDbManager;
    private AuthViewmodel mAuthViewmodel;
    private Sparky mSparky;
    private Handler mHandler;

    public CardViewmodel(@NonNull Sparky sparky, @NonNull CruSwitchableDatabaseManager db, AuthViewmodel authViewmodel) {
        mSparky = sparky;
        mDbManager = db;
        mAuthViewmodel = authViewmodel;
        // Created in the constructor, so it is bound to the constructing thread's Looper; change
        // notifications run there.
        mHandler = new Handler();
        // The listener is registered once for the whole life of this instance, and nothing here
        // removes it.
        loadListener();
    }

    private void loadListener() {
        mSparky.addSyncListener(Card.class, new SyncListener() {
            @Override
            public void onDataUpdated() {
                onCardsUpdated();
            }
        });
    }

    /**
     * Sync callbacks may come from another thread, so the property change is posted rather than
     * fired directly.
     */
    private void onCardsUpdated() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                firePropertyChanged(KEY_CARDS_UPDATED, null);
            }
        });
    }

    @Nullable
    public Card findCardById(String cardId) {
        BaseRepository<Card> mCardRepo = mDbManager.getCurrentDataBaseManager().getRepository(Card.class);
        return mCardRepo.findById(cardId);
    }

    @Nullable
    public Card findCardForTypeId(String typeId) {
        // The result comes from the query's single() call on rows whose type_id matches.
        IFilter typeIdFilter = new EqualsFilter("type_id", new String[]{typeId});
        BaseRepository<Card> mCardRepo = mDbManager.getCurrentDataBaseManager().getRepository(Card.class);
        return mCardRepo.query(mCardRepo.startQuery().setWhereFilter(typeIdFilter)).single();
    }

    /**
     * Deletes only cards whose space_id is the id of the user's first space and whose space_type
     * is the user type. It does nothing when there is no stored user or the user has no spaces.
     */
    public void deleteUserCards() {
        User user = mAuthViewmodel.getUser();
        if (user == null || user.getSpaces() == null || user.getSpaces().length <= 0) {
            return;
        }
        BaseRepository<Card> mCardRepo = mDbManager.getCurrentDataBaseManager().getRepository(Card.class);

        IFilter spaceFilter = new EqualsFilter("space_id", new String[]{String.valueOf(user.getSpaces()[0].getSpaceId())});
        IFilter userFilter = new EqualsFilter("space_type", new String[]{String.valueOf(Card.CARD_SPACE_TYPE_USER)});
        IFilter totalFilter = new AndFilter(spaceFilter, userFilter);

        mCardRepo.deleteByFilter(totalFilter);
    }

    public void deleteAll(){
        BaseRepository<Card> mCardRepo = mDbManager.getCurrentDataBaseManager().getRepository(Card.class);

        mCardRepo.deleteAll();
    }

    /**
     * Deletes every card whose space_type and space_id both match the given space, so cards of
     * other spaces with the same id are kept.
     */
    public void deletCardForSpace(@NonNull ISpace space) {
        BaseRepository<Card> mCardRepo = mDbManager.getCurrentDataBaseManager().getRepository(Card.class);

        IFilter userFilter = new EqualsFilter("space_type", new String[] {String.valueOf(space.getSpaceType())});
        IFilter establishmentFilter = new EqualsFilter("space_id", new String[]{String.valueOf(space.getSpaceId())});
        IFilter totalFilter = new AndFilter(userFilter,establishmentFilter );

        mCardRepo.deleteByFilter(totalFilter);

    }

}
