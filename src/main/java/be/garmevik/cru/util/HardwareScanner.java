package be.garmevik.cru.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import be.garmevik.cru.data.DataWedge;
import be.garmevik.cru.view.scanner.callback.ScanCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards the barcodes read by a device's built-in scanner, delivered by DataWedge as
 * broadcasts with action DataWedge.ACTION_DATAWEDGE_RECEIVER, to its listeners. The receiver is
 * registered only while there is at least one listener.
 */
public class HardwareScanner {

    private final Context mContext;
    private final List<ScanCallback> mListeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String barcode = intent.getStringExtra(DataWedge.DATA_STRING_TAG);
            String source = intent.getStringExtra(DataWedge.SOURCE_TAG);
            // Only barcode reads: magnetic stripe reads carry another source.
            if (!TextUtils.isEmpty(barcode) && (source == null || DataWedge.SCANNER_SOURCE.equals(source))) {
                for (ScanCallback listener : mListeners) {
                    listener.barcodeScanned(barcode);
                }
            }
        }
    };

    public HardwareScanner(Context context) {
        mContext = context;
    }

    public void addScanListener(ScanCallback listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            IntentFilter filter = new IntentFilter(DataWedge.ACTION_DATAWEDGE_RECEIVER);
            // The broadcasts come from the DataWedge service, another app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
        }
    }

    public void removeScanListener(ScanCallback listener) {
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
