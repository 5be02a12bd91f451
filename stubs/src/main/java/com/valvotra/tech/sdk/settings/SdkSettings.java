// Stand-in for the tech sdk library: reads the SDK's settings store.
package com.valvotra.tech.sdk.settings;

import com.valvotra.tech.sdk.bean.HttpConnectionConfig;
import com.valvotra.tech.sdk.bean.ProjectConfig;

public final class SdkSettings {

    private static final SdkSettings INSTANCE = new SdkSettings();

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public ProjectConfig getProjectConfig() {
        return SettingsManager.getInstance().projectConfig;
    }

    public HttpConnectionConfig getHttpConnectionConfig() {
        return SettingsManager.getInstance().httpConfig;
    }
}
