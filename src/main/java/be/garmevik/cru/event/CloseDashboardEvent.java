package be.garmevik.cru.event;

/**
 * Event posted to indicate that the dashboard needs to be closed
 */
public class CloseDashboardEvent {
}
