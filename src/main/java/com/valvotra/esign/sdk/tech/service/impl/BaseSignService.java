/*
 * Sign-call parameter checks run in a fixed order. A null file, sign type or position fails at
 * once. Next comes the variant's own user, code or mobile check. The generic parameter validation
 * runs last, and only when the earlier steps pass.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFDocBean;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;

import esign.utils.exception.SdkException;

/**
 * Parameter checks of the user sign calls: each returns 0 when the parameters are valid, else the error
 * code to return.
 */
public class BaseSignService extends PdfSignServiceImpl {

    protected int validateSignParams(SignPDFDocBean file, SignType signType, PosBean signPos, String userId) {
        // A null file, sign type or position returns 2008 before any other check runs, so the
        // later checks can assume all three are present.
        if (file == null || signType == null || signPos == null) {
            return 2008;
        }
        return validateAfter(checkUserIdAndPosType(file, signType, signPos, userId), file, signType, signPos);
    }

    protected int validateSignParams(SignPDFDocBean file, SignType signType, PosBean signPos, String userId,
            String code) {
        if (file == null || signType == null || signPos == null) {
            return 2008;
        }
        return validateAfter(checkCodeAndUser(file, signType, signPos, userId, code), file, signType, signPos);
    }

    protected int validateSignParams(SignPDFDocBean file, SignType signType, PosBean signPos, String userId,
            String code, String mobile) {
        if (file == null || signType == null || signPos == null) {
            return 2008;
        }
        return validateAfter(checkMobileAndCode(file, signType, signPos, userId, code, mobile), file, signType,
                signPos);
    }

    /**
     * Returns the first non-zero code. validateParams runs only when errCode is 0, and an
     * SdkException it throws becomes its code, so every overload returns an int and never throws.
     */
    private int validateAfter(int errCode, SignPDFDocBean file, SignType signType, PosBean signPos) {
        if (errCode != 0) {
            return errCode;
        }
        try {
            return validateParams(file, signType, signPos);
        } catch (SdkException e) {
            return e.getCode();
        }
    }
}
