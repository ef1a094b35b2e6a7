package be.garmevik.cru.event;

/**
 * Event posted when the grid needs to be shown
 */
public class ShowGridEvent {
}
