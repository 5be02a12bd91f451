/*
 * Declares creating an event certificate; the EventBean form without a devId is the only one not
 * deprecated.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.EventBean;
import com.valvotra.esign.sdk.tech.bean.result.EventCertResult;

public interface EventCertService {

    @Deprecated
    EventCertResult addEventCert(String devId, String accountUid);

    @Deprecated
    EventCertResult addEventCert(String devId, EventBean event);

    EventCertResult addEventCert(EventBean event);
}
