package be.garmevik.cru.checkout.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

/**
 * Injector for views needing injection.
 */
public class SeqrPaymentFragment$$ViewInjector {

    /**
     * Looks up all required views and assigns them to the target's fields.
     *
     * @param finder   The finder to use for delegating the view fetch.
     * @param target   The object to merge views into.
     * @param resource The source to fetch views from.
     */
    public static void inject(ButterKnife.Finder finder, final be.garmevik.cru.checkout.fragment.SeqrPaymentFragment target, Object resource) {
        // Each lookup throws if the id is absent from the layout. The quoted field name appears in
        // that error.
        View v;

        v = finder.findRequiredView(resource, R.id.btnPaySeqr, "field 'btnPaySeqr'");
        // The cast fails if the layout's view type differs from the field's type.
        target.btnPaySeqr = (LinearLayout) v;

        v = finder.findRequiredView(resource, R.id.btnBack, "field 'btnBack'");
        target.btnBack = (LinearLayout) v;

        v = finder.findRequiredView(resource, R.id.layout_error, "field 'layoutError'");
        target.layoutError = (LinearLayout) v;

        v = finder.findRequiredView(resource, R.id.layout_original, "field 'layoutOriginal'");
        target.layoutOriginal = (LinearLayout) v;

        v = finder.findRequiredView(resource, R.id.layout_success, "field 'layoutSuccess'");
        target.layoutSuccess = (LinearLayout) v;

        v = finder.findRequiredView(resource, R.id.txt_payment_content, "field 'txtPaymentContent'");
        target.txtPaymentContent = (TextView) v;

        v = finder.findRequiredView(resource, R.id.loader, "field 'loader'");
        target.loader = (ImageView) v;

        v = finder.findRequiredView(resource, R.id.txt_success_content, "field 'txtSuccessContent'");
        target.txtSuccessContent = (TextView) v;

    }

    /**
     * Resets all injected view fields.
     *
     * @param target Target class for view binding.
     */
    public static void reset(be.garmevik.cru.checkout.fragment.SeqrPaymentFragment target) {
        // After reset, the view fields stay null until the next inject. Code that runs later must
        // not use them in that gap.
        target.btnPaySeqr = null;
        target.btnBack = null;
        target.layoutError = null;
        target.layoutOriginal = null;
        target.layoutSuccess = null;
        target.txtPaymentContent = null;
        target.loader = null;
        target.txtSuccessContent = null;

    }
}
