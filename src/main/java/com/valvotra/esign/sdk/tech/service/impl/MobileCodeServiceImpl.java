/*
 * Sends signing verification codes for an account: by SMS to the account, by SMS to a given
 * third-party mobile, or by voice. Each active method checks its required arguments first and
 * returns an error-code result without calling out. It then fills the matching model from
 * ModelType, runs it through SdkAdapter, and parses the JSON reply into a Result. The deprecated
 * overloads ignore devId and delegate to the newer methods. ServiceException is logged and turned
 * into a Result, while other exceptions are not caught here.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.impl.model.SendCode3rdModel;
import com.valvotra.esign.sdk.tech.impl.model.SendMobileCodeModel;
import com.valvotra.esign.sdk.tech.impl.model.SendMobileVoiceModel;
import com.valvotra.esign.sdk.tech.service.MobileService;
import com.valvotra.tech.sdk.adapter.SdkAdapter;

import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.constant.type.CodeVerifyType;
import esign.utils.exception.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信验证码给手机发送
 */
public class MobileCodeServiceImpl implements MobileService {
    private static final Logger logger = LoggerFactory.getLogger(MobileCodeServiceImpl.class);

    /**
     * 给客户发送签署短信验证码
     *
     * @param accountUid 账号ID
     * @return SDK调用结果
     * @see #sendSignMobileCode
     */
    @Override
    @Deprecated
    public Result sendSignCode(String devId, String accountUid) {
        // devId is dropped; only the account id reaches the request.
        return sendSignMobileCode(accountUid);
    }

    /**
     * 给指定的第三方手机发送签署短信验证码
     *
     * @param accountUid 账号ID
     * @param mobile     手机号码
     * @return SDK调用结果
     * @see #sendSignMobileCode3rd
     */
    @Override
    @Deprecated
    public Result sendSignCode3rd(String devId, String accountUid, String mobile) {
        // devId is dropped here too. The call goes through the two-argument overload, so isInland
        // ends up true.
        return sendSignMobileCode3rd(accountUid, mobile);
    }

    /**
     * 通过语音方式给用户发送签署验证码
     *
     * @param accountUid 账号ID
     * @return SDK调用结果
     * @see #sendSignMobileVoice
     */
    @Override
    @Deprecated
    public Result sendMobileVoice(String devId, String accountUid) {
        // devId is dropped as well.
        return sendSignMobileVoice(accountUid);
    }

    /**
     * 给客户发送签署短信验证码
     *
     * @param accountId 账号ID
     * @return SDK调用结果
     */
    @Override
    public Result sendSignMobileCode(String accountId) {
        try {
            // An empty account id returns code 1025 before any model is built.
            if (StringHelper.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, Result.class);
            }
            SendMobileCodeModel model = (SendMobileCodeModel) ModelType.SendMobileCode.model();
            model.setAccountUid(accountId);
            // The SIGN type marks this SMS code as one for signing.
            model.setType(CodeVerifyType.SIGN);
            return JsonHelper.fromJson(SdkAdapter.getInstance().execute(model), Result.class);
        } catch (ServiceException e) {
            logger.error("send sign code failed. code:{}, msg:{}", e.getErrCode(), e.getMessage());
            return ResultBuilder.ofServiceException(e, Result.class);
        }
    }

    /**
     * 给指定的第三方手机发送签署短信验证码
     *
     * @param accountId 账号ID
     * @param mobile    手机号码
     * @return SDK调用结果
     */
    @Override
    public Result sendSignMobileCode3rd(String accountId, String mobile) {
        // The mobile number is treated as domestic by default.
        return sendSignMobileCode3rd(accountId, mobile, true);
    }

    /**
     * 给指定的第三方手机发送签署短信验证码
     *
     * @param accountId 账号ID
     * @param mobile    手机号码
     * @param isInland  是否国内手机号码
     * @return SDK调用结果
     */
    @Override
    public Result sendSignMobileCode3rd(String accountId, String mobile, boolean isInland) {
        try {
            // The account is checked before the mobile number, so when both are empty the result
            // carries 1025, not 1021.
            if (StringHelper.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, Result.class);
            }
            if (StringHelper.isEmpty(mobile)) {
                return ResultBuilder.ofErrCode(1021, Result.class);
            }
            SendCode3rdModel model = (SendCode3rdModel) ModelType.SendCode3rd
                .model();
            model.setAccountUid(accountId);
            model.setMobile(mobile);
            // The isInland flag is stored on the model through its isInland(boolean) method.
            model.isInland(isInland);
            return JsonHelper.fromJson(SdkAdapter.getInstance().execute(model), Result.class);
        } catch (ServiceException e) {
            logger.error("send sign code failed. code:{}, msg:{}", e.getErrCode(), e.getMessage());
            return ResultBuilder.ofServiceException(e, Result.class);
        }
    }

    /**
     * 通过语音方式给用户发送签署验证码
     *
     * @param accountId 账号ID
     * @return SDK调用结果
     */
    @Override
    public Result sendSignMobileVoice(String accountId) {
        try {
            if (StringHelper.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, Result.class);
            }
            // The voice model gets only the account id. No CodeVerifyType is set on it, unlike the
            // SMS model.
            SendMobileVoiceModel model = (SendMobileVoiceModel) ModelType.SendMobileVoice
                .model();
            model.setAccountUid(accountId);
            return JsonHelper.fromJson(SdkAdapter.getInstance().execute(model), Result.class);
        } catch (ServiceException e) {
            logger.error("send sign voice code failed. code:{}, msg:{}", e.getErrCode(), e.getMessage());
            return ResultBuilder.ofServiceException(e, Result.class);
        }
    }
}
