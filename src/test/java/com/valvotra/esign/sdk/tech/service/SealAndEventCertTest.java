package com.valvotra.esign.sdk.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import com.google.gson.JsonParser;
import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.EventBean;
import com.valvotra.esign.sdk.tech.bean.GraphicsBean;
import com.valvotra.esign.sdk.tech.bean.result.AddSealResult;
import com.valvotra.esign.sdk.tech.bean.result.EventCertResult;
import com.valvotra.esign.sdk.tech.bean.seal.OrganizeTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.PersonTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.esign.sdk.tech.impl.bean.output.EventFileAuthResultBean;
import com.valvotra.esign.sdk.tech.impl.model.GetFileSystemUrlModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.factory.EventCertServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.SealServiceFactory;
import com.valvotra.tech.sdk.adapter.ServiceAdapter;
import com.valvotra.tech.sdk.oss.OssServerType;
import com.valvotra.tech.sdk.utils.DigestHelper;
import com.valvotra.tgtext.util.XmlUtil;

import esign.utils.JsonHelper;
import esign.utils.constant.type.Color;

class SealAndEventCertTest {

    private static final String DEV = "dev-h6";
    private static final int RED = 0xff0000, BLUE = 0x0000ff, BLACK = 0x000000;
    private static final SealService seals = SealServiceFactory.instance();
    private static String person;
    private static String organize;

    @BeforeAll
    static void platform() {
        System.setProperty("java.awt.headless", "true");
        TestPlatform.server();
        person = TestPlatform.addPerson("Lin Yu");
        organize = TestPlatform.addOrganize("Harbour Trading Ltd");
    }

    @Test
    void templateSealIsDrawnPngOfTemplateSizeAndColour() throws Exception {
        assertInk(png(ok(seals.addTemplateSeal(person, PersonTemplateType.SQUARE, SealColor.RED))), 120, 120, RED);
        assertInk(png(ok(seals.addTemplateSeal(organize, OrganizeTemplateType.OVAL, SealColor.BLUE, "Contract", "0001"))),
                240, 160, BLUE);
    }

    @Test
    void deviceTemplateSealsAndTempStampComeAsSealXml() throws Exception {
        assertInk(xmlPng(ok(seals.addTemplateSeal(DEV, person, PersonTemplateType.RECTANGLE, SealColor.BLACK))), 160, 80, BLACK);
        assertInk(xmlPng(ok(seals.addTemplateSeal(DEV, organize, OrganizeTemplateType.STAR, SealColor.RED, "Finance", "42"))),
                200, 200, RED);
        GraphicsBean stamp = new GraphicsBean();
        stamp.setText("Received");
        stamp.setColor(Color.BLUE);
        assertInk(xmlPng(ok(seals.addTempStamp(DEV, person, stamp))), 160, 80, BLUE);
    }

    @Test
    void temporarySealsNeedAnIssuedCert() throws Exception {
        String certId = cert(seals.addEventCert(DEV, organize));
        assertInk(xmlPng(ok(seals.addTemporarySeal(DEV, organize, OrganizeTemplateType.STAR, SealColor.BLUE, "Temp", "7", certId))),
                200, 200, BLUE);
        assertInk(xmlPng(ok(seals.addTemporarySeal(DEV, person, PersonTemplateType.SQUARE, SealColor.RED, null, null, certId))),
                120, 120, RED);
        assertEquals(1004, seals.addTemporarySeal(DEV, person, PersonTemplateType.SQUARE, SealColor.RED, null, null, "nope")
                .getErrCode());
    }

    @Test
    void fileSealsAreRecolouredAndKept() throws Exception {
        // left half green ink, right half white, top row transparent
        BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        for (int y = 1; y < 10; y++) {
            for (int x = 0; x < 20; x++) {
                img.setRGB(x, y, x < 10 ? 0xff00ff00 : 0xffffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        String b64 = Base64.getEncoder().encodeToString(out.toByteArray());
        String certId = cert(seals.addEventCert(DEV, person));

        assertRecoloured(xmlPng(ok(seals.addFileSeal(DEV, person, "data:image/png;base64," + b64, SealColor.BLUE))), BLUE);
        assertRecoloured(xmlPng(ok(seals.addFileSeal(DEV, person, b64, SealColor.RED, certId))), RED);
        // this form names the account by the device id
        assertRecoloured(xmlPng(ok(seals.addFileSeal(person, b64, SealColor.BLACK, certId))), BLACK);
    }

    @Test
    void eventCertsAreIssuedForAccountsAndEvents() {
        EventCertService events = EventCertServiceFactory.instance();
        EventBean event = new EventBean();
        event.setObjects(List.of("contract-1.pdf"));
        event.setContent("signed by Lin Yu");
        String a = cert(seals.addEventCert(DEV, person));
        String b = cert(events.addEventCert(DEV, person));
        String c = cert(events.addEventCert(DEV, event));
        String d = cert(events.addEventCert(event));
        assertEquals(4, List.of(a, b, c, d).stream().distinct().count());
    }

    @Test
    void ossUploadMustMatchTheDeclaredMd5() throws Exception {
        GetFileSystemUrlModel model = (GetFileSystemUrlModel) ModelType.GetFileSystemUrl.model();
        model.setAgentType(OssServerType.ALI);
        model.setMd5(DigestHelper.md5("{\"content\":\"a\"}"));
        model.setContentType("application/octet-stream");
        model.setFileName("event");
        EventFileAuthResultBean auth = JsonHelper.fromJson(ServiceAdapter.getInstance().request(model),
                EventFileAuthResultBean.class);
        assertEquals(0, auth.getErrCode());
        assertEquals(1006, OssServerType.ALI.getProvider().upload(auth.getUrl(), "{\"content\":\"b\"}"));
        assertEquals(0, OssServerType.ALI.getProvider().upload(auth.getUrl(), "{\"content\":\"a\"}"));
    }

    @Test
    void missingColourOrDeviceIsRefusedBeforeAnyRequest() {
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
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        assertNotEquals(null, img);
        return img;
    }

    /** The picture inside SealBean JSON: base64 XML Seal/SealInfo/PictrueInfo/data. */
    private static BufferedImage xmlPng(String sealData) throws Exception {
        String xml = new String(Base64.getDecoder().decode(
                JsonParser.parseString(sealData).getAsJsonObject().get("data").getAsString()), StandardCharsets.UTF_8);
        Element data = XmlUtil.getChild(XmlUtil.getChild(XmlUtil.getChild(
                XmlUtil.parse(xml).getDocumentElement(), "SealInfo"), "PictrueInfo"), "data");
        return png(data.getTextContent());
    }

    private static void assertInk(BufferedImage img, int w, int h, int rgb) {
        assertEquals(w + "x" + h, img.getWidth() + "x" + img.getHeight());
        int ink = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y);
                if (p >>> 24 != 0) {
                    ink++;
                    assertEquals(rgb, p & 0xffffff, "pixel " + x + "," + y);
                }
            }
        }
        assertTrue(ink > w * h / 50 && ink < w * h / 2, "ink on a transparent background: " + ink);
    }

    private static void assertRecoloured(BufferedImage img, int rgb) {
        assertEquals("20x10", img.getWidth() + "x" + img.getHeight());
        assertEquals(0xff000000 | rgb, img.getRGB(3, 5));
        assertEquals(0xffffffff, img.getRGB(15, 5));
        assertEquals(0, img.getRGB(3, 0) >>> 24);
    }
}
