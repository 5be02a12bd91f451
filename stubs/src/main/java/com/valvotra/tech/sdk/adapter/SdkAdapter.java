// Stand-in for the tech sdk library: entry point for account and verification-code requests.
package com.valvotra.tech.sdk.adapter;

import com.google.gson.JsonObject;

import esign.utils.exception.ServiceException;
import esign.utils.httpclient.PlatformClient;
import esign.utils.modeladapter.model.BaseModel;

public final class SdkAdapter {

    private static final SdkAdapter INSTANCE = new SdkAdapter();

    private SdkAdapter() {
    }

    public static SdkAdapter getInstance() {
        return INSTANCE;
    }

    public JsonObject execute(BaseModel model) throws ServiceException {
        return PlatformClient.get().post(model, null);
    }
}
