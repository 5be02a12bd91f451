/*
 * Request body of the AccountLogin call, holding the login type with the project's id and secret
 * and an equipId, each set through its own setter.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;
import esign.utils.modeladapter.model.constants.LoginType;

public class AccountLoginModel extends BaseModel {
    private LoginType login;
    private String projectId;
    private String projectSecret;
    private String equipId;

    public void setLogin(LoginType login) {
        this.login = login;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectSecret(String projectSecret) {
        this.projectSecret = projectSecret;
    }

    public void setEquipId(String equipId) {
        this.equipId = equipId;
    }
}
