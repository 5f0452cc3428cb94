/*
 * Builds contexts whose resources follow a given configuration; wrapLocale copies the current
 * configuration, swaps in one locale and passes it to wrapConfiguration, leaving the passed
 * context untouched.
 */
package com.solravel.promossmartband.Utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ConfigurationWrapper {
    private ConfigurationWrapper(){}
    public static Context wrapConfiguration(Context context, Configuration config) {
        return context.createConfigurationContext(config);
    }
    public static Context wrapLocale(Context context, Locale locale) {
        // Copying first keeps every other setting, such as density and orientation, and avoids
        // changing the configuration object the resources share.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return wrapConfiguration(context, config);
    }
}
