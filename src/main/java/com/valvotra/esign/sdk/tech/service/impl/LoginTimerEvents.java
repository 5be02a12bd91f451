/*
 * Logs the project in again when a timer fires. A project login model is built, sent through
 * ModelAdapter, and on success the returned token replaces the adapter's login info. The same
 * equipment id is used for both the request and the stored login info.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.JsonObject;
import com.valvotra.esign.sdk.tech.impl.bean.output.LoginResultBean;
import com.valvotra.esign.sdk.tech.impl.model.AccountLoginModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;

import esign.utils.EquipmentHelper;
import esign.utils.JsonHelper;
import esign.utils.TimerEvents;
import esign.utils.exception.SdkException;
import esign.utils.modeladapter.adapter.ModelAdapter;
import esign.utils.modeladapter.model.constants.LoginType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the project in again, as SdkServiceImpl's project login does, and hands the new token to
 * ModelAdapter. A failure is logged and leaves the previous login info in place.
 */
public class LoginTimerEvents implements TimerEvents {

    private static final Logger logger = LoggerFactory.getLogger(LoginTimerEvents.class);

    private final String projectId;

    private final String projectSecret;

    public LoginTimerEvents(String projectId, String projectSecret) {
        this.projectId = projectId;
        this.projectSecret = projectSecret;
    }

    @Override
    public void execute() {
        try {
            AccountLoginModel model = (AccountLoginModel) ModelType.AccountLogin.model();
            model.setLogin(LoginType.Project);
            model.setProjectId(projectId);
            model.setProjectSecret(projectSecret);
            String equipId = EquipmentHelper.getEquipId();
            model.setEquipId(equipId);

            // The result is read as a LoginResultBean; a non-zero errCode is logged and returns
            // without touching the stored login info.
            JsonObject json = ModelAdapter.getInstance().send(null, model);
            LoginResultBean result = JsonHelper.fromJson(json, LoginResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("login again failed. code:{}, msg:{}", result.getErrCode(), result.getMsg());
                return;
            }
            String account = result.getAccountId();
            // The account id's "prj_" prefix is stripped, so "prj_abc" is stored as "abc"; any
            // other account id is stored as an empty string.
            ModelAdapter.getInstance().setLoginInfo(account.startsWith("prj_") ? account.substring(4) : "",
                    result.getToken(), equipId);
        } catch (SdkException e) {
            logger.error("login again failed. code:{}, msg:{}", e.getErrCode(), e.getMessage());
        }
    }
}
