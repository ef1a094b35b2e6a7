package be.garmevik.cru.event;

/**
 * Event posted to indicate that the application needs to authenticate
 */
public class AuthenticationRequiredEvent {
}
