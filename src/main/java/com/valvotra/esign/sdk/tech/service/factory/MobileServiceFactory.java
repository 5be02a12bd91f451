/*
 * Returns one MobileCodeServiceImpl as the MobileService, constructed lazily through a holder
 * class the first time instance() is called.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.MobileService;
import com.valvotra.esign.sdk.tech.service.impl.MobileCodeServiceImpl;

public class MobileServiceFactory {

	private static class MobileServiceHolder {
		private static final MobileService service = new MobileCodeServiceImpl();
	}

	public static MobileService instance() {
		return MobileServiceHolder.service;
	}

}
