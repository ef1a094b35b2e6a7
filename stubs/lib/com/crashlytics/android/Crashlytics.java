// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash reporting service, which is not
// served here. It reports nothing: start only notes through the LoggingService that it was called.
package com.crashlytics.android;

import android.content.Context;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
        ServiceProvider.get(LoggingService.class).log(Crashlytics.class.getName(),
                "Crashlytics stand-in: started, crashes are not reported");
    }
}
