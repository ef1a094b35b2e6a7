/*
 * Checks that a ListView bound through BindableViewAdapter to an ArrayListObservable keeps its old
 * rows when the list is cleared from another thread. The change reaches the view only once the
 * main looper runs the notification, after which the list shows no rows.
 */
package com.obravia.android.core.data.adapters;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.obravia.android.core.data.observable.ArrayListObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindableViewAdapterTest {

    @Test
    public void aListLaidOutBeforeTheMainThreadHearsOfAChangeShowsTheItemsItWasToldOf() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayListObservable<String> cart = new ArrayListObservable<>(Arrays.asList("cheese", "water", "gift card"));
        ListView list = new ListView(activity);
        list.setAdapter(new BindableViewAdapter<>(activity, android.R.layout.simple_list_item_1, cart));
        activity.setContentView(list);
        // Running the main looper lets the list lay out its three rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());

        // as the self-scan SDK's listener thread clears the cart when a trip is resumed
        Thread sdk = new Thread(cart::clear);
        sdk.start();
        // join makes sure the clear has happened before the layout pass.
        sdk.join();
        // a layout pass whose frame changed, before the main looper runs the posted notification
        list.layout(0, 0, list.getWidth(), list.getHeight() - 1);
        assertEquals(3, list.getChildCount());

        // Only now does the posted notification run; rows and count both drop to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        assertEquals(0, list.getCount());
    }
}
