package be.garmevik.cru.provider;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.config.IConfigProvider;
import be.garmevik.cru.manager.SelfscanManager;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dependency injection provider class for the selfscan SDK.
 */

@Module(injects = ShoppingViewModel.class, complete = false, library = true)
public class SDKProvider {

    private ApplicationController mApplication;

    /**
     * The application serves as the SDK's context, as the source of the version, and as the
     * context of SelfscanManager.
     */
    public SDKProvider(ApplicationController application) {
        this.mApplication = application;
    }

    /**
     * Creates and makes available a singleton instance of Selfscan Sdk Manager.
     *
     * @return singleton instance of Selfscan sdk manager
     */
    @Provides
    @NonNull
    @Singleton
    public SelfscanManager provideSelfscanManager(IConfigProvider configProvider) {
        // The shared SDK instance is created first; the two sharedInstance() calls below read it.
        // Because the method is @Singleton, this runs once per object graph.
        MDCSelfscan.createSharedInstance(mApplication, getAppVersion());
        MDCSelfscan.sharedInstance().setLoggerLevel(MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
        return new SelfscanManager(mApplication, MDCSelfscan.sharedInstance(), configProvider);
    }

    /**
     * @return the app version name of the installed package, or "0.0" if it cannot be found.
     */
    @NonNull
    private String getAppVersion() {
        String version;
        try {
            // Flag 0 requests no extra package details, since only versionName is read.
            version = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is only logged. The "0.0" fallback below lets SDK setup go on
            // instead of failing.
            e.printStackTrace();
            version = "0.0";
        }
        return version;
    }

}
