/*
 * Tests resuming an unfinished trip through the SelfscanManager held by the app's Dagger graph,
 * which selfscanManager reaches by reflection through ApplicationController's objectGraph and
 * ShoppingViewModel's mdcSelfscan. The first test starts a trip, adds cheese, starts again and
 * checks that the trip id, the stub server's session status and the cart show a resumed trip. The
 * second writes a packet ticket line, with one nested item, into the SDK's store and reads the
 * cart back. await turns the callback-style start calls into blocking ones, so each step sees the
 * trip the previous one opened.
 */
package be.garmevik.cru.manager;

import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.testing.ReplacementServers;
import be.garmevik.cru.testing.Screens;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.dataaccess.MDCShoppingDataAccess;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.internal.ShoppingItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import dagger.ObjectGraph;
import stubs.selfscan.SelfScanServer;

import static be.garmevik.cru.testing.Screens.JAN_CARD;
import static be.garmevik.cru.testing.Screens.tripId;
import static org.junit.Assert.assertEquals;

/**
 * Resuming an unfinished trip through the app's SelfscanManager (the one its object graph provides), as
 * DashboardFragment does when the self-scan service still lists a trip of the card. The rest of the trip's
 * jobs run from the screens (DashboardTest, ScanPanelTest, CheckoutTest).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShoppingTripTest {

    private static final String CHEESE = "5410000000033";
    /**
     * Set only by the first test; system properties are process-wide, so tearDown must clear it.
     */
    private static final String EXPORT_FLAGS = "robolectric.validateReceiverExportFlags";

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @After
    public void tearDown() {
        // Runs after every test, so a later test in the same JVM never inherits the flag.
        System.clearProperty(EXPORT_FLAGS);
    }

    @Test
    public void unfinishedTripIsResumedWithItsTicket() throws Exception {
        // as on a device: the app targets API 34, where a receiver needs an export flag
        System.setProperty(EXPORT_FLAGS, "true");
        final SelfscanManager manager = selfscanManager(Screens.app());
        // tripId() reads the SDK's open trip, so it is only meaningful once await has seen
        // success.
        await(listener -> manager.startShoppingTrip(JAN_CARD, "nl", listener));
        String tripId = tripId();
        // Blocking on the last emission makes the add finish before the trip is started again.
        manager.addProduct(CHEESE, 1).toBlocking().last();

        // Starting again while the trip is still open must reuse it: same id, and the stub server
        // marks the session RESUMED.
        await(listener -> manager.startOrResumeShoppingTrip(JAN_CARD, "nl", listener));
        assertEquals(tripId, tripId());
        assertEquals(SelfScanServer.RESUMED, servers.selfScan.getSession(tripId).getStatus());
        // Collects every emitted cart item into one list; exactly one cheese line is expected.
        List<MDCShoppingItem> items = manager.getShoppingCart(true).toList().toBlocking().single();
        assertEquals(1, items.size());
        assertEquals(CHEESE, items.get(0).getBarcode());
    }

    @Test
    public void aPacketOnTheTicketKeepsTheItemsInIt() throws Exception {
        final SelfscanManager manager = selfscanManager(Screens.app());
        await(listener -> manager.startShoppingTrip(JAN_CARD, "nl", listener));
        // a ticket line for a packet, read and stored as the SDK stores the self-scan service's ticket
        JSONObject packet = ticketLine("packet-1", "Cheese board");
        packet.put("AdditionalItems", new JSONArray().put(ticketLine("cheese-1", "Cheese")));
        ArrayList<ShoppingItem> ticket = new ArrayList<>();
        ticket.add(new ShoppingItem(packet, tripId()));
        // Writes the one-line ticket into the SDK's store under the open trip's session.
        MDCShoppingDataAccess.setShoppingItems(ticket, MDCSessionDataAccess.getSession(tripId()));

        // single() fails unless exactly one item comes out: the packet, with the cheese inside it
        // rather than beside it.
        MDCShoppingItem item = manager.getShoppingCart(false).toBlocking().single();
        assertEquals(1, item.getAdditionalItems().size());
        assertEquals("Cheese", item.getAdditionalItems().get(0).getItemDescription());
    }

    private static JSONObject ticketLine(String guid, String description) throws JSONException {
        // Every line is cheese priced 350 with no discount; only the guid and description vary.
        return new JSONObject().put("Guid", guid).put("LinkGuid", "").put("Quantity", 1).put("Barcode", CHEESE)
                .put("Description", description).put("AllowMultiply", true).put("PiecePrice", 350)
                .put("Price", 350).put("Discount", 0).put("Points", 0).put("AdditionalInformation", new JSONArray());
    }

    private static SelfscanManager selfscanManager(ApplicationController app) throws Exception {
        // The graph and the manager sit in private fields, so a renamed field throws
        // NoSuchFieldException here.
        Field graph = ApplicationController.class.getDeclaredField("objectGraph");
        graph.setAccessible(true);
        ShoppingViewModel shopping = ((ObjectGraph) graph.get(app)).get(ShoppingViewModel.class);
        Field manager = ShoppingViewModel.class.getDeclaredField("mdcSelfscan");
        manager.setAccessible(true);
        return (SelfscanManager) manager.get(shopping);
    }

    private interface Call {
        void run(SelfscanManager.ShoppingTripStartedListener listener);
    }

    /** The listener is called on the SDK's worker thread. */
    private static void await(Call call) throws InterruptedException {
        // Holds the single outcome that the listener hands over from the worker thread.
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        call.run(new SelfscanManager.ShoppingTripStartedListener() {
            @Override
            public void success() {
                result.add("started");
            }

            @Override
            public void failed(Exception e) {
                result.add(e);
            }
        });
        // On failure the queue holds the exception, and after 20 seconds poll gives null; either
        // way the assertion fails and shows it.
        assertEquals("started", result.poll(20, TimeUnit.SECONDS));
    }
}
