/*
 * Hands out one shared AccountServiceImpl that is created on the first instance() call, because
 * the JVM initialises the nested holder class only when it is first used.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.AccountService;
import com.valvotra.esign.sdk.tech.service.impl.AccountServiceImpl;

public class AccountServiceFactory {

	private static class AccountServiceHolder {
		private static final AccountService service = new AccountServiceImpl();
	}

	public static AccountService instance() {
		return AccountServiceHolder.service;
	}

}
