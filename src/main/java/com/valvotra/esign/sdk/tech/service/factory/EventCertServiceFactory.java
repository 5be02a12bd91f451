/*
 * Supplies one EventCertServiceImpl as the EventCertService; it is built when instance() first
 * touches the holder class, and every later call returns that object.
 */
package com.valvotra.esign.sdk.tech.service.factory;

import com.valvotra.esign.sdk.tech.service.EventCertService;
import com.valvotra.esign.sdk.tech.service.impl.EventCertServiceImpl;

public class EventCertServiceFactory {

	private static class EventCertServiceHolder {
		private static final EventCertService service = new EventCertServiceImpl();
	}

	public static EventCertService instance() {
		return EventCertServiceHolder.service;
	}

}
