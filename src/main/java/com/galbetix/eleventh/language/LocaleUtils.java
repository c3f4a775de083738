/*
 * Holds one process-wide Locale in a static field. setLocale stores it and makes it the JVM
 * default. The updateConfig overloads copy it into a screen's override configuration or into the
 * application's resources. With no locale set, both updateConfig calls do nothing.
 */
package com.galbetix.eleventh.language;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/** Keeps the chosen language and applies it to the application and to each screen. */
public class LocaleUtils {
    private static Locale sLocale;

    public static void setLocale(Locale locale) {
        sLocale = locale;
        if (sLocale != null) {
            Locale.setDefault(sLocale);
        }
    }

    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (sLocale != null) {
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            // applyOverrideConfiguration has to run before the wrapper's resources are first read,
            // which is why BaseActivity calls it from attachBaseContext.
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    public static void updateConfig(Application app, Configuration configuration) {
        if (sLocale != null) {
            Configuration config = new Configuration(configuration);
            config.setLocale(sLocale);
            Resources res = app.getBaseContext().getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
