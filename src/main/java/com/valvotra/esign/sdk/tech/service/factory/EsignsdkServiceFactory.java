/*
 * Returns a single SdkServiceImpl typed as EsignsdkService; the nested holder class is initialized
 * by the JVM only when instance() first reads it.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.EsignsdkService;
import com.valvotra.esign.sdk.tech.service.impl.SdkServiceImpl;

public class EsignsdkServiceFactory {

	private static class EsignsdkServiceHolder {
		private static final EsignsdkService service = new SdkServiceImpl();
	}

	public static EsignsdkService instance() {
		return EsignsdkServiceHolder.service;
	}

}
