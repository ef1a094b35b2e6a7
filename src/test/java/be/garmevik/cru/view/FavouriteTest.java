/*
 * Robolectric tests that drive the shop screen through the favourite heart on a card's detail,
 * with the ReplacementServers rule in place for each test. A logged-in user hearts the croissant,
 * waits until the heart's viewmodel holds the favourite, goes back and opens My Cru to find only
 * that card, then unhearts it there and sees an empty grid. A logged-out user's tap opens
 * NotLoggedInActivity instead and leaves the heart unselected. The heart and back helpers open and
 * leave the card detail, so both tests can reach the heart from the shop.
 */
package be.garmevik.cru.view;

import android.app.Activity;
import android.widget.GridView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.login.NotLoggedInActivity;
import be.garmevik.cru.testing.ReplacementServers;
import be.garmevik.cru.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;

import static be.garmevik.cru.testing.Screens.AN;
import static be.garmevik.cru.testing.Screens.AN_PASSWORD;
import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.idle;
import static be.garmevik.cru.testing.Screens.next;
import static be.garmevik.cru.testing.Screens.openCard;
import static be.garmevik.cru.testing.Screens.shop;
import static be.garmevik.cru.testing.Screens.texts;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J21: the heart of a card's detail (FavoriteHeartView) and the user's favourites under My Cru.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class FavouriteTest {

    /**
     * A JUnit rule, so each test method runs inside its own instance.
     */
    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @Test
    public void aLoggedInUserHeartsACardFindsItUnderMyCruAndUnheartsIt() throws Exception {
        DashboardActivity shop = shop(AN, AN_PASSWORD);
        // The grid is looked up once on the shop and read again after the switch to My Cru, so the
        // same view shows both lists.
        GridView grid = (GridView) shop.findViewById(R.id.grd_cards);

        final FavoriteHeartView heart = heart(shop);
        assertFalse(heart.isSelected());
        heart.performClick();
        // The click's effect is checked through the heart's own viewmodel; selection is asserted
        // only after that condition holds.
        waitUntil("the phone holds the favourite", () -> heart.mFavoriteViewmodel.isFavorited("product", "1002"));
        assertTrue(heart.isSelected());
        // Finishing the detail returns to the shop before its My Cru button is clicked.
        back(heart);

        click(shop, R.id.btn_my_cru);
        // After the switch, the title row reads My Cru first, then Shop.
        assertEquals(Arrays.asList("My Cru", "Shop"), texts(shop.findViewById(R.id.lin_title)));
        assertEquals(Collections.singletonList("Roomboter croissant"), texts(grid));

        // The heart is fetched anew from a detail opened under My Cru, so it starts selected.
        final FavoriteHeartView favourite = heart(shop);
        assertTrue(favourite.isSelected());
        favourite.performClick();
        waitUntil("the favourite is gone from the phone", () -> !favourite.mFavoriteViewmodel.isFavorited("product", "1002"));
        assertFalse(favourite.isSelected());
        back(favourite);
        // After unhearting, My Cru's grid holds zero items and the empty text is shown.
        assertEquals(0, grid.getCount());
        assertTrue(shop.findViewById(R.id.txt_empty).isShown());
    }

    @Test
    public void aLoggedOutUsersHeartGoesToTheLoginGate() throws Exception {
        // shop(null, null) opens the shop without credentials.
        FavoriteHeartView heart = heart(shop(null, null));

        heart.performClick();
        // Gives the click time to start the next activity before next() reads it.
        idle(600);
        assertTrue(next((Activity) heart.getContext()) instanceof NotLoggedInActivity);
        assertFalse(heart.isSelected());
    }

    /** The heart of the croissant's detail, opened from the shop. */
    private static FavoriteHeartView heart(Activity shop) {
        // Looks up btn_favourite in what openCard returns for the card titled Roomboter croissant;
        // the cast fails if that view is not a FavoriteHeartView.
        return (FavoriteHeartView) openCard(shop, "Roomboter croissant").findViewById(R.id.btn_favourite);
    }

    /** Back from the heart's card detail to the shop. */
    private static void back(FavoriteHeartView heart) {
        ((Activity) heart.getContext()).finish();
        // The detail is finished first, then Screens.back is given the same activity.
        Screens.back((Activity) heart.getContext());
    }
}
