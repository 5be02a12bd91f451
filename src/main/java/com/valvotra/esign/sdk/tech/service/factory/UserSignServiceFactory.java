/*
 * Supplies one UserSignServiceImpl as the UserSignService; it is built when instance() first
 * touches the holder class, and every later call returns that same object.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.UserSignService;
import com.valvotra.esign.sdk.tech.service.impl.UserSignServiceImpl;

public class UserSignServiceFactory {

    private static class UserSignServiceHolder {
        private static final UserSignService service = new UserSignServiceImpl();
    }

    public static UserSignService instance() {
        return UserSignServiceHolder.service;
    }

}
