package be.garmevik.cru.core;

import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.exception.NetworkException;

import java.util.Vector;

/**
 * The implementations shown return null when nothing matches and throw NetworkException when wifi
 * SSID or IP is unavailable.
 */
public interface IEstablishmentSelector {

    /**
     * Iterate all the establishments and pick the right one.
     * Goes over all the establishments to check each establishment ip range against the current ip.
     * @param allEstablishments all the establishments that are currently loaded in the db
     * @return the current establishment
     */
    public Establishment getCurrentEstablishment(Vector<Establishment> allEstablishments) throws NetworkException;
}
