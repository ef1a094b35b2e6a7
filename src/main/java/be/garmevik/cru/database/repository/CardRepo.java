/*
 * Gives the base repository to Card entities over the given database manager; the second
 * constructor also passes on a default type that must be Card or a subclass of it.
 */
package be.garmevik.cru.database.repository;

import be.garmevik.cru.data.models.spaces.card.Card;

import com.obravia.android.core.data.orm.base.BaseDatabaseManager;
import com.obravia.android.core.data.orm.base.BaseRepository;

/**
 * Class to repository the cards in the database
 */
public class CardRepo extends BaseRepository<Card> {

    public CardRepo(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    public CardRepo(BaseDatabaseManager databaseManager, Class<? extends Card> defaultType) {
        super(databaseManager, defaultType);
    }

}
