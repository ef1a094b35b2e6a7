/*
 * Wraps another selector: when the selectedestablishment_ip resource is non-empty, returns the
 * first establishment whose IP equals it ignoring case, and otherwise hands the same list to the
 * inner selector.
 */
package be.garmevik.cru.core;

import android.content.Context;

import be.garmevik.cru.R;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.exception.NetworkException;

import java.util.Vector;

/**
 * Will check if {@link R.string}.selectedestablishment_ip matches an establishment.
 */
public class FixedEstablishmentSelector implements IEstablishmentSelector {

    private final IEstablishmentSelector mInnerEstablishmentSelector;
    private final Context mContext;

    public FixedEstablishmentSelector(IEstablishmentSelector innerEstablishmentSelector, Context context) {
        mInnerEstablishmentSelector = innerEstablishmentSelector;
        mContext = context;
    }

    @Override
    public Establishment getCurrentEstablishment(Vector<Establishment> allEstablishments) throws NetworkException {
        String selectedEstablishmentIp = mContext.getString(R.string.selectedestablishment_ip);

        // Unlike the inner selector this is an exact string match, not a segment pattern, and it
        // needs no Wi-Fi information.
        if (selectedEstablishmentIp != null && selectedEstablishmentIp.length() > 0 && allEstablishments != null) {
            for (Establishment allEstablishment : allEstablishments) {
                if (selectedEstablishmentIp.equalsIgnoreCase(allEstablishment.getEstablishment_ip())) {
                    return allEstablishment;
                }
            }
        }

        // Reached on an empty resource, a null list or no match; the inner selector may still
        // throw NetworkException or return null.
        return mInnerEstablishmentSelector.getCurrentEstablishment(allEstablishments);
    }
}
