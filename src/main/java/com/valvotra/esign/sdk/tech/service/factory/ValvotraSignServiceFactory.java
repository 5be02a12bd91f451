package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.ValvotraSignService;
import com.valvotra.esign.sdk.tech.service.impl.ValvotraSignServiceImpl;

public class ValvotraSignServiceFactory {

	/**
	 * ValvotraSignServiceImpl is created on the first instance() call; the JVM initializes this
	 * holder only once.
	 */
	private static class ValvotraSignServiceHolder {
		private static final ValvotraSignService service = new ValvotraSignServiceImpl();
	}

	public static ValvotraSignService instance() {
		return ValvotraSignServiceHolder.service;
	}

}
