package be.garmevik.cru.event;

/**
 * Event posted to indicate that the product detail needs to be shown
 */
public class ShowProductDetailEvent {
}
