/*
 * Holds no data; only its type carries meaning to whoever receives it.
 */
package be.garmevik.cru.events;

public class CloseTutorialEvent {

	public CloseTutorialEvent() {
	}


}
