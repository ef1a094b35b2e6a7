package com.obravia.android.sparky;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;

import be.garmevik.cru.viewmodel.DashboardViewModel;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.data.orm.base.BaseDatabaseManager;
import com.obravia.android.core.data.orm.base.DatabaseCollectionManager;
import com.obravia.android.sparky.api.response.PageableResponse;
import com.obravia.android.sparky.api.response.gson.typadapter.DateTypeAdapter;
import com.obravia.android.sparky.models.PageableCall;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedString;

import static com.obravia.android.core.data.orm.base.BaseRepositoryTest.appEntity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Syncs pages through Sparky and ApiManager, parsed with Sparky's own Gson: the app's
 * GsonCardTypeAdapter reads a card's type without a null check, so through it a card without a
 * type fails its whole page instead of being dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SparkyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BaseDatabaseManager db = DatabaseCollectionManager.getInstance().buildDatabaseManager(context, "CRU_nl");
    private final Sparky sparky = new Sparky(context, new SwitchableDataBaseManager() {
        @Override
        public BaseDatabaseManager getCurrentDataBaseManager() {
            return db;
        }
    });

    /**
     * Serves the given bodies as pages 1, 2, ... and, like the app's calls, sets fields on each
     * parsed entity in onResponseParsed.
     */
    private static class Pages extends PageableCall<Object, SparkyBaseEntitity> {
        private final Type type;
        private final String key;
        private final String[] bodies;
        private final JsonObject setOnParse;
        private int requests;

        Pages(Class<?> entity, String key, String setOnParse, String... bodies) {
            super(null, PAGES_INFINITE);
            this.type = TypeToken.getParameterized(PageableResponse.class, entity).getType();
            this.key = key;
            this.setOnParse = new JsonParser().parse(setOnParse).getAsJsonObject();
            this.bodies = bodies;
        }

        @Override
        public Response executeApiCall(Object apiService, int page) {
            requests++;
            return new Response("/page", 200, "OK", Collections.<Header>emptyList(), new TypedString(bodies[page - 1]));
        }

        @Override
        public void onResponseParsed(PageableResponse<SparkyBaseEntitity> response) {
            for (SparkyBaseEntitity entity : response.getValue()) {
                for (Map.Entry<String, JsonElement> value : setOnParse.entrySet()) {
                    try {
                        Field field = entity.getClass().getDeclaredField(value.getKey());
                        field.setAccessible(true);
                        field.set(entity, new Gson().fromJson(value.getValue(), field.getType()));
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            super.onResponseParsed(response);
        }

        @Override
        public String getPayloadKey() {
            return key;
        }

        @Override
        public Type getPageableResponseType() {
            return type;
        }

        @Override
        public boolean requestManualDelete() {
            return true;
        }
    }

    /**
     * Syncs one page of the entity and compares the stored rows with the expected fields.
     */
    private void assertSynced(String entity, String key, String items, String setOnParse, String expectedRows) {
        Class<? extends SparkyBaseEntitity> type = appEntity(entity);
        sparky.makeCall(type, new Pages(type, key, setOnParse,
                "{\"" + key + "\": " + items + ", \"_links\": {\"next\": null}}")).toBlocking().last();

        JsonArray expected = new JsonParser().parse(expectedRows).getAsJsonArray();
        assertEquals(entity, expected.size(), db.getRepository(type).findAll().size());
        for (JsonElement expectedRow : expected) {
            JsonObject fields = expectedRow.getAsJsonObject();
            JsonObject row = new Gson().toJsonTree(db.getRepository(type).findById(fields.get("id").getAsString()))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                assertEquals(entity + "." + field.getKey(), field.getValue(), row.get(field.getKey()));
            }
        }
    }

    @Test
    public void aPageOfEachSyncedTypeIsValidatedAndKeepsTheIdsSetOnParse() {
        // the second card has no type: it is dropped, the first kept with the space it was given
        assertSynced("data.models.spaces.card.Card", "cards", "[{id: 1, type: 'recipe', type_id: 12, "
                        + "type_obj: {name: 'Soup', pictures: []}}, {id: 2, type_id: 13, type_obj: {name: 'Stew', pictures: []}}]",
                "{space_id: 3, space_type: 1}", "[{id: 1, type_id: 12, space_id: 3, space_type: 1}]");
        assertSynced("data.models.spaces.EstablishmentSpace", "spaces",
                "[{id: 3, name: 'Shop', scan_server: 'http://127.0.0.1:1', store_id: '12'}]",
                "{establishmentId: '7'}", "[{id: 3, establishmentId: '7'}]");
        // a holiday whose date cannot be read leaves its required date unset: that shop is dropped
        assertSynced("data.models.Establishment", "establishments", "[{id: 7, name: 'Gent', opening_hours: [], "
                        + "holidays: [{id: 1, date: '2016-12-25'}]}, {id: 8, holidays: [{id: 2, date: 'Christmas'}]}]",
                "{}", "[{id: 7, name: 'Gent'}]");
        assertSynced("data.models.Craft", "crafts", "[{id: 4, position: 2, header_image: 'h.png', name: 'Bakker'}]",
                "{}", "[{id: 4, header_image: 'h.png'}]");
        assertSynced("data.models.CraftMan", "craftsmen", "[{id: 5, function: 'Chef', establishment: {id: 7}, "
                        + "craft: {id: 4, position: 2, header_image: 'h.png', name: 'Bakker'}, user: {id: 9}}, "
                        + "{id: 6, function: 'Chef', establishment: {id: 7}, user: {id: 9}}]",
                "{}", "[{id: 5, establishmentId: 7, craftId: 4, userId: 9}]");
        assertSynced("data.models.spaces.UserSpace", "spaces", "[{id: 6, name: 'Favourites'}]",
                "{userId: '9'}", "[{id: 6, userId: '9'}]");
    }

    @Test
    public void pagingStopsAtTheFirstPageWithoutNextLink() {
        Pages pages = new Pages(SparkyBaseEntitity.class, "cards", "{}",
                "{\"cards\": [], \"_links\": {\"next\": \"/cards?p=2\"}}",
                "{\"cards\": [], \"_links\": {\"next\": null}}",
                "{\"cards\": [], \"_links\": {\"next\": null}}");

        assertEquals(2, sparky.makeCall(SparkyBaseEntitity.class, pages).toList().toBlocking().single().size());
        assertEquals(2, pages.requests);
    }

    @Test
    public void datesAreReadLeniently() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

        assertEquals(new DateTime(2015, 3, 12, 9, 20, 30, DateTimeZone.UTC).toDate(),
                gson.fromJson("'2015-03-12T10:20:30+01:00'", Date.class));
        assertEquals(new DateTime(2015, 3, 12, 0, 0).toDate(), gson.fromJson("'2015-03-12'", Date.class));
        assertEquals(new DateTime(1970, 1, 1, 10, 20).toDate(), gson.fromJson("'10:20'", Date.class));
        assertNull(gson.fromJson("'Christmas'", Date.class));
    }

    @Test
    public void viewmodelsAndCollectionsTellTheirListenersOnTheMainThread() throws InterruptedException {
        final DashboardViewModel dashboard = new DashboardViewModel(context);
        final ArrayListObservable<String> cart = new ArrayListObservable<>();
        BindableViewAdapter<String> adapter = new BindableViewAdapter<>(context, android.R.layout.simple_list_item_1, cart);
        final List<String> heard = new ArrayList<>();
        dashboard.addPropertyChangeListener(DashboardViewModel.KEY_DASHBOARD_STATE, event ->
                heard.add(event.getNewValue() + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : "")));
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                heard.add("cart changed" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        });

        Thread io = new Thread(() -> {
            dashboard.setState(DashboardViewModel.DashboardState.SHOPPING);
            dashboard.setState(DashboardViewModel.DashboardState.SHOPPING);
            cart.setAll(Arrays.asList("milk", "bread"));
        });
        io.start();
        io.join();
        shadowOf(Looper.getMainLooper()).idle();

        // every call is told, also with an unchanged value
        assertEquals(Arrays.asList("SHOPPING on main", "SHOPPING on main", "cart changed on main"), heard);
        assertEquals(2, adapter.getCount());
    }
}
