// Stand-in for the tech SDK utilities: a seal with the QR code of its sign detail page.
package com.valvotra.tech.sdk.utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QrCodeSealUtil {

    private QrCodeSealUtil() {
    }

    /**
     * Personal seals get a QR code of detailUrl (as high as the seal) to their right; other seals are
     * returned unchanged. The sign service id is already part of detailUrl.
     */
    public static String generateQrCodeSeal(String sealB64Png, String detailUrl, String signServiceId,
            boolean personal) throws WriterException, IOException {
        if (!personal) {
            return sealB64Png;
        }
        BufferedImage seal = ImageUtil.fromBase64(sealB64Png);
        int h = seal.getHeight();
        BufferedImage qr = MatrixToImageWriter.toBufferedImage(
                new QRCodeWriter().encode(detailUrl, BarcodeFormat.QR_CODE, h, h));
        BufferedImage out = new BufferedImage(seal.getWidth() + h, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(seal, 0, 0, null);
        g.drawImage(qr, seal.getWidth(), 0, h, h, null);
        g.dispose();
        return ImageUtil.toBase64(out, "png");
    }
}
