/*
 * Request of GetProvedSeal, carrying only a projectId.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class GetProvedSealModel extends BaseModel {
    private String projectId;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
