// Stand-in for the tech sdk library: entry point for seal requests made without a device.
package com.valvotra.tech.sdk.adapter;

import com.google.gson.JsonObject;

import esign.utils.exception.ServiceException;
import esign.utils.httpclient.PlatformClient;
import esign.utils.modeladapter.model.BaseModel;

public final class TechAdapter {

    private static final TechAdapter INSTANCE = new TechAdapter();

    private TechAdapter() {
    }

    public static TechAdapter getInstance() {
        return INSTANCE;
    }

    public JsonObject request(BaseModel model) throws ServiceException {
        return PlatformClient.get().post(model, null);
    }
}
