/*
 * Runs UserSignService and MobileService against the shared test platform, with one person account
 * as the signer. Each test signs fresh copies of SignKit's three-page PDF with localSignPDF or one
 * of its code-protected variants. It then checks the signature, the widget box or the image pages
 * through SignKit, and for some calls the platform log. The code-protected calls need a code that
 * is first sent through MobileService and then read back from the server with lastCode. Error
 * cases check only the returned error code.
 */
package com.valvotra.esign.sdk.tech.service;

import static com.valvotra.esign.sdk.tech.service.SignKit.PDF;
import static com.valvotra.esign.sdk.tech.service.SignKit.imagePages;
import static com.valvotra.esign.sdk.tech.service.SignKit.png;
import static com.valvotra.esign.sdk.tech.service.SignKit.pos;
import static com.valvotra.esign.sdk.tech.service.SignKit.stream;
import static com.valvotra.esign.sdk.tech.service.SignKit.verify;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.EvidenceGuideInfoBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFStreamBean;
import com.valvotra.esign.sdk.tech.bean.SignParamBean;
import com.valvotra.esign.sdk.tech.bean.result.CodeMultiSignResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.service.factory.MobileServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.UserSignServiceFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.PlatformServer;

class UserSignTest {

    private static final String MOBILE = "13800000000";
    private static PlatformServer server;
    private static String alice;
    private final UserSignService sign = UserSignServiceFactory.instance();
    private final MobileService mobile = MobileServiceFactory.instance();

    /**
     * Each test gets a fresh directory, so output names such as a.pdf never clash between tests.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void platform() {
        server = TestPlatform.server();
        // The account id that signs in every call; verify expects its certificate's CN to be
        // Alice.
        alice = TestPlatform.addPerson("Alice");
    }

    @Test
    void signTypesPutTheSealOnTheirPages() throws Exception {
        // Each row holds the sign type, the page string and the pages expected to show the seal.
        // The Key row gives page "1" but expects page 2, because the keyword stands on page 2 of
        // SignKit's PDF.
        Object[][] cases = {{SignType.Single, "2", Set.of(2)}, {SignType.Multi, "1,3", Set.of(1, 3)},
            {SignType.Edges, "1-3", Set.of(1, 2, 3)}, {SignType.Key, "1", Set.of(2)}};
        for (Object[] c : cases) {
            PosBean pos = pos((String) c[1], 80);
            pos.setKey("Party A");
            FileDigestSignResult r = sign.localSignPDF(alice, png(200, 100), stream(), pos, (SignType) c[0]);
            assertEquals(0, r.getErrCode(), r.getMsg());
            assertTrue(r.getSignDetailUrl().endsWith("?id=" + r.getSignServiceId()));
            verify(r.getStream(), "Alice");
            assertEquals(c[2], imagePages(r.getStream()), c[0].toString());
            // Every run signs the unchanged PDF, so the expected before-hash is always that of
            // PDF.
            SignKit.logged(r.getSignServiceId(), PDF, r.getStream());
        }
    }

    @Test
    void sealFormsAndPositionFlags() throws Exception {
        // SealBean JSON seal, written to a file, with the sign time under the seal
        PosBean pos = pos("1", 100);
        pos.setAddSignTime(true);
        FileDigestSignResult r = sign.localSignPDF(alice, SignKit.sealJson(png(200, 100)), file("t.pdf"), pos,
                SignType.Single);
        float[] rect = verify(Files.readAllBytes(Path.of(r.getDstFilePath())), "Alice");
        // Width 100 on a 2:1 image makes a seal 50 high; the box must be taller than that, which
        // leaves room for the sign time.
        assertTrue(rect[4] - rect[2] > 50);
        // a personal QR seal gets the detail URL's QR code beside it: 100x100 becomes 200x100
        pos = pos("1", 80);
        pos.setQrcodeSign(true);
        // The combined image is 200x100, so width 80 gives a height of 80*100/200 = 40 above y
        // 300.
        assertEquals(40, verify(sign.localSignPDF(alice, png(100, 100), stream(), pos, SignType.Single).getStream(),
                "Alice")[4] - 300, 0.01);
        // the square cancelling seal replaces the 2:1 one
        pos = pos("1", 80);
        pos.setCacellingSign(true);
        // A square image at width 80 gives a height of 80, where the 200x100 seal would give 40.
        assertEquals(80, verify(sign.localSignPDF(alice, png(200, 100), stream(), pos, SignType.Single).getStream(),
                "Alice")[4] - 300, 0.01);
        // no seal data: the default place, nothing drawn
        byte[] out = sign.localSignPDF(alice, null, stream(), null, null).getStream();
        // Page 1, a 2x2 box from (5,5) to (7,7).
        assertArrayEquals(new float[] {1, 5, 5, 7, 7}, verify(out, "Alice"), 0.01f);
        assertEquals(Set.of(), imagePages(out));
        // showImage stamps the logo on every page
        SignPDFStreamBean shown = stream();
        shown.setShowImage(true);
        out = sign.localSignPDF(alice, png(200, 100), shown, pos("2", 80), SignType.Single).getStream();
        verify(out, "Alice");
        assertEquals(Set.of(1, 2, 3), imagePages(out));
    }

    @Test
    void rulesCheckedBeforeSigning() throws Exception {
        String seal = png(200, 100);
        // pos() sets no keyword, so Key signing here is expected to give 2003.
        assertEquals(2003, sign.localSignPDF(alice, seal, stream(), pos("1", 80), SignType.Key).getErrCode());
        // An empty page string is expected to give 1035, and a non-numeric one ("x") to give 1016.
        assertEquals(1035, sign.localSignPDF(alice, seal, stream(), pos("", 80), SignType.Single).getErrCode());
        assertEquals(1016, sign.localSignPDF(alice, seal, stream(), pos("x", 80), SignType.Single).getErrCode());
        PosBean qr = pos("1,2", 80);
        qr.setQrcodeSign(true);
        // A QR seal with Multi placement over pages 1 and 2 is expected to give 8003.
        assertEquals(8003, sign.localSignPDF(alice, seal, stream(), qr, SignType.Multi).getErrCode());
        assertEquals(1037, sign.localSignPDF(alice, "bm90IGFuIGltYWdl", stream(), pos("1", 80), SignType.Single)
                .getErrCode());
        // width 0: the image's longer side, at most 159
        float[] rect = verify(sign.localSignPDF(alice, png(300, 150), stream(), pos("1", 0), SignType.Single)
                .getStream(), "Alice");
        // A 300x150 image at width 0 has a longer side of 300, capped to 159, so the box is 159
        // wide.
        assertEquals(159, rect[3] - rect[1], 0.01);
        SignPDFStreamBean lost = stream();
        lost.setDstPdfFile(dir.resolve("missing/out.pdf").toString());
        // The folder named missing is never created, so writing the output is expected to give
        // 8004.
        assertEquals(8004, sign.localSignPDF(alice, seal, lost, pos("1", 80), SignType.Single).getErrCode());
    }

    @Test
    void safeSigningNeedsThePlatformsCode() throws Exception {
        String seal = png(200, 100);
        verify(sign.simpleLocalSignPDF(alice, seal, stream(), pos("1", 80), SignType.Single).getStream(), "Alice");
        mobile.sendSignMobileCode(alice);
        String code = server.lastCode(alice);
        // The wrong code gives 1003, yet the same real code still signs on the next call, so a
        // failed attempt does not use it up.
        assertEquals(1003, sign.localSafeSignPDF(alice, seal, stream(), pos("1", 80), SignType.Single, wrong(code))
                .getErrCode());
        verify(sign.localSafeSignPDF(alice, seal, stream(), pos("1", 80), SignType.Single, code).getStream(),
                "Alice");
        // The code goes to the given mobile, but lastCode is still looked up by the account id.
        mobile.sendSignMobileCode3rd(alice, MOBILE);
        verify(sign.localSafeSignPDF3rd(alice, seal, stream(), pos("1", 80), SignType.Single, MOBILE,
                server.lastCode(alice)).getStream(), "Alice");
    }

    @Test
    void batchSigning() throws Exception {
        String seal = png(200, 100);
        // page 9 fails before the code is used, so the code still signs the next files
        mobile.sendSignMobileCode(alice);
        CodeMultiSignResult r = sign.localSafeMultiSignPDF(alice,
                List.of(item("bad.pdf", "9"), item("a.pdf", "1"), item("b.pdf", "2")), seal, server.lastCode(alice));
        assertEquals(0, r.getErrCode(), r.getMsg());
        assertEquals(2, r.getSuccessList().size());
        // Page 9 is not in the three-page PDF, so bad.pdf is expected to fail with 8001 while the
        // call as a whole returns 0.
        assertEquals(8001, r.getFailList().get(0).getErrCode());
        verify(Files.readAllBytes(dir.resolve("b.pdf")), "Alice");
        // a wrong code stops the batch
        mobile.sendSignMobileCode(alice);
        r = sign.localSafeMultiSignPDF(alice, List.of(item("c.pdf", "1"), item("d.pdf", "1")), seal,
                wrong(server.lastCode(alice)));
        assertEquals(1003, r.getErrCode());
        // A wrong code fails the whole call: there is no success list at all and no output file is
        // written.
        assertNull(r.getSuccessList());
        assertFalse(Files.exists(dir.resolve("d.pdf")));
        mobile.sendSignMobileCode3rd(alice, MOBILE);
        r = sign.localSafeMultiSignPDF3rd(alice, List.of(item("e.pdf", "1")), seal, MOBILE, server.lastCode(alice));
        assertEquals(1, r.getSuccessList().size());
        verify(Files.readAllBytes(dir.resolve("e.pdf")), "Alice");
        // The 51 entries are all the same bean and are expected to give 7005, with a literal code
        // that was never sent.
        assertEquals(7005, sign.localSafeMultiSignPDF(alice, Collections.nCopies(51, item("f.pdf", "1")), seal,
                "123456").getErrCode());
        // no seal data: the default place and type, as for one file; a seal with no place fails alone
        SignParamBean bare = item("g.pdf", "2");
        bare.setSignPos(null);
        bare.setSignType(null);
        mobile.sendSignMobileCode(alice);
        // With a null seal both entries are expected to sign, including bare, which has no
        // position and no type.
        r = sign.localSafeMultiSignPDF(alice, List.of(item("h.pdf", "2"), bare), null, server.lastCode(alice));
        assertEquals(2, r.getSuccessList().size());
        assertArrayEquals(new float[] {1, 5, 5, 7, 7}, verify(Files.readAllBytes(dir.resolve("h.pdf")), "Alice"),
                0.01f);
        // The failure is read from the fail list, not from the call's error code; the literal code
        // here was never sent.
        assertEquals(2008, sign.localSafeMultiSignPDF(alice, List.of(bare), seal, "123456").getFailList().get(0)
                .getErrCode());
    }

    @Test
    void evidenceGuideWithAndWithoutLicencePhoto() throws Exception {
        // Signed with no seal data only to get a sign service id for the evidence calls.
        String id = sign.localSignPDF(alice, null, stream(), null, null).getSignServiceId();
        EvidenceGuideInfoBean info = new EvidenceGuideInfoBean();
        info.setLoginIP("10.0.0.1");
        info.setSignIPList(List.of("10.0.0.2"));
        assertEquals(0, sign.saveEvidenceGuideInfo(id, info).getErrCode());
        // The same info is saved again with a licence photo added; both saves must return 0.
        info.setLicensePhoto(png(20, 20));
        assertEquals(0, sign.saveEvidenceGuideInfo(id, info).getErrCode());
    }

    private static String wrong(String code) {
        // The result always differs from code: it is 000000, or 111111 when code is itself 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }

    private SignPDFFileBean file(String dst) throws Exception {
        // Every call rewrites the same src.pdf with PDF, so all entries of a batch read one source
        // and write their own output.
        Path src = dir.resolve("src.pdf");
        Files.write(src, PDF);
        SignPDFFileBean file = new SignPDFFileBean();
        file.setSrcPdfFile(src.toString());
        file.setDstPdfFile(dir.resolve(dst).toString());
        return file;
    }

    private SignParamBean item(String dst, String page) throws Exception {
        SignParamBean item = new SignParamBean();
        item.setFileBean(file(dst));
        item.setSignPos(pos(page, 80));
        item.setSignType(SignType.Single);
        return item;
    }
}
