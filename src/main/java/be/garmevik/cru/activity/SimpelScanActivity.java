/*
 * Scans a barcode and hands it back to the calling activity. onCreate inflates the layout, binds
 * the scanner view and attaches a scan listener. A scan that passes the EAN-13 check is returned
 * under the extra scan_result with RESULT_OK, and the activity finishes. Any other scan shows an
 * alert, and both its OK button and cancelling it unpause the scanner. The scanner view is stopped
 * in onPause and started and unpaused again in onResume.
 */
package be.garmevik.cru.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import be.garmevik.cru.R;
import be.garmevik.cru.util.Validation;
import be.garmevik.cru.views.mobileScannerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import me.dm7.barcodescanner.zbar.Result;

public class SimpelScanActivity extends Activity {

    @InjectView(R.id.scannerview)
    mobileScannerView mScannerview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpel_scan);
        // Binding must come before loadListeners, which dereferences mScannerview.
        ButterKnife.inject(this);
        getActionBar().show();
        loadListeners();
    }

    private void loadListeners() {
        mScannerview.setScanListener(new mobileScannerView.ScanListener() {
            @Override
            public void onScanned(@NonNull final Result result) {

                String resultScan = result.getContents();
                // Only EAN-13 codes are accepted; every other format or content falls through to
                // the alert below.
                boolean isValid = Validation.isEAN13(resultScan);

                if (isValid) {

                    Intent intent = new Intent();
                    // The caller reads the scanned code from this scan_result extra in its
                    // activity result.
                    intent.putExtra("scan_result", resultScan);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    // invalid barcode: tell the user and resume scanning once the dialog is closed
                    AlertDialog.Builder builder = new AlertDialog.Builder(SimpelScanActivity.this);
                    builder.setMessage(getString(R.string.registration_alert_customerbarcodeinvalid))
                            .setPositiveButton(getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mScannerview.unpauseScan();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    mScannerview.unpauseScan();
                                }
                            }).show();

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on every pause and starting again in onResume keeps the scanner running only
        // while the activity is in the foreground.
        mScannerview.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerview != null) {
            mScannerview.start();
            // Unpausing after start lets scanning continue if the activity left the foreground
            // while the invalid-barcode alert held the scanner paused.
            mScannerview.unpauseScan();
        }
    }
}
