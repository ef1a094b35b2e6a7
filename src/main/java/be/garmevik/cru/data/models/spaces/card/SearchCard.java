package be.garmevik.cru.data.models.spaces.card;

import com.obravia.android.core.data.orm.annotation.PostLoad;

/**
 * Declares its own post-load hook so the inner card object is parsed after loading.
 */
public class SearchCard extends be.garmevik.cru.data.models.spaces.card.Card {
    /**
     * Delegates to Card.onLoadedFromDb so that type_obj is rebuilt from innerJsonObject after
     * loading.
     */
    @PostLoad
    private void loadInnerobject() {
        super.onLoadedFromDb();
    }
}
