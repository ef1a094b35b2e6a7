/*
 * Base for frame-layout scanner views. Subclasses implement the start, stop, pauseScan and
 * unpauseScan controls. mScanCallback is a protected field that subclasses can read when reporting
 * scans.
 */
package be.garmevik.cru.view.scanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import be.garmevik.cru.view.InjectableFrameLayout;
import be.garmevik.cru.view.scanner.callback.ScanCallback;

public abstract class AbstractScannerView extends InjectableFrameLayout {

    protected ScanCallback mScanCallback;

    public AbstractScannerView(Context context){
        super(context);
    }

    public AbstractScannerView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setCallback(@NonNull ScanCallback scanCallback){

    }

    public abstract void stop();

    public abstract void start();

    public abstract void pauseScan();

    public abstract void unpauseScan();

}
