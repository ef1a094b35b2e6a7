package com.sytevel.selfscan;

import com.sytevel.selfscan.delegate.MDCOnFinishListener;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.models.MDCReturnInformation;
import com.sytevel.selfscan.models.MDCSessionType;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;
import com.sytevel.selfscan.models.MDCTotalsInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.selfscan.SelfScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The shopping-trip jobs against the replacement self-scan service, with the SDK calls
 * be.garmevik.cru.manager.SelfscanManager makes (it does not compile yet, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTripTest {

    private static final String CARD = "2900000000017";
    private static final String MILK = "5410000000019";   // 1.29
    private static final String BREAD = "5410000000026";  // 3.49
    private static final String CHEESE = "5410000000033"; // 4.75

    private static final String EXPORT_FLAGS = "robolectric.validateReceiverExportFlags";

    private SelfScanServer server;
    private String url;
    private MDCSelfscan sdk;

    @Before
    public void setUp() throws Exception {
        // as on a device: the app targets API 34, where a receiver needs an export flag
        System.setProperty(EXPORT_FLAGS, "true");
        server = new SelfScanServer(0);
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + "/selfscan";
        MDCSelfscan.createSharedInstance(RuntimeEnvironment.getApplication(), "2.0.1");
        sdk = MDCSelfscan.sharedInstance();
    }

    @After
    public void tearDown() throws Exception {
        sdk.cancelShoppingTrip();
        server.stop();
        System.clearProperty(EXPORT_FLAGS);
    }

    @Test
    public void scanChangeRemoveAndTotals() throws Exception {
        String tripId = startOrResumeTrip();
        assertEquals(SelfScanServer.STARTED, server.getSession(tripId).getStatus());

        MDCShoppingItem milk = sdk.addItemToShoppingTrip(MILK, 1, null).getShoppingItem();
        MDCShoppingItem bread = sdk.addItemToShoppingTrip(BREAD, 1, null).getShoppingItem();
        // the same product again grows its line
        MDCShoppingItem milkAgain = sdk.addItemToShoppingTrip(MILK, 1, null).getShoppingItem();
        assertEquals(milk.getGUID(), milkAgain.getGUID());
        assertEquals(2, milkAgain.getQuantity());

        assertEquals(3, sdk.updateShoppingItem(bread.getGUID(), 3).getShoppingItem().getQuantity());
        sdk.removeItemFromShoppingTrip(milk.getGUID(), 2, false);

        List<SelfScanServer.Line> lines = server.getSession(tripId).getLines();
        assertEquals(1, lines.size());
        assertEquals(BREAD, lines.get(0).getBarcode());
        assertEquals(3, lines.get(0).getQuantity());
        MDCTotalsInformation totals = sdk.getTotalsInformation().getTotalsInformation();
        assertEquals(3, totals.getItemCount());
        assertEquals(3 * 349, totals.getSubTotal());

        try {
            sdk.addItemToShoppingTrip("5410000000095", 1, null);
            fail("an unknown barcode was added");
        } catch (MDCException e) {
            assertEquals(MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR, e.getErrorCode());
        }
        assertEquals(3, sdk.getTotalsInformation().getTotalsInformation().getItemCount());
    }

    @Test
    public void unfinishedTripIsResumedAndCheckedOutAtThePos() throws Exception {
        String tripId = startOrResumeTrip();
        sdk.addItemToShoppingTrip(CHEESE, 1, null);

        // the next start finds the unfinished trip on the server and resumes it with its ticket
        assertEquals(tripId, startOrResumeTrip());
        assertEquals(SelfScanServer.RESUMED, server.getSession(tripId).getStatus());
        ArrayList<MDCShoppingItem> items = sdk.getItemsFromCurrentShoppingTrip().getShoppingItems();
        assertEquals(1, items.size());
        assertEquals(CHEESE, items.get(0).getBarcode());

        // checkout as ShoppingViewModel.stopShoppingTrip does it: 27, 7 digits, POS number 0042
        sdk.setKeepSession(true);
        sdk.finishShoppingTrip("2700000000042");
        try {
            sdk.dropShoppingTripSession();
        } catch (MDCException ignored) {
            // the app ignores a failing drop as well
        }
        SelfScanServer.Session session = server.getSession(tripId);
        assertEquals(Integer.valueOf(42), session.getPosNumber());
        assertEquals(SelfScanServer.TRANSFERRED_TO_POS, session.getStatus());
        assertEquals(1, session.getLines().size());
        assertTrue(sdk.getServerSessionInformation(CARD, url).getServerSessionInformation().isEmpty());
    }

    /** SelfscanManager.startOrResumeShoppingTrip: resume the card's open trip, else start one. */
    private String startOrResumeTrip() throws Exception {
        ArrayList<MDCShoppingTripInformation> open =
                await(l -> sdk.getServerSessionInformation(CARD, url, l)).getServerSessionInformation();
        MDCReturnInformation result = open.isEmpty()
                ? await(l -> sdk.startShoppingTrip(CARD, "42", url, "nl", l))
                : await(l -> sdk.resumeShoppingTrip(open.get(0).getTripIdentifier(), url, "nl",
                        MDCSessionType.OnlineAndOffline, l));
        assertNull(String.valueOf(result.getException()), result.getException());
        return result.getShoppingTripInfo().getTripIdentifier();
    }

    private interface Call {
        void run(MDCOnFinishListener listener);
    }

    /** The SDK answers a listener on its own worker thread. */
    private static MDCReturnInformation await(Call call) throws InterruptedException {
        BlockingQueue<MDCReturnInformation> result = new ArrayBlockingQueue<>(1);
        call.run(result::add);
        MDCReturnInformation returnInformation = result.poll(20, TimeUnit.SECONDS);
        if (returnInformation == null) {
            fail("the SDK did not call back");
        }
        return returnInformation;
    }
}
