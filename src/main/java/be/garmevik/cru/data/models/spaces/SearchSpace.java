/*
 * Wraps a search filter string as an ISpace, so search results can be handled through the same
 * interface as other card spaces.
 */
package be.garmevik.cru.data.models.spaces;

import be.garmevik.cru.data.models.spaces.card.Card;

public class SearchSpace implements ISpace {

    private String mSearchFilter;

    public SearchSpace(String searchFilter) {
        mSearchFilter = searchFilter;
    }

    public String getSearchFilter() {
        return mSearchFilter;
    }

    @Override
    public int getSpaceId() {
        // The id is a fixed -1 rather than a stored key, whatever the filter.
        return -1;
    }

    @Override
    public int getSpaceType() {
        return Card.CARD_SPACE_TYPE_ESTABLISHMENT;
    }
}
