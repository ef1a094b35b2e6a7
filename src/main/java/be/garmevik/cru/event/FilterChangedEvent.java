package be.garmevik.cru.event;

/**
 * Event posted to indicate that the filters have changed
 */
public class FilterChangedEvent {
}
