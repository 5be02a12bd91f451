/*
 * Returns one LocalPdf2ImageServiceImpl as the FileService, constructed lazily through a holder
 * class the first time instance() is called.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.FileService;
import com.valvotra.esign.sdk.tech.service.impl.LocalPdf2ImageServiceImpl;

public class FileServiceFactory {

	private static class FileServiceHolder {
		private static final FileService service = new LocalPdf2ImageServiceImpl();
	}

	public static FileService instance() {
		return FileServiceHolder.service;
	}

}
