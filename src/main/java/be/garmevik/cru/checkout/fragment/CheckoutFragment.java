/*
 * Base checkout step that never consumes back presses unless a subclass overrides this.
 */
package be.garmevik.cru.checkout.fragment;

import be.garmevik.cru.core.view.CoreFragment;

public class CheckoutFragment extends CoreFragment {
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
