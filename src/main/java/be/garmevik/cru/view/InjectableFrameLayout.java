package be.garmevik.cru.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import be.garmevik.cru.util.Injectable;
import be.garmevik.cru.util.ViewInjectDelegate;

/**
 * Nothing is injected during construction. A caller has to invoke injectAll before views or Dagger
 * fields are used.
 */
public class InjectableFrameLayout extends FrameLayout implements Injectable {

    public InjectableFrameLayout(Context context) {
        this(context, null);
    }

    public InjectableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If this view has it's own injectable dependencies to obtain, make sure
     * they will be injected before any child views.
     */
    @Override
    public void injectAll() {
        // View lookups are bound before the Dagger fields.
        injectViews();
        injectDagger();
    }

    @Override
    public void injectViews() {
        ViewInjectDelegate.injectViews(this, this);
    }

    @Override
    public void injectDagger() {
        ViewInjectDelegate.injectDagger(getContext(), this);
    }


}
