// Stand-in for the tgpdfsign library: one visible PDF signature whose CMS comes from a remote hash signer (OpenPDF, PDFBox, BouncyCastle).
package com.valvotra.tgpdfsign.sign;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import esign.utils.exception.SdkException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfSigner {

    public interface HashSignHandler {

        int signHash(String accountId, String base64Hash) throws SdkException;

        int signHashWithCode(String userId, String base64Hash, String code) throws SdkException;

        String getSignResult();

        String getSignLogRefs();
    }

    private static final Logger LOG = LoggerFactory.getLogger(PdfSigner.class);

    private static final int BAD_PAGE = 1016;
    private static final int BAD_SEAL = 1037;
    private static final int KEY_NOT_FOUND = 2009;
    private static final int BAD_PDF = 2007;
    private static final int SIGN_FAILED = 10000;

    // SignPosition.signType: 1 one page, 2 several pages, 3 one strip of the seal per page.
    private static final int SINGLE = 1;
    private static final int EDGES = 3;

    private static final int CONTENTS_SIZE = 32768;
    private static final float TIME_HEIGHT = 10f;

    private final byte[] pdf;
    private final String password;
    private String seal;
    private int connectTimeout = 10000;
    private int readTimeout = 30000;
    private byte[] signedBytes;

    /** One drawing of the seal (or of one strip of it) on a page; the first becomes the signature widget. */
    private static final class Placement {
        final int page;
        final float x;
        final float y;
        final float w;
        final float h;
        final BufferedImage img;

        Placement(int page, float x, float y, float w, float h, BufferedImage img) {
            this.page = page;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.img = img;
        }
    }

    private PdfSigner(byte[] pdf, String password) {
        this.pdf = pdf;
        this.password = password;
    }

    public static PdfSigner openStream(String name, byte[] pdf, String ownerPassword) {
        if (pdf == null || pdf.length == 0) {
            return null;
        }
        try {
            new PdfReader(pdf, passwordBytes(ownerPassword)).close();
            return new PdfSigner(pdf, ownerPassword);
        } catch (Exception e) {
            LOG.error("open pdf {} failed.", name, e);
            return null;
        }
    }

    public static PdfSigner openFile(String path, String ownerPassword) {
        try {
            return openStream(path, Files.readAllBytes(Paths.get(path)), ownerPassword);
        } catch (Exception e) {
            LOG.error("read pdf {} failed.", path, e);
            return null;
        }
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setSeal(String sealBase64Png) {
        this.seal = sealBase64Png;
    }

    public int signByPosition(SignPosition pos, String userId, HashSignHandler handler, String code, float width,
            String tsaUrl, List<String> tsas) throws SdkException {
        List<Placement> places = new ArrayList<>();
        try {
            BufferedImage img = sealImage();
            PdfReader reader = new PdfReader(pdf, passwordBytes(password));
            try {
                List<Integer> pages = parsePages(pos.getPosPage(), reader.getNumberOfPages());
                int type = pos.getSignType();
                if (pages == null || (type == SINGLE && pages.size() != 1) || type < SINGLE || type > EDGES) {
                    return BAD_PAGE;
                }
                float h = height(img, width);
                for (int i = 0; i < pages.size(); i++) {
                    int page = pages.get(i);
                    if (type != EDGES) {
                        places.add(new Placement(page, pos.getPosX(), pos.getPosY(), width, h, img));
                        continue;
                    }
                    // One vertical strip per page, drawn against the page's right edge.
                    BufferedImage strip = img;
                    float w = width / pages.size();
                    if (img != null) {
                        int x0 = img.getWidth() * i / pages.size();
                        int x1 = img.getWidth() * (i + 1) / pages.size();
                        strip = img.getSubimage(x0, 0, Math.max(1, x1 - x0), img.getHeight());
                        w = width * strip.getWidth() / img.getWidth();
                    }
                    places.add(new Placement(page, reader.getPageSize(page).getRight() - w, pos.getPosY(), w, h,
                            strip));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            LOG.error("read pdf failed.", e);
            return BAD_PDF;
        } catch (IllegalArgumentException e) {
            return BAD_SEAL;
        }
        // A strip is too narrow to hold the time, so Edges prints none.
        boolean time = pos.isAddSignTime() && pos.getSignType() != EDGES;
        return sign(places, userId, handler, code, tsaUrl, tsas, time, pos.getDetailUrl());
    }

    public int signByKey(String key, float posX, float posY, String userId, HashSignHandler handler, String tsaUrl,
            String code, List<String> tsas, boolean addSignTime, float width, String detailUrl) throws SdkException {
        Placement place;
        try {
            BufferedImage img = sealImage();
            float[] at = locate(key == null ? "" : key.replaceAll("\\s", ""));
            if (at == null) {
                return KEY_NOT_FOUND;
            }
            float h = height(img, width);
            place = new Placement((int) at[0], at[1] - width / 2 + posX, at[2] - h / 2 + posY, width, h, img);
        } catch (IOException e) {
            LOG.error("read pdf failed.", e);
            return BAD_PDF;
        } catch (IllegalArgumentException e) {
            return BAD_SEAL;
        }
        List<Placement> places = new ArrayList<>();
        places.add(place);
        return sign(places, userId, handler, code, tsaUrl, tsas, addSignTime, detailUrl);
    }

    /** Nothing is held open (open* read the whole document into memory), so the signed bytes stay readable. */
    public void close() {
    }

    public byte[] getSignedBytes() {
        return signedBytes;
    }

    public boolean saveTo(String absolutePath) {
        if (signedBytes == null) {
            return false;
        }
        try {
            Files.write(Paths.get(absolutePath), signedBytes);
            return true;
        } catch (IOException e) {
            LOG.error("save signed pdf failed.", e);
            return false;
        }
    }

    private int sign(List<Placement> places, String userId, HashSignHandler handler, String code, String tsaUrl,
            List<String> tsas, boolean addSignTime, String detailUrl) throws SdkException {
        try {
            PdfReader reader = new PdfReader(pdf, passwordBytes(password));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
            PdfSignatureAppearance sap = stamper.getSignatureAppearance();
            sap.setAcro6Layers(true);
            Calendar now = Calendar.getInstance();
            sap.setSignDate(now);
            String time = addSignTime ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.getTime()) : null;
            float th = time == null ? 0 : TIME_HEIGHT;

            Placement first = places.get(0);
            sap.setVisibleSignature(new Rectangle(first.x, first.y - th, first.x + first.w, first.y + first.h),
                    first.page, null);
            draw(sap.getLayer(2), first, 0, 0, time);
            // The other pages get the same drawing as page content inside this signed revision.
            for (Placement p : places.subList(1, places.size())) {
                draw(stamper.getOverContent(p.page), p, p.x, p.y - th, time);
            }

            PdfDictionary dic = new PdfDictionary(PdfName.SIG);
            dic.put(PdfName.FILTER, PdfName.ADOBE_PPKLITE);
            dic.put(PdfName.SUBFILTER, PdfName.ADBE_PKCS7_DETACHED);
            dic.put(PdfName.M, new PdfDate(now));
            if (detailUrl != null) {
                dic.put(PdfName.REASON, new PdfString(detailUrl, PdfObject.TEXT_UNICODE));
            }
            sap.setCryptoDictionary(dic);
            sap.preClose(Map.of(PdfName.CONTENTS, CONTENTS_SIZE * 2 + 2));

            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            try (InputStream range = sap.getRangeStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = range.read(buf)) > 0;) {
                    sha256.update(buf, 0, n);
                }
            }
            String hash = Base64.getEncoder().encodeToString(sha256.digest());
            int rc = (code == null || code.isEmpty()) ? handler.signHash(userId, hash)
                    : handler.signHashWithCode(userId, hash, code);
            if (rc != 0 || handler.getSignResult() == null) {
                return rc != 0 ? rc : SIGN_FAILED;
            }
            byte[] cms = addTimeStamp(Base64.getMimeDecoder().decode(handler.getSignResult()), tsaUrl, tsas);
            if (cms.length > CONTENTS_SIZE) {
                LOG.error("signature of {} bytes does not fit.", cms.length);
                return SIGN_FAILED;
            }
            byte[] contents = new byte[CONTENTS_SIZE];
            System.arraycopy(cms, 0, contents, 0, cms.length);
            PdfDictionary update = new PdfDictionary();
            update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
            sap.close(update);
            reader.close();
            signedBytes = out.toByteArray();
            return 0;
        } catch (SdkException e) {
            throw e;
        } catch (Exception e) {
            LOG.error("sign pdf failed.", e);
            return SIGN_FAILED;
        }
    }

    private static void draw(PdfContentByte cb, Placement p, float x, float y, String time) throws Exception {
        float th = time == null ? 0 : TIME_HEIGHT;
        if (p.img != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(p.img, "png", png);
            cb.addImage(Image.getInstance(png.toByteArray()), p.w, 0, 0, p.h, x, y + th);
        }
        if (time != null) {
            BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
            cb.beginText();
            cb.setFontAndSize(font, Math.min(8f, p.w / font.getWidthPoint(time, 1f)));
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, time, x + p.w / 2, y + 2, 0);
            cb.endText();
        }
    }

    /** The seal, or null when none is set; undecodable data throws IllegalArgumentException. */
    private BufferedImage sealImage() throws IOException {
        if (seal == null || seal.isEmpty()) {
            return null;
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(seal)));
        if (img == null) {
            throw new IllegalArgumentException("seal is not an image");
        }
        return img;
    }

    private static float height(BufferedImage img, float width) {
        return img == null ? width : width * img.getHeight() / img.getWidth();
    }

    /** "2", "1,3-5": the listed pages in order without repeats, or null when malformed or out of 1..count. */
    private static List<Integer> parsePages(String spec, int count) {
        Set<Integer> pages = new LinkedHashSet<>();
        try {
            for (String part : spec.split(",")) {
                String[] range = part.trim().split("-", -1);
                int from = Integer.parseInt(range[0].trim());
                int to = range.length == 1 ? from : Integer.parseInt(range[1].trim());
                if (range.length > 2 || from < 1 || to > count || from > to) {
                    return null;
                }
                for (int p = from; p <= to; p++) {
                    pages.add(p);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return new ArrayList<>(pages);
    }

    /** {page, x, y} of the centre of the first place the key stands (whitespace ignored), or null. */
    private float[] locate(String key) throws IOException {
        if (key.isEmpty()) {
            return null;
        }
        try (PDDocument doc = Loader.loadPDF(pdf, password == null ? "" : password)) {
            for (int page = 1; page <= doc.getNumberOfPages(); page++) {
                StringBuilder text = new StringBuilder();
                List<TextPosition> chars = new ArrayList<>();
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String s, List<TextPosition> positions) {
                        for (TextPosition t : positions) {
                            for (char c : t.getUnicode().toCharArray()) {
                                if (!Character.isWhitespace(c)) {
                                    text.append(c);
                                    chars.add(t);
                                }
                            }
                        }
                    }
                };
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                stripper.getText(doc);
                int i = text.indexOf(key);
                if (i >= 0) {
                    TextPosition a = chars.get(i);
                    TextPosition b = chars.get(i + key.length() - 1);
                    float cx = (a.getXDirAdj() + b.getXDirAdj() + b.getWidthDirAdj()) / 2;
                    float cy = a.getPageHeight() - a.getYDirAdj() + a.getHeightDir() / 2;
                    return new float[] {page, cx, cy};
                }
            }
        }
        return null;
    }

    /**
     * Adds an RFC 3161 token over the signature value as the unsigned attribute
     * signatureTimeStampToken, from tsaUrl or else the first of the tsas URLs that answers; with none
     * answering the CMS stays as it is.
     */
    private byte[] addTimeStamp(byte[] cms, String tsaUrl, List<String> tsas) throws Exception {
        List<String> urls = new ArrayList<>();
        if (tsaUrl != null && !tsaUrl.isEmpty()) {
            urls.add(tsaUrl);
        }
        // tsas holds name, URL pairs.
        for (int i = 1; tsas != null && i < tsas.size(); i += 2) {
            urls.add(tsas.get(i));
        }
        CMSSignedData signed = new CMSSignedData(cms);
        SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
        byte[] imprint = MessageDigest.getInstance("SHA-256").digest(signer.getSignature());
        for (String url : urls) {
            try {
                TimeStampRequestGenerator gen = new TimeStampRequestGenerator();
                gen.setCertReq(true);
                TimeStampRequest req = gen.generate(TSPAlgorithms.SHA256, imprint,
                        new BigInteger(63, new SecureRandom()));
                TimeStampResponse resp = new TimeStampResponse(post(url, req.getEncoded()));
                resp.validate(req);
                TimeStampToken token = resp.getTimeStampToken();
                AttributeTable unsigned = signer.getUnsignedAttributes() != null ? signer.getUnsignedAttributes()
                        : new AttributeTable(new ASN1EncodableVector());
                unsigned = unsigned.add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                        token.toCMSSignedData().toASN1Structure());
                signer = SignerInformation.replaceUnsignedAttributes(signer, unsigned);
                return CMSSignedData.replaceSigners(signed, new SignerInformationStore(signer)).getEncoded("DER");
            } catch (Exception e) {
                LOG.warn("time stamp from {} failed: {}", url, e.getMessage());
            }
        }
        return cms;
    }

    private byte[] post(String url, byte[] body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/timestamp-query");
        try (OutputStream os = con.getOutputStream()) {
            os.write(body);
        }
        try (InputStream in = con.getInputStream()) {
            return in.readAllBytes();
        } finally {
            con.disconnect();
        }
    }

    private static byte[] passwordBytes(String password) {
        return password == null || password.isEmpty() ? null : password.getBytes();
    }
}
