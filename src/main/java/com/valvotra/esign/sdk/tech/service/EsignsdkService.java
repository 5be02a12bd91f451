/*
 * Declares SDK start-up. The current init takes project, HTTP and signature configs; the older
 * init, login and reloadConfig forms that take a projectId and secret are deprecated.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.result.LoginResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.tech.sdk.bean.HttpConnectionConfig;
import com.valvotra.tech.sdk.bean.ProjectConfig;
import com.valvotra.tech.sdk.bean.SignatureConfig;

public interface EsignsdkService {

    Result init(ProjectConfig projectConfig, HttpConnectionConfig httpConfig, SignatureConfig signConfig);

    @Deprecated
    Result init(String projectId, String projectSecret);

    @Deprecated
    LoginResult login();

    @Deprecated
    LoginResult login(String projectId, String projectSecret);

    @Deprecated
    Result reloadConfig(String projectId, String projectSecret);
}
