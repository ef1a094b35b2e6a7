/*
 * Turns Wi-Fi broadcasts into CruWifiStateEvent posts on an Otto bus. On each broadcast, onReceive
 * reads the current connection from WifiManager. It checks the SSID against the accepted_ssids
 * resource array through isAllowedSSID, then builds an event with that verdict and the latest scan
 * results. The receiver keeps the last event it built and posts only when the new one differs, so
 * repeated broadcasts with unchanged state reach subscribers once.
 */
package be.garmevik.cru.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import be.garmevik.cru.R;
import be.garmevik.cru.event.CruWifiStateEvent;

import com.squareup.otto.Bus;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    Bus mBus;
    /**
     * Last event built, kept for de-duplication; it is null until the first broadcast, so the
     * first event is always posted, and the comparison relies on CruWifiStateEvent's equals.
     */
    private CruWifiStateEvent mLatestEvent;


    public WifiBroadcastReceiver(Bus bus) {
        this.mBus = bus;
    }

    /**
     * Returns false for a null SSID, strips one pair of surrounding double quotes, then looks for
     * an exact, case-sensitive match; for example "\"Office\"" becomes Office and matches an array
     * entry Office.
     */
    public static boolean isAllowedSSID(Context context, String wifiSSID) {
        final String[] acceptedSSIDs = context.getResources().getStringArray(R.array.accepted_ssids);
        boolean result = false;

        if (wifiSSID != null) {

            // the reported SSID may be wrapped in double quotes
            if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"")) {
                wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
            }

            for (String s : acceptedSSIDs) {
                if (s.equals(wifiSSID)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        SupplicantState supState = wifiInfo.getSupplicantState();

        CruWifiStateEvent wfe;

        // The SSID is checked only once the supplicant handshake is COMPLETED; in any other state
        // the event is marked invalid with a null name but still carries the scan results.
        if(supState == SupplicantState.COMPLETED) {
            String wifiName = wifiInfo.getSSID();
            boolean valid = isAllowedSSID(context, wifiName);
            wfe = new CruWifiStateEvent(
                    valid, wifiName,
                    wifiManager.getScanResults()
            );

        } else {
            wfe = new CruWifiStateEvent(false, null,
                    wifiManager.getScanResults());
        }


        if(mLatestEvent == null || !mLatestEvent.equals(wfe)) {
            // Don't post the event if it's the same
            mBus.post(wfe);
        }

        mLatestEvent = wfe;
    }
}
