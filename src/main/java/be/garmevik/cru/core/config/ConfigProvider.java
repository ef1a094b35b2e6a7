/*
 * Supplies the store id and self-scan webservice URL from the establishments stored in the
 * database. Each getter loads all establishments through getEstablishments and asks the selector
 * for the current one, so every call repeats the database read and the Wi-Fi lookup. A
 * NetworkException is printed and turned into a null result.
 */
package be.garmevik.cru.core.config;

import android.content.Context;

import be.garmevik.cru.R;
import be.garmevik.cru.core.IEstablishmentSelector;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.exception.NetworkException;

import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

import java.util.Vector;

/**
 * Config is read from the establishments saved in the db.
 */
public class ConfigProvider implements IConfigProvider {

    private final IEstablishmentSelector mEstablishmentSelector;
    private final SwitchableDataBaseManager mDb;
    private final Context mContext;

    public ConfigProvider(SwitchableDataBaseManager db, IEstablishmentSelector establishmentSelector, Context context) {
        mEstablishmentSelector = establishmentSelector;
        mDb = db;
        mContext = context;
    }

    public Vector<Establishment> getEstablishments() {
        // Unchecked cast of the repository result; each call queries the current database manager
        // again.
        return (Vector<Establishment>) mDb.getCurrentDataBaseManager().getRepository(Establishment.class).findAll();
    }

    @Override
    public String getStoreID() {
        String storeID = null;

        if ("mobileShopProd".toLowerCase().contains("inhouse")) {
            storeID = mContext.getString(R.string.store_id);
        } else {
            try {
                // A null result from the selector, as well as a NetworkException, leaves storeID
                // null.
                Establishment e = mEstablishmentSelector.getCurrentEstablishment(getEstablishments());
                if (e != null) {
                    storeID = e.getStore_id();
                }
            } catch (NetworkException nEx) {
                nEx.printStackTrace();
            }
        }

        return storeID;
    }

    @Override
    public String getSelfScanWebserviceUrl() {
        String selfScanWebServiceUrl = null;
        if ("mobileShopProd".toLowerCase().contains("inhouse")) {
            selfScanWebServiceUrl = mContext.getString(R.string.selfscanwebservice_url);
            if (selfScanWebServiceUrl.contains("{host}")) {
                try {
                    Establishment e = mEstablishmentSelector.getCurrentEstablishment(getEstablishments());
                    if (e != null) {
                        selfScanWebServiceUrl = selfScanWebServiceUrl.replace("{host}", e.getEstablishment_ip());
                    } else {
                        selfScanWebServiceUrl = null;
                    }
                } catch (NetworkException nEx) {
                    nEx.printStackTrace();
                    selfScanWebServiceUrl = null;
                }
            }
        } else {
            try {
                Establishment e = mEstablishmentSelector.getCurrentEstablishment(getEstablishments());
                if (e != null) {
                    // When the selector matched by store id, this is the build URL it wrote into
                    // the establishment.
                    selfScanWebServiceUrl = e.getScan_server();
                    if (!selfScanWebServiceUrl.startsWith("http://")) {
                        selfScanWebServiceUrl = "http://" + selfScanWebServiceUrl;
                    }
                }
            } catch (NetworkException nEx) {
                nEx.printStackTrace();
            }
        }

        return selfScanWebServiceUrl;
    }
}
