/*
 * Declares a Card subtype for search results, adding nothing to Card.
 */
package be.garmevik.cru.data.models.search;

import be.garmevik.cru.data.models.spaces.card.Card;

public class SearchResultCard extends Card {
}
