package be.garmevik.cru.core.config;

/**
 * Both methods run establishment selection on every call. Callers get null instead of an exception
 * when there is no network or no match.
 */
public interface IConfigProvider {

    /**
     * Returns the current store id.
     * in case of regular flavor: get this from saved establishment.
     * in case of inhouse flavor: get this from strings.xml
     * @return the current store id or null when there's no establishment
     */
    public String getStoreID();

    /**
     * Returns the url where to connect to the selfscan webservice.
     * In case of regular flavor: get this from the saved establishments.
     * When in inhouse flavor, the string.xml dictates the behavior.
     * "{host}" will be replaced with the IP of the current establishment.
     * @return the webservice url or null when there's no establishment
     */
    public String getSelfScanWebserviceUrl();
}
