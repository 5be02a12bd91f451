// Stand-in for the e-signature platform: drawing, recolouring and packing seal images.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.valvotra.seal.template.bean.OfficialSealBean;
import com.valvotra.seal.template.bean.PersonalSealBean;
import com.valvotra.seal.template.tools.OfficialSealDrawer;
import com.valvotra.seal.template.tools.PersonalSealDrawer;
import com.valvotra.seal.template.type.OfficialImageType;
import com.valvotra.seal.template.type.PersonalImageType;

import esign.utils.constant.type.Color;

final class Seals {

    private Seals() {
    }

    /** Draws a seal; the template name picks the drawer. Returns the base64 PNG, or null for an unknown template. */
    static String draw(String template, Color color, String name, String hText, String qText) throws IOException {
        BufferedImage image;
        if (isOneOf(template, OfficialImageType.values())) {
            OfficialSealBean bean = new OfficialSealBean();
            bean.setName(name);
            bean.setColor(color);
            bean.setTemplateType(OfficialImageType.valueOf(template));
            bean.setHText(hText == null ? "" : hText);
            bean.setQText(qText == null ? "" : qText);
            image = OfficialSealDrawer.draw(bean);
        } else if (isOneOf(template, PersonalImageType.values())) {
            PersonalSealBean bean = new PersonalSealBean();
            bean.setName(name);
            bean.setColor(color);
            bean.setTemplateType(PersonalImageType.valueOf(template));
            image = PersonalSealDrawer.draw(bean);
        } else {
            return null;
        }
        return png(image);
    }

    /** Every non-transparent, non-white pixel takes the colour; returns the base64 PNG, or null if unreadable. */
    static String recolour(String imageB64, Color color) throws IOException {
        BufferedImage src;
        try {
            src = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(imageB64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (src == null) {
            return null;
        }
        int rgb = switch (color) {
            case RED -> 0xff0000;
            case BLUE -> 0x0000ff;
            default -> 0x000000;
        };
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int p = src.getRGB(x, y);
                boolean keep = (p >>> 24) == 0 || (p & 0xffffff) == 0xffffff;
                out.setRGB(x, y, keep ? p : (p & 0xff000000) | rgb);
            }
        }
        return png(out);
    }

    /** The "seal data" packing: base64 of the UTF-8 seal XML holding the picture. */
    static String sealXml(String pngB64) {
        String xml = "<Seal><SealInfo><PictrueInfo><data>" + pngB64 + "</data></PictrueInfo></SealInfo></Seal>";
        return Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isOneOf(String name, Enum<?>[] values) {
        for (Enum<?> v : values) {
            if (v.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
