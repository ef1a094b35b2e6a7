/*
 * Base activity whose only change is that every title, whether given as text or as a resource id,
 * is wrapped in a span with the font named by R.string.font_berthold_boton_regular before it
 * reaches the action bar.
 */
package be.garmevik.cru.activity;

import android.support.v7.app.ActionBarActivity;

import be.garmevik.cru.R;

import com.obravia.android.text.utils.SpannableStringBuilder;

public class CruActionBarActivity extends ActionBarActivity{

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(new SpannableStringBuilder(this,title).setTypeface(R.string.font_berthold_boton_regular).build());
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(new SpannableStringBuilder(this,titleId).setTypeface(R.string.font_berthold_boton_regular).build());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
