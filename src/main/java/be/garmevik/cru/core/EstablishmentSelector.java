/*
 * Picks the stored establishment the device is in, judged from its current Wi-Fi connection.
 * getCurrentEstablishment reads the SSID and IPv4 address through getWifiIInformation, then walks
 * the list in order and returns the first establishment that either carries the build's store_id
 * or passes both an SSID test and a segment-by-segment IP comparison. It throws NetworkException
 * when no SSID or IP can be read, and returns null for a null or empty list or when nothing
 * matches.
 */
package be.garmevik.cru.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import be.garmevik.cru.R;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.exception.NetworkException;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Vector;

public class EstablishmentSelector implements IEstablishmentSelector {

    private final Context mContext;

    public EstablishmentSelector(Context context) {
        mContext = context;
    }

    @Override
    public Establishment getCurrentEstablishment(Vector<Establishment> allEstablishments) throws NetworkException {

        // get the current ip
        // for each establishment check if the ip range matches the current ip.

        if (allEstablishments != null && allEstablishments.size() > 0) {
            // In a InHouse flavor, return first establishment
            if ("mobileShopProd".toLowerCase().contains("inhouse")) {
                ServiceProvider.get(LoggingService.class).log(2, "InHouse Returning: " + allEstablishments.get(0));
                return allEstablishments.get(0);
            }

            // Wi-Fi is read only after the list check, so a null or empty list returns null
            // without touching the network.
            WifiInformation wifiInformation = getWifiIInformation();

            // No wifi information available: network error.
            if (wifiInformation.ssid == null || wifiInformation.ipAddress == null) {
                throw new NetworkException();
            }

            // Get the build store_id
            String storeID = mContext.getString(R.string.store_id);

            ServiceProvider.get(LoggingService.class).log(2, "Current wifi: ssid=" + wifiInformation.ssid + " ip=" + wifiInformation.ipAddress);

            for (Establishment establishment : allEstablishments) {

                // Same store id ? Return it !
                String currentStoreID = establishment.getStore_id();
                // A store id match wins before any Wi-Fi test and needs no SSID or IP match; it
                // also overwrites the passed establishment's scan server with the build URL, which
                // ConfigProvider later reads through getScan_server.
                if (currentStoreID != null && currentStoreID.equals(storeID)) {
                    // On the same store id, the url from the build is used.
                    establishment.setScan_server(mContext.getString(R.string.selfscanwebservice_url));

                    return establishment;
                }

                ServiceProvider.get(LoggingService.class).log(2, "Establishment wifi: ssid=" + establishment.getSsid() + " ip=" + establishment.getEstablishment_ip());

                String establishmentIp = establishment.getEstablishment_ip();

                if (establishmentIp != null) {

                    // If the SSID is allowed or the current SSID matches an establishment SSID, check the ip of the matching establishment.
                    if (isOnAllowedSSID(wifiInformation) || wifiInformation.ssid.replaceAll("\"", "").equalsIgnoreCase(establishment.getSsid())) {
                        String[] establishmentIpArray = establishmentIp.split("\\.");
                        String[] currentIpArray = wifiInformation.ipAddress.split("\\.");

                        boolean onNetwork = true;
                        int i = 0;

                        // Only compare the numbers
                        while (onNetwork && i < establishmentIpArray.length && i < currentIpArray.length) {
                            if (isNumber(establishmentIpArray[i])) {
                                onNetwork = establishmentIpArray[i].equals(currentIpArray[i]);
                                i++;
                            } else {
                                break;
                            }
                        }

                        if (onNetwork) {
                            ServiceProvider.get(LoggingService.class).log(2, "Returning: " + establishment);
                            return establishment;
                        }
                    }
                }
            }
        }

        return null;
    }

    private boolean isOnAllowedSSID(WifiInformation wifiInformation) {
        String allowedSSID = mContext.getString(R.string.allow_ssid);
        // An empty or missing allow_ssid resource turns this test off, and the comparison ignores
        // case.
        return wifiInformation != null && !TextUtils.isEmpty(wifiInformation.ssid) && !TextUtils.isEmpty(allowedSSID) && wifiInformation.ssid.equalsIgnoreCase(allowedSSID);
    }

    private boolean isNumber(String number) {
        // Segments produced by split on dots never contain a dot, so in practice only runs of
        // digits pass.
        return number.matches("\\d+(?:\\.\\d+)?");
    }

    protected WifiInformation getWifiIInformation() {
        Context context = mContext;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ssid = wifiInfo.getSSID();
        if (ssid != null) {
            ssid = ssid.replaceAll("\"", "");
        }

        String ipString = null;


        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ip = Integer.reverseBytes(ip);
        }

        // toByteArray gives the minimal two's-complement form, here C0 A8 01 0A; getByAddress
        // accepts only 4 or 16 bytes, and any other length throws, leaving ipString null.
        byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();

        try {
            ipString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("WIFIIP", "Unable to get host address.");
        }

        return new WifiInformation(ipString, ssid);
    }

    /**
     * Plain holder for the two values read from Wi-Fi; either may be null.
     */
    private class WifiInformation {
        public String ipAddress;
        public String ssid;

        public WifiInformation(String ipAddress, String ssid) {
            this.ipAddress = ipAddress;
            this.ssid = ssid;
        }
    }
}
