/*
 * Carries a snapshot of Wi-Fi state: whether the device is connected, the current SSID and the
 * scan results. All three are fixed at construction and read through getters. Equality compares
 * all three values.
 */
package be.garmevik.cru.event;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.List;

public class CruWifiStateEvent {
    private boolean connected;
    private String currentSSID;
    private List<ScanResult> scanResults;

    public CruWifiStateEvent(boolean connected, String currentSSID, List<ScanResult> scanResults) {
        this.connected = connected;
        this.currentSSID = currentSSID;
        this.scanResults = scanResults;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentSSID() {
        return currentSSID;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof CruWifiStateEvent) {
            CruWifiStateEvent event = (CruWifiStateEvent) o;
            // The flags must match and the SSIDs must match, with TextUtils.equals treating two
            // nulls as equal. The scan lists must be both null or equal by List.equals, so a null
            // list against a non-null one gives false. The two null checks before it keep the
            // final equals call from running on a null list.
            result = this.connected == event.connected && TextUtils.equals(this.currentSSID, event.currentSSID)
                    && (!(this.scanResults == null && event.scanResults != null)) && (!(this.scanResults != null && event.scanResults == null))
                    && (this.scanResults == null && event.scanResults == null
                    || this.scanResults.equals(event.scanResults));
        }
        return result;
    }
}
