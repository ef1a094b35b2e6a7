package be.garmevik.cru.event;

/**
 * Event posted when a favourite call succeeded: true when the card was added, false when removed
 */
public class FavoriteEvent {

    private final boolean favorited;

    public FavoriteEvent(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isFavorited() {
        return favorited;
    }
}
