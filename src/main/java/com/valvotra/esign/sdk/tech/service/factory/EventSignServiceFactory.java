/*
 * Supplies one EventSignServiceImpl as the EventSignService, built when instance() first touches
 * the holder class; every later call returns that same object.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.EventSignService;
import com.valvotra.esign.sdk.tech.service.impl.EventSignServiceImpl;

public class EventSignServiceFactory {

	private static class EventSignServiceHolder {
		private static final EventSignService service = new EventSignServiceImpl();
	}

	public static EventSignService instance() {
		return EventSignServiceHolder.service;
	}

}
