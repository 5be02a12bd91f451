/*
 * Signs sample PDFs through SignKit, first as the project itself and then with an event
 * certificate. Each result is verified against an expected name, and imagePages checks which page
 * carries the seal image. The shared server must be up before signing. The sign-by-seal-id call
 * reads the seal id that the preceding addTemplateSeal stored on the server, so those two calls
 * must stay in that order.
 */
package com.valvotra.esign.sdk.tech.service;

import static com.valvotra.esign.sdk.tech.service.SignKit.imagePages;
import static com.valvotra.esign.sdk.tech.service.SignKit.png;
import static com.valvotra.esign.sdk.tech.service.SignKit.pos;
import static com.valvotra.esign.sdk.tech.service.SignKit.stream;
import static com.valvotra.esign.sdk.tech.service.SignKit.verify;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.EventBean;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.bean.seal.PersonTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.service.factory.EventCertServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.EventSignServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.SealServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.SelfSignServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.ValvotraSignServiceFactory;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlatformServer;

/** Signing as the project itself (a stored seal, given seal data, the proved seal) and with an event certificate. */
class OtherSignTest {

    /**
     * Name expected in project signatures: the word Project followed by the project id.
     */
    private static final String PROJECT = "Project " + TestPlatform.PROJECT_ID;
    private static PlatformServer server;

    @BeforeAll
    static void platform() {
        server = TestPlatform.server();
    }

    @Test
    void selfSignBySealIdAndBySealData() throws Exception {
        String bob = TestPlatform.addPerson("Bob");
        assertEquals(0, SealServiceFactory.instance().addTemplateSeal(bob, PersonTemplateType.SQUARE, SealColor.RED)
                .getErrCode());
        // pos("2", 80) places the seal on page 2, and imagePages must then find an image there and
        // nowhere else.
        FileDigestSignResult r = SelfSignServiceFactory.instance().localSignPdf(stream(), pos("2", 80),
                server.lastSealId(), SignType.Single);
        verify(r.getStream(), PROJECT);
        assertEquals(Set.of(2), imagePages(r.getStream()));
        // PNG bytes are passed in place of a seal id, so the seal picture comes straight from the
        // given data.
        r = SelfSignServiceFactory.instance().localSignPdf(stream(), pos("3", 80), png(200, 100), SignType.Single);
        verify(r.getStream(), PROJECT);
        assertEquals(Set.of(3), imagePages(r.getStream()));
    }

    @Test
    void valvotraSignUsesTheProvedSeal() throws Exception {
        FileDigestSignResult r = ValvotraSignServiceFactory.instance().localSignPdf(stream(), pos("1", 80),
                SignType.Single);
        verify(r.getStream(), PROJECT);
        assertEquals(Set.of(1), imagePages(r.getStream()));
    }

    @Test
    void eventSignUsesTheEventCertificate() throws Exception {
        EventBean event = new EventBean();
        event.setContent("contract 42");
        event.setObjects(List.of("Bob"));
        // Signing uses the certificate issued for this event, and verify expects the event content
        // as the name.
        String certId = EventCertServiceFactory.instance().addEventCert(event).getCertId();
        FileDigestSignResult r = EventSignServiceFactory.instance().localSignPDFByEvent(certId, png(200, 100),
                stream(), pos("1", 80), SignType.Single);
        verify(r.getStream(), "contract 42");
        // SignKit.logged receives the sign service id, the unsigned sample PDF and the signed
        // stream.
        SignKit.logged(r.getSignServiceId(), SignKit.PDF, r.getStream());
    }
}
