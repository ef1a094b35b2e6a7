package be.garmevik.cru.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import be.garmevik.cru.R;
import be.garmevik.cru.testing.ReplacementServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import static be.garmevik.cru.testing.Screens.click;
import static be.garmevik.cru.testing.Screens.idle;
import static be.garmevik.cru.testing.Screens.next;
import static be.garmevik.cru.testing.Screens.openCard;
import static be.garmevik.cru.testing.Screens.search;
import static be.garmevik.cru.testing.Screens.shop;
import static be.garmevik.cru.testing.Screens.text;
import static be.garmevik.cru.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19, J20: each card type's detail (CardDetailActivity), opened from the shop's grid or its search, and a
 * product's nutritional info (NutritionalActivity).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class CardDetailTest {

    @Rule
    public ReplacementServers servers = new ReplacementServers();

    @Test
    public void aProductOpensWithItsInfoDetailsPartnerCraftsmanAndNutritionalInfo() throws Exception {
        CardDetailActivity product = openCard(shop(null, null), "Desem volkorenbrood");

        assertEquals(Arrays.asList("Desem volkorenbrood", "Info", "Details", "Partner", "Craftsman",
                "Volkorenbrood op desem, 800 g."), tab(product, 0));
        assertEquals(Arrays.asList("Gewicht", "800 g", "Allergenen", "gluten", "Nutritional information"),
                tab(product, 1).subList(5, 10));
        assertEquals(Arrays.asList("Molen De Vlijt", "Familiemolen die steengemalen bloem levert....", "More information"),
                tab(product, 2).subList(5, 8));
        assertEquals(Arrays.asList("Bakker", "Pieter De Smet", "Bakker", "Phone", "+32 9 000 00 50", "Email address",
                "pieter@bakkerij.example.com"), tab(product, 3).subList(5, 12));

        tab(product, 1);
        click(product, R.id.btn_nutritional_info);
        NutritionalActivity nutrition = next(product);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) nutrition.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data, page.data.contains("href=\"nutrition.css\"")
                && page.data.contains("<td>Energie</td><td>1010 kJ / 240 kcal</td>"));
        nutrition.getAssets().open("nutrition.css").close();
    }

    @Test
    public void aRecipeAnArticleAnEventAndAPartnerOpenWithTheirTabsAndTexts() throws Exception {
        Activity shop = shop(null, null);

        CardDetailActivity recipe = open(shop, "witloof", "Witloofgratin");
        assertEquals(Arrays.asList("Witloofgratin", "Info", "Ingredients", "Ready in 45 min", "For 2 people",
                "Een winterklassieker.\n\nStoof het witloof, rol in ham en gratineer met kaassaus."), tab(recipe, 0));
        assertEquals(Arrays.asList("• 4 stuks witloof", "• 100 g Oude Brugge kaas"), tab(recipe, 1).subList(3, 5));

        // an article has one tab: no tab strip
        CardDetailActivity article = open(shop, "desem", "Het geheim van desem");
        assertEquals(Arrays.asList("Het geheim van desem", "By Pieter De Smet on 15 March 2024",
                "Waarom desembrood langer vers blijft."), tab(article, -1));

        CardDetailActivity event = open(shop, "proefdag", "Proefdag Belgische kazen");
        assertEquals(Arrays.asList("Proefdag Belgische kazen", "Info", "Details", "Proef twintig kazen van kleine makers."),
                tab(event, 0));
        List<String> details = tab(event, 1);
        assertEquals("When", details.get(3));
        // the times are the device's time zone's
        assertTrue(details.get(4), details.get(4).startsWith("Saturday 2 May, "));
        assertEquals(Arrays.asList("Where", "Korenmarkt 1\nBelgie 9000 Gent", "Phone", "+32 9 111 22 33", "Email address",
                "events@cru.example.com"), details.subList(5, 11));

        CardDetailActivity partner = open(shop, "molen", "Molen De Vlijt");
        assertEquals(Arrays.asList("Molen De Vlijt", "Info", "Details", "Familiemolen die steengemalen bloem levert."),
                tab(partner, 0));
        assertEquals(Arrays.asList("Molen De Vlijt\nMolenstraat 3\n9000 Gent", "Phone", "+32 9 123 45 67",
                "Email address", "info@molen.example.com", "Website", "http://www.molen.example.com"),
                tab(partner, 1).subList(3, 10));
    }

    /** The texts of the detail after a tap on tab {@code i} (-1: without tabs), from the card's name on. */
    private static List<String> tab(CardDetailActivity detail, int i) {
        if (i >= 0) {
            ((ViewGroup) detail.findViewById(R.id.lin_tabs)).getChildAt(i).performClick();
        }
        idle(0);
        List<String> texts = texts(detail.findViewById(android.R.id.content));
        return texts.subList(texts.indexOf(text(detail, R.id.txt_product_name)), texts.size());
    }

    /** The card with this name that a search for the term shows, opened. */
    private static CardDetailActivity open(Activity shop, String term, String name) {
        search(shop, term);
        return openCard(shop, name);
    }
}
