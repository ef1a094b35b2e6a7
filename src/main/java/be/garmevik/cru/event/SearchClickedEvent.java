/*
 * Carries the search text for a search click; the setter lets a holder replace the string after
 * the event is built.
 */
package be.garmevik.cru.event;

public class SearchClickedEvent {
    private String searchString;

    public SearchClickedEvent(String searchString) {
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
