package be.garmevik.cru.event;

/**
 * Posted when a navigation item is clicked; carries which one, inspiration or shopping.
 */
public class NavigationEvent {
    public enum NavigationEnum {
        inspiration, shopping
    }

    private NavigationEnum mNavigation;

    /**
     * @param navigation Which navigation item is clicked
     */
    public NavigationEvent(NavigationEnum navigation) {
        mNavigation = navigation;
    }

    /**
     * @return Which navigation item is clicked
     */
    public NavigationEnum getNavigation() {
        return mNavigation;
    }
}
