// Stand-in for the tech sdk library: writes the SDK's one settings store.
package com.valvotra.tech.sdk.settings;

import com.valvotra.tech.sdk.bean.HttpConnectionConfig;
import com.valvotra.tech.sdk.bean.ProjectConfig;
import com.valvotra.tech.sdk.bean.SignatureConfig;

public final class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    volatile ProjectConfig projectConfig;

    volatile HttpConnectionConfig httpConfig;

    volatile SignatureConfig signatureConfig;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void update(ProjectConfig config) {
        projectConfig = config;
    }

    public void update(HttpConnectionConfig config) {
        httpConfig = config;
    }

    public void update(SignatureConfig config) {
        signatureConfig = config;
    }
}
