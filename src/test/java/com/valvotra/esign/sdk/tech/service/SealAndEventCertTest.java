/*
 * Creates seals and event certificates for one person and one organisation account, then checks
 * the colour of every returned seal picture. Seals made without a device id come back as base64
 * PNG. The device forms return JSON whose data field holds base64 XML, with the PNG nested inside;
 * xmlPng unwraps it. assertInk then requires every non-transparent pixel to be exactly the
 * requested colour. The two accounts are created once and shared by all tests.
 */
package com.valvotra.esign.sdk.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import com.google.gson.JsonParser;
import com.valvotra.esign.sdk.tech.TestPdfs;
import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.EventBean;
import com.valvotra.esign.sdk.tech.bean.GraphicsBean;
import com.valvotra.esign.sdk.tech.bean.result.AddSealResult;
import com.valvotra.esign.sdk.tech.bean.result.EventCertResult;
import com.valvotra.esign.sdk.tech.bean.seal.OrganizeTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.PersonTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.esign.sdk.tech.service.factory.EventCertServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.SealServiceFactory;
import com.valvotra.tgtext.util.XmlUtil;

import esign.utils.constant.type.Color;

class SealAndEventCertTest {

    /**
     * Device id passed to the device-bound forms of the services.
     */
    private static final String DEV = "dev-h6";
    /**
     * Expected RGB with the alpha byte masked off, matching how assertInk compares pixels.
     */
    private static final int RED = 0xff0000, BLUE = 0x0000ff, BLACK = 0x000000;
    private static final SealService seals = SealServiceFactory.instance();
    private static String person;
    private static String organize;

    @BeforeAll
    static void platform() {
        // Set before any seal picture is decoded, so image handling runs without a display.
        System.setProperty("java.awt.headless", "true");
        TestPlatform.server();
        person = TestPlatform.addPerson("Lin Yu");
        organize = TestPlatform.addOrganize("Harbour Trading Ltd");
    }

    @Test
    void templateSealIsDrawnPngOfTheAskedColour() throws Exception {
        // Plain template seals return base64 PNG directly, so png() decodes them without
        // unwrapping XML.
        assertInk(png(ok(seals.addTemplateSeal(person, PersonTemplateType.SQUARE, SealColor.RED))), RED);
        assertInk(png(ok(seals.addTemplateSeal(organize, OrganizeTemplateType.OVAL, SealColor.BLUE, "Contract", "0001"))),
                BLUE);
    }

    @Test
    void deviceTemplateSealsAndTempStampComeAsSealXml() throws Exception {
        assertInk(xmlPng(ok(seals.addTemplateSeal(DEV, person, PersonTemplateType.RECTANGLE, SealColor.BLACK))), BLACK);
        assertInk(xmlPng(ok(seals.addTemplateSeal(DEV, organize, OrganizeTemplateType.STAR, SealColor.RED, "Finance", "42"))),
                RED);
        GraphicsBean stamp = new GraphicsBean();
        stamp.setText("Received");
        stamp.setColor(Color.BLUE);
        assertInk(xmlPng(ok(seals.addTempStamp(DEV, person, stamp))), BLUE);
    }

    @Test
    void temporarySealsNeedAnIssuedCert() throws Exception {
        // The temporary seals below take this certificate id; an unknown id gives 1004.
        String certId = cert(seals.addEventCert(DEV, organize));
        assertInk(xmlPng(ok(seals.addTemporarySeal(DEV, organize, OrganizeTemplateType.STAR, SealColor.BLUE, "Temp", "7", certId))),
                BLUE);
        // The person form passes null for the two text arguments that the organisation form fills.
        assertInk(xmlPng(ok(seals.addTemporarySeal(DEV, person, PersonTemplateType.SQUARE, SealColor.RED, null, null, certId))),
                RED);
        assertEquals(1004, seals.addTemporarySeal(DEV, person, PersonTemplateType.SQUARE, SealColor.RED, null, null, "nope")
                .getErrCode());
    }

    @Test
    void fileSealsTakeTheAskedColour() throws Exception {
        // The source image is a red 20x10 ellipse. The BLUE and BLACK cases therefore show that
        // the returned seal is recoloured to the requested colour.
        String b64 = Base64.getEncoder().encodeToString(TestPdfs.png(20, 10));
        String certId = cert(seals.addEventCert(DEV, person));
        // Both the data-URL form and bare base64 are accepted as the picture.
        assertInk(xmlPng(ok(seals.addFileSeal(DEV, person, "data:image/png;base64," + b64, SealColor.BLUE))), BLUE);
        assertInk(xmlPng(ok(seals.addFileSeal(DEV, person, b64, SealColor.RED, certId))), RED);
        // this form names the account by the device id
        assertInk(xmlPng(ok(seals.addFileSeal(person, b64, SealColor.BLACK, certId))), BLACK);
    }

    @Test
    void eventCertsAreIssuedForAccountsAndEvents() {
        EventCertService events = EventCertServiceFactory.instance();
        EventBean event = new EventBean();
        event.setObjects(List.of("contract-1.pdf"));
        event.setContent("signed by Lin Yu");
        cert(seals.addEventCert(DEV, person));
        cert(events.addEventCert(DEV, person));
        cert(events.addEventCert(DEV, event));
        cert(events.addEventCert(event));
    }

    @Test
    void missingColourOrDeviceIsRefusedBeforeAnyRequest() {
        // A null colour gives 9005, and an empty device id gives 9004 for both seals and event
        // certificates.
        assertEquals(9005, seals.addTemplateSeal(person, PersonTemplateType.SQUARE, null).getErrCode());
        assertEquals(9005, seals.addFileSeal(DEV, person, "AAAA", null).getErrCode());
        assertEquals(9004, seals.addTemplateSeal("", person, PersonTemplateType.SQUARE, SealColor.RED).getErrCode());
        assertEquals(9004, EventCertServiceFactory.instance().addEventCert("", person).getErrCode());
    }

    private static String ok(AddSealResult r) {
        assertEquals(0, r.getErrCode(), r.getMsg());
        return r.getSealData();
    }

    private static String cert(EventCertResult r) {
        assertEquals(0, r.getErrCode(), r.getMsg());
        assertFalse(r.getCertId() == null || r.getCertId().isEmpty());
        return r.getCertId();
    }

    private static BufferedImage png(String b64) throws Exception {
        // The MIME decoder tolerates line breaks in the base64 text, which the basic decoder
        // rejects.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        assertNotEquals(null, img);
        return img;
    }

    /** The picture inside SealBean JSON: base64 XML Seal/SealInfo/PictrueInfo/data. */
    private static BufferedImage xmlPng(String sealData) throws Exception {
        // sealData is JSON whose data member is base64 of UTF-8 XML.
        String xml = new String(Base64.getDecoder().decode(
                JsonParser.parseString(sealData).getAsJsonObject().get("data").getAsString()), StandardCharsets.UTF_8);
        // Walks from the document element through SealInfo and PictrueInfo to data, whose text is
        // itself base64 PNG.
        Element data = XmlUtil.getChild(XmlUtil.getChild(XmlUtil.getChild(
                XmlUtil.parse(xml).getDocumentElement(), "SealInfo"), "PictrueInfo"), "data");
        return png(data.getTextContent());
    }

    /** Every opaque pixel is the asked colour, and there is ink. */
    private static void assertInk(BufferedImage img, int rgb) {
        int ink = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                // The unsigned shift leaves the alpha byte as 0 to 255. For example, 0x80ff0000
                // gives 128 and counts as ink, while 0x00ffffff gives 0 and is skipped.
                if (p >>> 24 != 0) {
                    ink++;
                    assertEquals(rgb, p & 0xffffff, "pixel " + x + "," + y);
                }
            }
        }
        // Without this, an all-transparent image would pass because no pixel was checked.
        assertTrue(ink > 0);
    }
}
