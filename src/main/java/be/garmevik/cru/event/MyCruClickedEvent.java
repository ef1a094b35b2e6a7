package be.garmevik.cru.event;

/**
 * Event posted when my cru is pressed
 */
public class MyCruClickedEvent {
}
