/*
 * Shows nutritional information for a card passed as a serialized extra under CardDetailActivity's
 * key, by placing NutrionalInfoFragment in the content frame. The fragment is added only on first
 * creation, because the fragment manager restores it after recreation. Without the extra, the
 * frame stays empty.
 */
package be.garmevik.cru.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import be.garmevik.cru.R;
import be.garmevik.cru.view.card_detail.fragment.NutrionalInfoFragment;

import java.io.Serializable;

public class NutritionalActivity extends CruActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritional_info);
        if (savedInstanceState == null && getIntent() != null) {
            if (getIntent().hasExtra(CardDetailActivity.KEY_CARD_SERIALIZEABLE)) {
                initFragment(getIntent().getExtras().getSerializable(CardDetailActivity.KEY_CARD_SERIALIZEABLE));
            }
        }
    }

    private void initFragment(@NonNull Serializable card) {
        NutrionalInfoFragment fragment = NutrionalInfoFragment.getInstance(card);
        getSupportFragmentManager().beginTransaction().replace(R.id.frm_content_container, fragment).commit();
    }
}
