// Stand-in for the tech sdk library: reads the project config from the SDK's settings store.
package com.valvotra.tech.sdk.settings;

import com.valvotra.tech.sdk.bean.ProjectConfig;

public final class SettingsHolder {

    private static final SettingsHolder INSTANCE = new SettingsHolder();

    private SettingsHolder() {
    }

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public ProjectConfig getConfig() {
        return SettingsManager.getInstance().projectConfig;
    }
}
