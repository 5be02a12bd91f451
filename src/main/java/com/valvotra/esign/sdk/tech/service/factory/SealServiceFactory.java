/*
 * Hands out one shared SealServiceImpl as the SealService, created lazily on the first instance()
 * call through a holder class.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.SealService;
import com.valvotra.esign.sdk.tech.service.impl.SealServiceImpl;

public class SealServiceFactory {

	private static class SealServiceHolder {
		private static final SealService service = new SealServiceImpl();
	}

	public static SealService instance() {
		return SealServiceHolder.service;
	}

}
