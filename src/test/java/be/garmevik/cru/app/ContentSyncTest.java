/*
 * Checks the background content sync that starts with the application. Once the sync settles, the
 * local database must hold the establishments, spaces, crafts, craftsmen and cards the content
 * server serves, and a second start must remove a card the server dropped. Sync work runs on other
 * threads, so the tests poll the database through waitForSync and collect any exception that
 * escapes a worker thread. A second test starts the app with the content server stopped and
 * expects no such exception.
 */
package be.garmevik.cru.app;

import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.spaces.EstablishmentSpace;
import be.garmevik.cru.data.models.spaces.UserSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.testing.ReplacementServers;
import be.garmevik.cru.testing.Screens;

import com.obravia.android.core.data.orm.base.BaseDatabaseManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J1: the background sync that ApplicationController starts stores what the content replacement serves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContentSyncTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    /** On a device, an exception that escapes a worker thread ends the app. */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    /**
     * Installed before each test so that exceptions thrown on sync threads land in the list. Each
     * test ends by asserting that the list is empty.
     */
    @Before
    public void catchUncaught() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                uncaught.add(throwable);
            }
        });
    }

    @Test
    public void startSyncsTheContentAndASecondStartDropsARemovedCard() throws Exception {
        // With lazy application loading, this call creates the application, which starts the first
        // sync.
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        BaseDatabaseManager db = Screens.database();
        waitForSync(db);

        assertEquals(2, db.getRepository(Establishment.class).findAll().size());
        assertEquals(3, db.getRepository(EstablishmentSpace.class).findAll().size());
        assertEquals(4, db.getRepository(Craft.class).findAll().size());
        assertEquals(3, db.getRepository(CraftMan.class).findAll().size());
        assertEquals(3, db.getRepository(UserSpace.class).findAll().size());
        Set<String> cards = cardIds(db);
        // the shop's cards (both pages of space 12) and the craftsmen's cards
        assertEquals(17, cards.size());
        assertTrue(cards.contains("112") && cards.contains("115") && cards.contains("321"));
        Card recipe = db.getRepository(Card.class).findById("115");
        // Card 115 is stored with space id 12.
        assertEquals(12, recipe.getSpace_id());

        // The server drops card 112, and onCreate then runs again to start a second sync. That
        // sync must delete the local copy, so 17 cards become 16.
        servers.content.removeCard(112);
        app.onCreate();
        waitForSync(db);
        cards = cardIds(db);
        assertFalse(cards.contains("112"));
        assertEquals(16, cards.size());
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void startWithoutTheContentServerKeepsTheAppRunning() throws Exception {
        // The server is stopped before the application is first fetched, so the lazily created app
        // starts its sync against a server it cannot reach.
        servers.content.stop();
        RuntimeEnvironment.getApplication();
        // Twenty rounds of 100 ms, about two seconds, give the failing requests time to fail on
        // their worker threads.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(Collections.emptyList(), uncaught);
    }

    private static Set<String> cardIds(BaseDatabaseManager db) {
        // A TreeSet removes duplicates and makes two snapshots equal regardless of the order in
        // which the repository returns cards.
        Set<String> ids = new TreeSet<>();
        for (Card card : db.getRepository(Card.class).findAll()) {
            ids.add(card.getId());
        }
        return ids;
    }

    /** The sync runs on io threads: waits until the stored cards stop changing. */
    private static void waitForSync(BaseDatabaseManager db) throws InterruptedException {
        Set<String> last = null;
        int stable = 0;
        // Polls every 100 ms for at most 200 rounds, about 20 seconds. It stops once ten rounds in
        // a row, about a second, have seen the same card set.
        for (int i = 0; i < 200 && stable < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            Set<String> now = cardIds(db);
            // An empty set never counts as stable, so a database the sync has not filled yet keeps
            // the wait going. Any change resets the count to zero.
            stable = now.equals(last) && !now.isEmpty() ? stable + 1 : 0;
            last = now;
        }
    }
}
