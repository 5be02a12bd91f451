/*
 * Exercises TemplateSignServiceImpl on TestPdfs.form(). It fills the template's text fields from
 * TXT and signs named signature fields, from a file or a byte stream, with one signer or with
 * several. A person account, an organization account and a base64 PNG seal are made once. Each
 * test then builds fresh beans in its temporary directory. Results go through
 * TestPdfs.assertSigned, which returns the form so filled values can be read; one test also
 * matches the newest platform sign log.
 */
package com.valvotra.esign.sdk.tech.v3;

import static com.valvotra.esign.sdk.tech.TestPdfs.assertSigned;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.valvotra.esign.sdk.tech.TestPdfs;
import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFStreamBean;
import com.valvotra.esign.sdk.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestMultiSignResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.v3.service.impl.TemplateSignServiceImpl;
import com.valvotra.esign.sdk.tech.v3.service.sign.bean.SignatureSettings;
import com.valvotra.seal.template.type.OfficialImageType;
import com.valvotra.seal.template.type.PersonalImageType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateSignServiceTest {

    /**
     * Values for the template's text fields; name and date are read back to show that filling took
     * place.
     */
    private static final Map<String, Object> TXT = Map.of("name", "Lin Yu", "date", "2024-05-01");
    private static String person;
    private static String organize;
    private static String seal;
    private final TemplateSignServiceImpl service = new TemplateSignServiceImpl();

    @TempDir
    Path dir;

    @BeforeAll
    static void platform() throws Exception {
        // Set before any image work so that AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        TestPlatform.server();
        person = TestPlatform.addPerson("Lin Yu");
        organize = TestPlatform.addOrganize("Harbour Trading Ltd");
        seal = Base64.getEncoder().encodeToString(TestPdfs.png(200, 100));
    }

    private SignPDFFileBean fileBean() throws Exception {
        SignPDFFileBean bean = new SignPDFFileBean();
        // Each call rewrites form.pdf and points the output at signed.pdf, so all file beans in
        // one test share these two paths.
        bean.setSrcPdfFile(Files.write(dir.resolve("form.pdf"), TestPdfs.form()).toString());
        bean.setDstPdfFile(dir.resolve("signed.pdf").toString());
        return bean;
    }

    private SignPDFStreamBean streamBean() throws Exception {
        SignPDFStreamBean bean = new SignPDFStreamBean();
        bean.setStream(TestPdfs.form());
        bean.setFileName("form.pdf");
        return bean;
    }

    private static SignatureSettings settings(String account, String sealData) {
        SignatureSettings s = new SignatureSettings();
        s.setAccountId(account);
        s.setSealData(sealData);
        return s;
    }

    private Map<String, SignatureSettings> templateSeals() {
        // Null seal data, so the seal is expected to come from the template type: STAR with the
        // hText for the organization, RECTANGLE for the person.
        SignatureSettings official = settings(organize, null);
        official.setTemplateType(OfficialImageType.STAR);
        official.sethText("Contract");
        SignatureSettings personal = settings(person, null);
        personal.setTemplateType(PersonalImageType.RECTANGLE);
        // LinkedHashMap keeps sigA ahead of sigB, so the fields are handed over in a fixed order.
        Map<String, SignatureSettings> map = new LinkedHashMap<>();
        map.put("sigA", official);
        map.put("sigB", personal);
        return map;
    }

    @Test
    void singleFieldSignedFromFileAndStream() throws Exception {
        // The log count before the call, so the entry this call adds can be found by index.
        int before = TestPlatform.server().signLogs().size();
        SignPDFFileBean file = fileBean();
        FileDigestSignResult r = service.sign(person, seal, file, "sigA", TXT);
        assertEquals(0, r.getErrCode(), r.getMsg());
        AcroFields form = assertSigned(Files.readAllBytes(Path.of(r.getDstFilePath())), "sigA");
        assertEquals("Lin Yu", form.getField("name"));
        List<JsonObject> logs = TestPlatform.server().signLogs();
        assertEquals(before + 1, logs.size());
        // The entry at the old size is the one this call appended, as long as the logs grow in
        // order.
        JsonObject log = logs.get(before);
        assertEquals(r.getSignServiceId(), log.get("signServiceId").getAsString());
        assertEquals("form.pdf", log.get("docName").getAsString());
        // Only form.pdf and signed.pdf may remain in the directory after signing.
        assertEquals(2, Files.list(dir).count(), "temporary files are deleted");

        FileDigestSignResult s = service.streamSign(person, seal, streamBean(), "sigB", TXT);
        assertEquals(0, s.getErrCode(), s.getMsg());
        assertSigned(s.getStream(), "sigB");

        // A field name that the form lacks is expected to give 6013; the same seal string as in
        // UserSignTest gives 1037.
        assertEquals(6013, service.streamSign(person, seal, streamBean(), "nope", TXT).getErrCode());
        assertEquals(1037, service.sign(person, "bm90IGFuIGltYWdl", fileBean(), "sigA", TXT).getErrCode());
    }

    @Test
    void laterSignatureKeepsTheEarlierOne() throws Exception {
        FileDigestSignResult first = service.sign(person, seal, fileBean(), "sigA", TXT);
        assertEquals(0, first.getErrCode(), first.getMsg());
        SignPDFFileBean again = new SignPDFFileBean();
        again.setSrcPdfFile(first.getDstFilePath());
        again.setDstPdfFile(dir.resolve("twice.pdf").toString());
        // Signs the first call's output as the organization; assertSigned then expects both sigA
        // and sigB to be signed in the result.
        FileDigestSignResult second = service.sign(organize, seal, again, "sigB", TXT);
        assertEquals(0, second.getErrCode(), second.getMsg());
        assertSigned(Files.readAllBytes(Path.of(second.getDstFilePath())), "sigA", "sigB");
    }

    @Test
    void severalFieldsWithSealDataAndTemplates() throws Exception {
        Map<String, SignatureSettings> given = new LinkedHashMap<>();
        given.put("sigA", settings(person, seal));
        given.put("sigB", settings(organize, seal));
        FileDigestMultiSignResult r = service.mulitiSign(fileBean(), TXT, given);
        assertEquals(0, r.getErrCode(), r.getMsg());
        assertSigned(Files.readAllBytes(Path.of(r.getDstFilePath())), "sigA", "sigB");
        assertEquals(2, r.getSignResult().size());

        FileDigestMultiSignResult s = service.mulitiStreamSign(streamBean(), TXT, templateSeals());
        assertEquals(0, s.getErrCode(), s.getMsg());
        assertEquals("2024-05-01", assertSigned(s.getStream(), "sigA", "sigB").getField("date"));

        // An empty settings map and a null one are both expected to give 6010.
        assertEquals(6010, service.mulitiSign(fileBean(), TXT, Map.of()).getErrCode());
        assertEquals(6010, service.mulitiStreamSign(streamBean(), TXT, null).getErrCode());
    }

    @Test
    @SuppressWarnings("deprecation")
    void fileFromTemplateKeepsTheFilledFields() throws Exception {
        FileCreateFromTemplateResult kept = service.createFileFromTemplate(fileBean(), false, TXT);
        assertEquals(0, kept.getErrCode(), kept.getMsg());
        // name is read back through AcroFields, so with false the filled fields are expected to
        // remain form fields.
        assertEquals("Lin Yu", new PdfReader(kept.getDstPdfFile()).getAcroFields().getField("name"));

        SignPDFFileBean missing = fileBean();
        missing.setSrcPdfFile(dir.resolve("none.pdf").toString());
        // A source path that does not exist must give some non-zero code; the exact value is not
        // fixed.
        assertFalse(0 == service.createFileFromTemplate(missing, false, TXT).getErrCode());
    }
}
