// Stand-in for the tech sdk library: entry point for signing and document requests, configured from the settings store.
package com.valvotra.tech.sdk.adapter;

import com.google.gson.JsonObject;
import com.valvotra.tech.sdk.bean.HttpConnectionConfig;
import com.valvotra.tech.sdk.bean.ProjectConfig;
import com.valvotra.tech.sdk.settings.SdkSettings;

import esign.utils.exception.ServiceException;
import esign.utils.httpclient.HttpClientConfig;
import esign.utils.httpclient.HttpConfig;
import esign.utils.httpclient.PlatformClient;
import esign.utils.modeladapter.AddressRegistry;
import esign.utils.modeladapter.model.BaseModel;

public final class ServiceAdapter {

    private static final ServiceAdapter INSTANCE = new ServiceAdapter();

    private ServiceAdapter() {
    }

    public static ServiceAdapter getInstance() {
        return INSTANCE;
    }

    public static ServiceAdapter instance() {
        return INSTANCE;
    }

    public JsonObject request(BaseModel model) throws ServiceException {
        return PlatformClient.get().post(model, null);
    }

    public JsonObject send(BaseModel model) throws ServiceException {
        return PlatformClient.get().post(model, null);
    }

    public HttpConfig getHttpConfig() {
        return PlatformClient.get().getConfig();
    }

    public void register(Class<? extends Enum<?>> modelTypes) {
        AddressRegistry.register(modelTypes.getEnumConstants());
    }

    /**
     * Applies the stored http settings and project id to the client and loads the platform's
     * addresses from the stored API info URL.
     */
    public void reload() throws ServiceException {
        ProjectConfig project = SdkSettings.getInstance().getProjectConfig();
        HttpConnectionConfig http = SdkSettings.getInstance().getHttpConnectionConfig();
        HttpClientConfig config = new HttpClientConfig();
        if (http != null) {
            if (http.getRetry() != null) {
                config.setRetry(http.getRetry());
            }
            if (http.getProxyPort() != null) {
                config.setProxyIp(http.getProxyIp());
                config.setProxyPort(http.getProxyPort());
            }
            if (http.getHttpType() != null) {
                config.setHttpType(http.getHttpType().type());
            }
        }
        PlatformClient.get().setConfig(config);
        PlatformClient.get().setProject(project.getProjectId(), project.getProjectSecret());
        AddressRegistry.load(project.getItsmApiUrl());
    }
}
