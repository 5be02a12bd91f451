/*
 * Hands out one shared PdfDocServiceImpl as the DocService, created lazily on the first instance()
 * call through a holder class.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.DocService;
import com.valvotra.esign.sdk.tech.service.impl.PdfDocServiceImpl;

public class DocServiceFactory {

	private static class DocServiceHolder {
		private static final DocService service = new PdfDocServiceImpl();
	}

	public static DocService instance() {
		return DocServiceHolder.service;
	}

}
