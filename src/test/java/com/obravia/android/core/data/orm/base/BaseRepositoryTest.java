/*
 * Robolectric tests that store the app's entities through BaseRepository, the app's viewmodels and
 * the sync's DbManager. Each test gets its repositories from a CruSwitchableDatabaseManager that
 * picks a database by the language in the shared SettingsStore. The cards helper fills the current
 * database with three cards, and the tests check updates, space and type filters, deletion flags
 * and the split by language.
 */
package com.obravia.android.core.data.orm.base;

import android.content.Context;

import be.garmevik.cru.TokenManager;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.EstablishmentSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.util.gson.GsonParser;
import be.garmevik.cru.viewmodel.FavoriteViewmodel;

import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.management.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Stores the app's own entities the way its viewmodels and the sync do.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRepositoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore(app);
    /**
     * db follows settings: whatever language settings holds decides which database
     * getCurrentDataBaseManager returns.
     */
    private final CruSwitchableDatabaseManager db = new CruSwitchableDatabaseManager(settings, app);

    {
        // JUnit builds a new instance per test, so each test starts on the Dutch database.
        settings.setLanguage("nl");
    }

    /**
     * Parses through the app's own GsonParser, so the JSON here is read as the app reads it.
     */
    private static <T> T parse(String json, Class<T> type) {
        return GsonParser.get().parseFromJsonString(json, type);
    }

    /**
     * Stores three cards: 1 in space 5 with space_type 0, 2 in space 5 with space_type 1, and 3 in
     * space 8 with space_type 1.
     */
    private BaseRepository<Card> cards() {
        BaseRepository<Card> cards = db.getCurrentDataBaseManager().getRepository(Card.class);
        for (String json : new String[]{"{id: 1, type: 'recipe', type_id: 12, space_id: 5, space_type: 0}",
                "{id: 2, type: 'article', type_id: 13, space_id: 5, space_type: 1}",
                "{id: 3, type: 'event', type_id: 40, space_id: 8, space_type: 1}"}) {
            cards.addOrUpdate(parse(json, Card.class));
        }
        return cards;
    }

    /**
     * Sorted, so assertions do not depend on the order findAll returns.
     */
    private static List<String> ids(List<Card> rows) {
        List<String> ids = new ArrayList<>();
        for (Card row : rows) {
            ids.add(row.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void establishmentKeepsItsOpeningHoursThroughItsHooks() {
        BaseRepository<Establishment> shops = db.getCurrentDataBaseManager().getRepository(Establishment.class);

        shops.addOrUpdate(parse("{id: 7, opening_hours: [{day: 2, opening_hour: '09:00'}]}", Establishment.class));
        // saved again: the row is updated, not added
        shops.addOrUpdate(parse("{id: 7, opening_hours: [{day: 1, opening_hour: '08:00', closing_hour: '20:00'}, "
                + "{day: 6, opening_hour: '08:00'}]}", Establishment.class));

        // The second save of id 7 replaced the first instead of adding a row.
        assertEquals(1, shops.findAll().size());
        // The list is indexed by day: index 0 is day 1 and index 5 is day 6. Index 1, day 2, has
        // no opening hour, so the first save's day 2 did not survive the update.
        List<Establishment.OpeningHour> hours = shops.findById("7").getOpeningHours();
        assertEquals("20:00", hours.get(0).closing_hour);
        assertNull(hours.get(1).opening_hour);
        assertEquals("08:00", hours.get(5).opening_hour);
    }

    @Test
    public void cardRowsAreFilteredBySpaceAndTypeAsTheViewmodelsAsk() {
        BaseRepository<Card> cards = cards();
        Sparky sparky = new Sparky(app, db);
        AuthViewmodel auth = new AuthViewmodel(app, null, null, null, sparky);
        // The saved user has one space, 5, which favourites reads as the user's favourites space.
        auth.save(app, parse("{id: 9, spaces: [{id: 5}]}", User.class));
        // signed in
        app.getSharedPreferences(TokenManager.PREFS_NAME, 0).edit().putString("AuthToken", "{}").commit();
        FavoriteViewmodel favourites = new FavoriteViewmodel(app, auth, db, null);
        CardViewmodel cardViewmodel = new CardViewmodel(sparky, db, auth);

        // the user's favourites space 5 holds card 1; card 2 is in the establishment space 5
        assertTrue(favourites.isFavorited("recipe", "12"));
        // Card 2 is also in space 5, but with space_type 1, so it is not a favourite.
        assertFalse(favourites.isFavorited("article", "13"));

        // Removes only card 2, the one in space 5 with space_type 1; card 1 shares space id 5 but
        // has space_type 0 and stays.
        cardViewmodel.deletCardForSpace(parse("{id: 5}", EstablishmentSpace.class));
        assertEquals(Arrays.asList("1", "3"), ids(cards.findAll()));
        // Found by type_id, not by the card's id.
        assertEquals("3", cardViewmodel.findCardForTypeId("40").getId());
    }

    @Test
    public void syncFlagsAllRowsAndDeletesThoseNotReceivedAgain() {
        BaseRepository<Card> cards = cards();
        DbManager sync = new DbManager(db);

        // Every stored card gets sparky_deleted set to 1.
        sync.markItemsDeleted(Card.class);
        assertEquals(3, cards.findByFilter(new EqualsFilter("sparky_deleted", new String[]{"1"})).size());

        // a row received again loses its flag
        Card received = parse("{id: 2, type: 'article', type_id: 13}", Card.class);
        // Saving card 2 as a received page clears its flag.
        sync.savePageAbleResponse(Card.class, Collections.singletonList(received));
        // Returns how many rows it deleted: cards 1 and 3.
        assertEquals(2, sync.deleteFlaggedItems(Card.class));
        assertEquals(Collections.singletonList("2"), ids(cards.findAll()));
    }

    @Test
    public void eachLanguageHasItsOwnDatabase() {
        // Fills the Dutch database, the language set by the initializer.
        cards();
        BaseDatabaseManager dutch = db.getCurrentDataBaseManager();

        settings.setLanguage("fr");
        // The French database does not contain card 1.
        assertNull(db.getCurrentDataBaseManager().getRepository(Card.class).findById("1"));

        settings.setLanguage("nl");
        // Switching back gives the very same manager, still holding card 1.
        assertSame(dutch, db.getCurrentDataBaseManager());
        assertEquals("1", dutch.getRepository(Card.class).findById("1").getId());
    }
}
