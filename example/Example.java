/*
 * Runs the SDK end to end against a live platform: args[0] to args[2] give the API URL, project id
 * and secret, then main adds a person account, draws a square red seal for it and signs page 1 of
 * a PDF with that seal. Every SDK result passes through check, which throws IllegalStateException
 * on a non-zero errCode, so the run stops at the first failed step. The account id and seal data
 * from earlier steps feed the later calls, so the order is fixed. With no fourth argument,
 * onePagePdf writes a temporary one-page PDF to sign.
 */
import java.io.File;
import java.io.FileOutputStream;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.result.AddAccountResult;
import com.valvotra.esign.sdk.tech.bean.result.AddSealResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.bean.seal.PersonTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.service.factory.AccountServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.EsignsdkServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.SealServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.UserSignServiceFactory;
import com.valvotra.tech.sdk.bean.ProjectConfig;

/**
 * Plays the caller: points the SDK at a running platform, adds a person, draws a seal and signs a PDF.
 * Arguments: apiInfoUrl projectId projectSecret [pdf]
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ProjectConfig config = new ProjectConfig();
        config.setItsmApiUrl(args[0]);
        config.setProjectId(args[1]);
        config.setProjectSecret(args[2]);
        // Runs before every other SDK call here; check ends the program if the platform rejects
        // the configuration.
        check(EsignsdkServiceFactory.instance().init(config, null, null));

        // The id number is "ID" followed by the current millisecond count, so each run registers a
        // different person.
        PersonBean person = new PersonBean().setIdNo("ID" + System.currentTimeMillis()).setName("Alice Example");
        AddAccountResult account = check(AccountServiceFactory.instance().addAccount(person));
        System.out.println("account id: " + account.getAccountId());

        AddSealResult seal = check(SealServiceFactory.instance()
                .addTemplateSeal(account.getAccountId(), PersonTemplateType.SQUARE, SealColor.RED));
        // The base64 seal data is decoded and read as an image only to print its size.
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(
                new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(seal.getSealData())));
        System.out.println("seal size: " + image.getWidth() + "x" + image.getHeight());

        File src = args.length > 3 ? new File(args[3]) : onePagePdf();
        SignPDFFileBean file = new SignPDFFileBean();
        file.setSrcPdfFile(src.getAbsolutePath());
        // The signed copy goes beside the source, e.g. /tmp/example123.pdf gives
        // /tmp/signed-example123.pdf.
        file.setDstPdfFile(new File(src.getParentFile(), "signed-" + src.getName()).getAbsolutePath());
        // Places the seal on page 1 at x 100, y 500, 90 points wide; posType stays 0, so placement
        // is by coordinates.
        PosBean pos = new PosBean();
        pos.setPosPage("1");
        pos.setPosX(100);
        pos.setPosY(500);
        pos.setWidth(90);
        FileDigestSignResult signed = check(UserSignServiceFactory.instance()
                .localSignPDF(account.getAccountId(), seal.getSealData(), file, pos, SignType.Single));
        System.out.println("signed file: " + file.getDstPdfFile());
        System.out.println("signServiceId: " + signed.getSignServiceId());
    }

    private static File onePagePdf() throws Exception {
        File pdf = File.createTempFile("example", ".pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("An agreement to sign."));
        document.close();
        return pdf;
    }

    private static <T extends Result> T check(T result) {
        if (result.getErrCode() != 0) {
            throw new IllegalStateException(result.getErrCode() + " " + result.getMsg());
        }
        return result;
    }
}
