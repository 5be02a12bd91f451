/*
 * Supplies one SelfSignServiceImpl as the SelfSignService, built when instance() first touches the
 * holder class; every later call returns that same object.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.SelfSignService;
import com.valvotra.esign.sdk.tech.service.impl.SelfSignServiceImpl;

public class SelfSignServiceFactory {

	private static class SelfSignServiceHolder {
		private static final SelfSignService service = new SelfSignServiceImpl();
	}

	public static SelfSignService instance() {
		return SelfSignServiceHolder.service;
	}

}
