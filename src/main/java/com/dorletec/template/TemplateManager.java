package com.dorletec.template;

import android.content.Context;

/** Holds the app template's configuration (appconfig.json); refresh reads it again. */
public final class TemplateManager {
    public final Context context;
    public AppConfig config;

    public TemplateManager(Context context) {
        this.context = context;
        // The configuration is loaded once here and only reloaded by refresh.
        this.config = AppConfig.load(context);
    }

    /**
     * Holders of the previous AppConfig keep its old values.
     */
    public static void refresh(TemplateManager manager) {
        manager.config = AppConfig.load(manager.context);
    }
}
