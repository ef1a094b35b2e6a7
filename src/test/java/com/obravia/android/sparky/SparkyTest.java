/*
 * Robolectric tests of the sync layer: one full sync run against canned pages, the lenient date
 * adapter, and the thread on which viewmodels and observable lists notify. The sync test serves
 * each request URL from pages through a Retrofit client, records every URL asked, then polls the
 * database until the cards stop changing. Its asserts check which rows were dropped, where paging
 * stops and which parent ids the stored rows carry. The last test changes state from a plain
 * thread and shows that listeners run only once the main looper is idled.
 */
package com.obravia.android.sparky;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;

import be.garmevik.cru.TokenManager;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.app.SyncCalls;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.spaces.EstablishmentSpace;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.service.ICruService;
import be.garmevik.cru.testing.Screens;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.viewmodel.DashboardViewModel;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.data.orm.base.BaseDatabaseManager;
import com.obravia.android.core.data.orm.base.BaseEntity;
import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.sparky.api.response.gson.typadapter.DateTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's sync calls (ApplicationController.setUpSparky) through Sparky and ApiManager, each page
 * answered from {@code pages} (an empty page for any other path). Sparky parses with its own Gson here: the
 * app's GsonCardTypeAdapter reads a card's type without a null check, so through it a card without a type
 * fails its whole page instead of being dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SparkyTest {

    /**
     * Full request URL mapped to the JSON body served for it.
     */
    private final Map<String, String> pages = new HashMap<>();
    /**
     * Appended from the sync's threads while the test thread reads it, hence a copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    /**
     * next is spliced in as written: a quoted path for a further page, or null, which becomes the
     * JSON literal null and ends paging.
     */
    private void page(String path, String key, String items, String next) {
        pages.put("http://127.0.0.1" + path, "{" + key + ": " + items + ", _links: {next: " + next + "}}");
    }

    {
        // a holiday whose date cannot be read leaves its required date unset: shop 8 is dropped
        page("/establishments?p=1", "establishments", "[{id: 7, holidays: [{id: 1, date: '2016-12-25'}]}, "
                + "{id: 8, holidays: [{id: 2, date: 'Christmas'}]}]", "'/establishments?p=2'");
        // a page may give its links first, its own address naming the payload
        pages.put("http://127.0.0.1/establishments?p=2",
                "{_links: {self: '/establishments?p=2', next: null}, establishments: [{id: 9}]}");
        // Shop 7's own page, holding its one space.
        page("/establishments/7", "spaces", "[{id: 3, name: 'Shop', scan_server: 'x', store_id: '1'}]", null);
        // card 2 has no type: it is dropped
        page("/establishments/7/spaces/3/cards?p=1", "cards", "[{id: 1, type: 'recipe', type_id: 12, type_obj: "
                + "{name: 'Soup', pictures: []}}, {id: 2, type_id: 13, type_obj: {name: 'Stew', pictures: []}}]", null);
        // The same craft is embedded in each craftsman below and served on its own page.
        String craft = "{id: 4, position: 2, header_image: 'h.png', name: 'Bakker'}";
        page("/crafts?p=1", "crafts", "[" + craft + "]", null);
        // craftsman 6 has no function: it is dropped
        page("/craftsmen?p=1", "craftsmen", "[{id: 5, function: 'Chef', establishment: {id: 7}, craft: " + craft
                + ", user: {id: 50, spaces: [{id: 51, name: 'Werk'}]}}, "
                + "{id: 6, establishment: {id: 7}, craft: " + craft + ", user: {id: 52}}]", null);
        // Cards of the craftsman's user 50, in that user's space 51.
        page("/users/50/spaces/51/cards?p=1", "cards",
                "[{id: 301, type: 'event', type_id: 30, type_obj: {name: 'Markt', pictures: []}}]", null);
        // Two spaces for signed-in user 9, each with its own cards page below.
        page("/users/9/spaces?p=1", "spaces",
                "[{id: 6, name: 'Favourites', user: {id: 9}}, {id: 7, name: 'Later', user: {id: 9}}]", null);
        page("/users/9/spaces/6/cards?p=1", "cards",
                "[{id: 401, type: 'recipe', type_id: 12, type_obj: {name: 'Soup', pictures: []}}]", null);
        page("/users/9/spaces/7/cards?p=1", "cards",
                "[{id: 402, type: 'recipe', type_id: 12, type_obj: {name: 'Stew', pictures: []}}]", null);
    }

    /**
     * A TreeSet, so comparisons ignore order and duplicates.
     */
    private static TreeSet<String> ids(List<? extends BaseEntity> rows) {
        TreeSet<String> ids = new TreeSet<>();
        for (BaseEntity row : rows) {
            ids.add(row.getId());
        }
        return ids;
    }

    @Test
    public void aPageOfEachSyncedTypeIsValidatedAndKeepsTheIdsTheAppSets() throws InterruptedException {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // signed in as user 9, with two spaces
        app.getSharedPreferences(AuthViewmodel.PREFS_NAME, 0).edit()
                .putString("User", "{id: 9, spaces: [{id: 6}, {id: 7}]}").commit();
        // A stored token, so the sync runs as signed in.
        app.getSharedPreferences(TokenManager.PREFS_NAME, 0).edit().putString("AuthToken", "{}").commit();
        // A database manager of its own, reading the same files the sync writes through its
        // Sparky.
        CruSwitchableDatabaseManager dbs = new CruSwitchableDatabaseManager(new SettingsStore(app), app);
        BaseDatabaseManager db = dbs.getCurrentDataBaseManager();
        ICruService service = new RestAdapter.Builder().setEndpoint("http://127.0.0.1").setClient(request -> {
            asked.add(request.getUrl());
            // answers in the order a network's delay gives, as the sync expects: a shop's spaces after its
            // page was handled (which clears the stored spaces)
            if (request.getUrl().endsWith("/establishments/7")) {
                Screens.awaitStored(Establishment.class, "7");
            }
            // and one space's cards after the other's were stored
            if (request.getUrl().endsWith("/spaces/7/cards?p=1")) {
                Screens.awaitStored(Card.class, "401");
            }
            // Any other path gets an empty value list with no next link, so its paging ends at
            // once.
            String body = pages.containsKey(request.getUrl()) ? pages.get(request.getUrl()) : "{value: [], _links: {}}";
            return new Response(request.getUrl(), 200, "OK", Collections.<Header>emptyList(), new TypedString(body));
        }).build().create(ICruService.class);
        SyncCalls.run(app, service, new Sparky(app, dbs));
        BaseRepository<Card> cards = db.getRepository(Card.class);
        // the sync runs on io threads: wait until the cards are stored and no more pages are asked for
        for (int i = 0, stable = 0, requests = -1; i < 200 && stable < 5; i++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            stable = cards.findAll().size() == 4 && asked.size() == requests ? stable + 1 : 0;
            requests = asked.size();
        }

        // paging stops at the first page without a next link
        assertEquals(new TreeSet<>(Arrays.asList("7", "9")), ids(db.getRepository(Establishment.class).findAll()));
        // Page 2's next is null, so page 3 is never asked for.
        assertFalse(asked.contains("http://127.0.0.1/establishments?p=3"));
        // Space 3's JSON carries no establishment; the 7 is set by the sync from the shop it was
        // fetched under.
        assertEquals("7", db.getRepository(EstablishmentSpace.class).findById("3").getEstablishmentId());
        // each of the user's spaces keeps its cards
        assertEquals(new TreeSet<>(Arrays.asList("1", "301", "401", "402")), ids(cards.findAll()));
        // Each card carries the space it was fetched from: 3 for the shop, 51 for user 50 and 6
        // for user 9.
        assertEquals(Arrays.asList(3, 51, 6), Arrays.asList(cards.findById("1").getSpace_id(),
                cards.findById("301").getSpace_id(), cards.findById("401").getSpace_id()));
        // Only the shop's card has space_type 1.
        assertEquals(Collections.singleton("1"),
                ids(cards.findByFilter(new EqualsFilter("space_type", new String[]{"1"}))));
        assertEquals("h.png", db.getRepository(Craft.class).findById("4").getHeaderImage());
        CraftMan chef = db.getRepository(CraftMan.class).findById("5");
        // Craftsman 6 was dropped; 5 keeps user 50 and craft 4 from its nested objects.
        assertEquals(Arrays.asList(1, 50, 4), Arrays.asList(db.getRepository(CraftMan.class).findAll().size(),
                chef.getUserId(), chef.getCraftId()));
        // Space 51 takes its user from the craftsman's user, and space 6 from user 9.
        assertEquals("50", db.getRepository(UserSpace.class).findById("51").getUserId());
        assertEquals("9", db.getRepository(UserSpace.class).findById("6").getUserId());
    }

    @Test
    public void datesAreReadLeniently() {
        // The adapter is tried directly on bare JSON strings.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

        // The +01:00 offset gives 09:20:30 UTC.
        assertEquals(new DateTime(2015, 3, 12, 9, 20, 30, DateTimeZone.UTC).toDate(),
                gson.fromJson("'2015-03-12T10:20:30+01:00'", Date.class));
        // A date alone gives midnight in the default zone.
        assertEquals(new DateTime(2015, 3, 12, 0, 0).toDate(), gson.fromJson("'2015-03-12'", Date.class));
        // A time alone gives that time on 1 January 1970.
        assertEquals(new DateTime(1970, 1, 1, 10, 20).toDate(), gson.fromJson("'10:20'", Date.class));
        // An unreadable text gives null instead of an error, which is how shop 8's holiday is left
        // without a date.
        assertNull(gson.fromJson("'Christmas'", Date.class));
    }

    @Test
    public void viewmodelsAndCollectionsTellTheirListenersOnTheMainThread() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        final DashboardViewModel dashboard = new DashboardViewModel(context);
        final ArrayListObservable<String> cart = new ArrayListObservable<>();
        BindableViewAdapter<String> adapter =
                new BindableViewAdapter<>(context, android.R.layout.simple_list_item_1, cart);
        final List<String> heard = new ArrayList<>();
        // Records each new value and whether it arrived on the main thread.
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
        // Once join returns, all changes are made, but nothing has been delivered yet.
        io.join();
        // The main looper now delivers the posted notifications in order.
        shadowOf(Looper.getMainLooper()).idle();

        // every call is told, also with an unchanged value
        assertEquals(Arrays.asList("SHOPPING on main", "SHOPPING on main", "cart changed on main"), heard);
        // The adapter sees both items set from the other thread.
        assertEquals(2, adapter.getCount());
    }
}
