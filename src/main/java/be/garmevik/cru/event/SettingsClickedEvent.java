package be.garmevik.cru.event;

/**
 * Event posted when settings is pressed
 */
public class SettingsClickedEvent {

}
