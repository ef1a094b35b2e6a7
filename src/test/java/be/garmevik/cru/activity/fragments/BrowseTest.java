/*
 * Drives the dashboard's shop screen under Robolectric and checks the card grid it fills from the
 * servers rule. The tests cover the listed titles, the detail screen a tapped card opens, the
 * craft filter that narrows the grid, and the search that replaces the grid's contents. Each test
 * opens the shop logged out, then reads the grid back through the grid helper after every action.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.CardDetailActivity;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.idle;
import static be.garmevik.cru.testing.Screens.search;
import static be.garmevik.cru.testing.Screens.shop;
import static be.garmevik.cru.testing.Screens.started;
import static be.garmevik.cru.testing.Screens.text;
import static be.garmevik.cru.testing.Screens.texts;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J18: the shop's cards from the welcome's "To the shop", the craft filter and the search (EstablishmentFragment).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class BrowseTest {

    /**
     * A JUnit rule field: JUnit builds a new test instance, and so a new rule, for every test
     * method.
     */
    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @Test
    public void theShopShowsTheEstablishmentsCardsAndATapOpensOne() throws Exception {
        // Passing both nulls opens the shop without a logged-in account.
        DashboardActivity shop = shop(null, null);

        assertEquals(Arrays.asList("Desem volkorenbrood", "Roomboter croissant", "Rundsgehakt", "Oude Brugge kaas"),
                texts(grid(shop)));
        // Position and id 2 select the third card. Its child view exists only because the tall
        // screen qualifier gives the grid room to lay out all four items, and getChildAt needs a
        // laid-out child.
        grid(shop).performItemClick(grid(shop).getChildAt(2), 2, 2);
        Intent detail = started(shop);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the card's id as a string, expected to be 103 for the third
        // card.
        assertEquals("103", detail.getStringExtra(CardDetailActivity.KEY_CARD_ID));
    }

    @Test
    public void theCraftFilterNarrowsTheCardsToOneCraft() throws Exception {
        DashboardActivity shop = shop(null, null);
        DashboardFragment dashboard = (DashboardFragment) shop.getCurrentFragment();

        click(shop, R.id.btn_filter);
        // The filter panel gets a second of idle time before its open state is read.
        idle(1000);
        assertFalse(dashboard.isFilterClosed());
        ViewGroup crafts = (ViewGroup) shop.findViewById(R.id.lin_crafts);
        // the crafts of CRU Gent's craftsmen
        assertEquals(Arrays.asList("All crafts", "Bakker", "Slager"), texts(crafts));

        // Child 0 is "All crafts", so index 1 picks the first real craft. Choosing it closes the
        // panel, keeps only that craft's two cards and puts the craft's name on the filter button.
        crafts.getChildAt(1).performClick();
        idle(1000);
        assertTrue(dashboard.isFilterClosed());
        assertEquals(Arrays.asList("Desem volkorenbrood", "Roomboter croissant"), texts(grid(shop)));
        assertEquals("Bakker", text(shop, R.id.btn_filter));
    }

    @Test
    public void aSearchFindsTheMatchingCardsAndNoneForAnUnknownTerm() throws Exception {
        final DashboardActivity shop = shop(null, null);

        search(shop, "desem");
        // The search answers asynchronously, so the test polls for a title that only the search
        // returns before it compares the whole grid.
        waitUntil("the search shows its cards", () -> texts(grid(shop)).contains("Het geheim van desem"));
        // The title row then holds the search heading followed by the shop's own title.
        assertEquals(Arrays.asList("Results for \"desem\"", "Shop"), texts(shop.findViewById(R.id.lin_title)));
        assertEquals(Arrays.asList("Desem volkorenbrood", "Het geheim van desem"), texts(grid(shop)));

        // A term that matches nothing leaves the grid with zero items and shows the empty view
        // instead.
        search(shop, "zuurkool");
        waitUntil("the search shows that nothing matches", () -> shop.findViewById(R.id.txt_empty).isShown());
        assertEquals(0, grid(shop).getCount());
    }

    /**
     * Looks the grid up afresh on each call, so every assertion reads the grid that the current
     * screen holds.
     */
    private static GridView grid(Activity shop) {
        return (GridView) shop.findViewById(R.id.grd_cards);
    }
}
