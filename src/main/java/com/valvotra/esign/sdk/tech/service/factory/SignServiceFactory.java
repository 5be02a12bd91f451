/*
 * Returns a single SignServiceImpl typed as SignService; the nested holder class is initialized by
 * the JVM only when instance() first reads it.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.SignService;
import com.valvotra.esign.sdk.tech.service.impl.SignServiceImpl;

public class SignServiceFactory {

    private static class SignServiceHolder {
        private static final SignService service = new SignServiceImpl();
    }

    public static SignService instance() {
        return SignServiceHolder.service;
    }

}
