package be.garmevik.cru.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.activity.CardDetailActivity;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.login.LoginActivity;
import be.garmevik.cru.login.NotLoggedInActivity;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;

import static be.garmevik.cru.testing.Screens.idle;
import static be.garmevik.cru.testing.Screens.launch;
import static be.garmevik.cru.testing.Screens.next;
import static be.garmevik.cru.testing.Screens.openShop;
import static be.garmevik.cru.testing.Screens.shop;
import static be.garmevik.cru.testing.Screens.texts;
import static be.garmevik.cru.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: the heart of a card's detail (FavoriteHeartView) and the user's favourites under My Cru.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class FavouriteTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @After
    public void logOut() {
        // the token is held in a static field, which outlives the test's application
        TokenManager.getInstance().clearAuthToken(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLoggedInUserHeartsACardFindsItUnderMyCruAndUnheartsIt() throws Exception {
        ActivityController<DashboardActivity> shop = logIn("an.janssens@example.com", "wachtwoord");
        final GridView grid = (GridView) shop.get().findViewById(R.id.grd_cards);

        final FavoriteHeartView heart = heart(open(shop, "Roomboter croissant"));
        assertFalse(heart.isSelected());
        heart.performClick();
        waitUntil("the phone holds the favourite", () -> heart.mFavoriteViewmodel.isFavorited("product", "1002"));
        assertTrue(heart.isSelected());
        back(shop, heart);

        shop.get().findViewById(R.id.btn_my_cru).performClick();
        idle(0);
        assertEquals(Arrays.asList("My Cru", "Shop"), texts(shop.get().findViewById(R.id.lin_title)));
        assertEquals(Collections.singletonList("Roomboter croissant"), texts(grid));

        final FavoriteHeartView favourite = heart(open(shop, "Roomboter croissant"));
        assertTrue(favourite.isSelected());
        favourite.performClick();
        waitUntil("the favourite is gone from the phone", () -> !favourite.mFavoriteViewmodel.isFavorited("product", "1002"));
        assertFalse(favourite.isSelected());
        back(shop, favourite);
        assertEquals(0, grid.getCount());
        assertTrue(shop.get().findViewById(R.id.txt_empty).isShown());
    }

    @Test
    public void aLoggedOutUsersHeartGoesToTheLoginGate() throws Exception {
        FavoriteHeartView heart = heart(open(openShop(), "Roomboter croissant"));

        heart.performClick();
        idle(600);
        next((Activity) heart.getContext(), NotLoggedInActivity.class);
        assertFalse(heart.isSelected());
    }

    /** Logs in through the welcome's login screen; the welcome then opens the shop. */
    private static ActivityController<DashboardActivity> logIn(String email, String password) throws Exception {
        ActivityController<? extends Activity> welcome = launch();
        welcome.get().findViewById(R.id.btnLogin).performClick();
        final LoginActivity login = next(welcome.get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtEmailAddress)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        shadowOf(login).clickMenuItem(R.id.action_send);
        waitUntil("the login finishes", login::isFinishing);
        welcome.pause().resume();
        return shop(welcome.get());
    }

    /** Taps the card with this name; the shop goes to the background while its detail shows. */
    private static CardDetailActivity open(ActivityController<DashboardActivity> shop, String name) {
        GridView grid = (GridView) shop.get().findViewById(R.id.grd_cards);
        int position = texts(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shop.pause();
        return next(shop.get(), CardDetailActivity.class);
    }

    private static FavoriteHeartView heart(Activity detail) {
        return (FavoriteHeartView) detail.findViewById(R.id.btn_favourite);
    }

    /** Back from the heart's card detail to the shop. */
    private static void back(ActivityController<DashboardActivity> shop, FavoriteHeartView heart) {
        ((Activity) heart.getContext()).finish();
        shop.resume();
        idle(0);
    }
}
