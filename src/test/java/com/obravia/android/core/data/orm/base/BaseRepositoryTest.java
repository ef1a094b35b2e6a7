package com.obravia.android.core.data.orm.base;

import android.content.Context;

import be.garmevik.cru.util.gson.GsonParser;

import com.obravia.android.core.data.orm.util.filter.AndFilter;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.core.data.orm.util.filter.IFilter;
import com.obravia.android.sparky.management.DbManager;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeNoException;

/**
 * Stores the app's own entities the way its viewmodels and the sync do.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The app's entities, looked up by name: they compile only once the classes of other issues
     * they use (core.util, autocomplete, User) are in the build; until then the test is skipped.
     */
    public static Class<? extends SparkyBaseEntitity> appEntity(String name) {
        try {
            return Class.forName("be.garmevik.cru." + name).asSubclass(SparkyBaseEntitity.class);
        } catch (ClassNotFoundException e) {
            assumeNoException(e);
            return null;
        }
    }

    private static SparkyBaseEntitity row(Class<? extends SparkyBaseEntitity> type, String json) {
        return GsonParser.get().parseFromJsonString(json, type);
    }

    private BaseDatabaseManager db(String name) {
        return DatabaseCollectionManager.getInstance().buildDatabaseManager(context, name);
    }

    @SuppressWarnings("unchecked")
    private static BaseRepository<SparkyBaseEntitity> repo(BaseDatabaseManager db, Class<? extends SparkyBaseEntitity> type) {
        return (BaseRepository) db.getRepository(type);
    }

    private static List<String> ids(List<SparkyBaseEntitity> rows) {
        List<String> ids = new ArrayList<>();
        for (SparkyBaseEntitity row : rows) {
            ids.add(row.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void establishmentKeepsItsOpeningHoursThroughItsHooks() {
        Class<? extends SparkyBaseEntitity> type = appEntity("data.models.Establishment");
        BaseRepository<SparkyBaseEntitity> shops = repo(db("CRU_nl"), type);

        shops.addOrUpdate(row(type, "{id:7, name:'Gent', holidays:[], opening_hours:[{day:2, opening_hour:'09:00'}]}"));
        // saved again: the row is updated, not added
        shops.addOrUpdate(row(type, "{id:7, name:'Gent', holidays:[], opening_hours:["
                + "{day:1, opening_hour:'08:00', closing_hour:'20:00'}, {day:6, opening_hour:'08:00'}]}"));

        assertEquals(1, shops.findAll().size());
        JsonArray hours = new Gson().toJsonTree(shops.findById("7")).getAsJsonObject().getAsJsonArray("opening_hours");
        // the row keeps the hours as received; only the saved object was padded to seven days
        assertEquals(2, hours.size());
        JsonObject monday = hours.get(0).getAsJsonObject();
        assertEquals(1, monday.get("day").getAsInt());
        assertEquals("20:00", monday.get("closing_hour").getAsString());
    }

    @Test
    public void cardRowsAreFilteredBySpaceAndType() {
        Class<? extends SparkyBaseEntitity> type = appEntity("data.models.spaces.card.Card");
        BaseRepository<SparkyBaseEntitity> cards = repo(db("CRU_nl"), type);
        cards.addOrUpdate(row(type, "{id:1, type:'recipe', type_id:12, space_id:5, space_type:0}"));
        cards.addOrUpdate(row(type, "{id:2, type:'recipe', type_id:12, space_id:5, space_type:1}"));
        cards.addOrUpdate(row(type, "{id:3, type:'event', type_id:40, space_id:8, space_type:1}"));

        // FavoriteViewmodel.isFavorited("recipe", "12") with favourites space 5
        IFilter favourite = new AndFilter(new EqualsFilter("type", new String[]{"recipe"}),
                new EqualsFilter("type_id", new String[]{"12"}), new EqualsFilter("space_type", new String[]{"0"}),
                new EqualsFilter("space_id", new String[]{"5"}));
        assertEquals(1, cards.query(cards.startQuery().setWhereFilter(favourite)).getCount());

        // CardViewmodel.deletCardForSpace(establishment space 5), then findCardForTypeId("40")
        cards.deleteByFilter(new AndFilter(new EqualsFilter("space_type", new String[]{"1"}),
                new EqualsFilter("space_id", new String[]{"5"})));
        assertEquals(Arrays.asList("1", "3"), ids(cards.findAll()));
        assertEquals("3", cards.query(cards.startQuery()
                .setWhereFilter(new EqualsFilter("type_id", new String[]{"40"}))).single().getId());
    }

    @Test
    public void syncFlagsAllRowsAndDeletesThoseNotReceivedAgain() {
        Class<? extends SparkyBaseEntitity> type = appEntity("data.models.spaces.card.Card");
        final BaseDatabaseManager db = db("CRU_nl");
        DbManager sync = new DbManager(new SwitchableDataBaseManager() {
            @Override
            public BaseDatabaseManager getCurrentDataBaseManager() {
                return db;
            }
        });
        SparkyBaseEntitity kept = row(type, "{id:2, type:'event', type_id:20}");
        sync.savePageAbleResponse(type, Arrays.asList(row(type, "{id:1, type:'event', type_id:10}"), kept,
                row(type, "{id:3, type:'event', type_id:30}")));

        sync.markItemsDeleted(type);
        BaseRepository<SparkyBaseEntitity> cards = repo(db, type);
        IFilter flagged = new EqualsFilter("sparky_deleted", new String[]{"1"});
        assertEquals(3, cards.query(cards.startQuery().setWhereFilter(flagged)).getCount());

        // a row received again loses its flag
        sync.savePageAbleResponse(type, Collections.singletonList(kept));
        assertEquals(2, sync.deleteFlaggedItems(type));
        assertEquals(Collections.singletonList("2"), ids(cards.findAll()));
    }

    @Test
    public void eachLanguageHasItsOwnDatabase() {
        Class<? extends SparkyBaseEntitity> type = appEntity("data.models.spaces.card.Card");
        assertSame(db("CRU_nl"), db("CRU_nl"));

        repo(db("CRU_nl"), type).addOrUpdate(row(type, "{id:1, type:'event', type_id:10}"));

        assertEquals("1", repo(db("CRU_nl"), type).findById("1").getId());
        assertNull(repo(db("CRU_fr"), type).findById("1"));
    }
}
