// Stand-in for the seal template library: draws a round (STAR) or oval (OVAL) organisation seal.
package com.valvotra.seal.template.tools;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import com.valvotra.seal.template.bean.OfficialSealBean;
import com.valvotra.seal.template.type.OfficialImageType;

import esign.utils.constant.type.Color;

public final class OfficialSealDrawer {

    private OfficialSealDrawer() {
    }

    /** Ring, the name along the upper arc, a star in the centre, hText under it and qText at the foot. */
    public static BufferedImage draw(OfficialSealBean bean) {
        boolean oval = bean.getTemplateType() == OfficialImageType.OVAL;
        int w = oval ? 240 : 200;
        int h = oval ? 160 : 200;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas(img, bean.getColor());
        double cx = w / 2.0;
        double cy = h / 2.0;
        g.setStroke(new BasicStroke(5f));
        g.draw(new Ellipse2D.Double(4, 4, w - 8, h - 8));

        String name = text(bean.getName());
        int n = name.length();
        // characters spread over at most 240 degrees around the top, each one upright to the rim
        double step = n > 1 ? Math.min(Math.toRadians(240) / (n - 1), Math.toRadians(30)) : 0;
        int fs = n > 1 ? (int) Math.max(8, Math.min(h / 8.0, (cy - 10) * step * 1.3)) : h / 8;
        g.setFont(new Font(Font.SERIF, Font.BOLD, fs));
        FontMetrics fm = g.getFontMetrics();
        AffineTransform base = g.getTransform();
        for (int i = 0; i < n; i++) {
            double t = Math.PI / 2 + step * (n - 1) / 2 - i * step;
            String ch = name.substring(i, i + 1);
            g.translate(cx + (cx - 10 - fs) * Math.cos(t), cy - (cy - 10 - fs) * Math.sin(t));
            g.rotate(Math.PI / 2 - t);
            g.drawString(ch, -fm.stringWidth(ch) / 2f, 0);
            g.setTransform(base);
        }

        double r = Math.min(w, h) * 0.16;
        Path2D star = new Path2D.Double();
        for (int k = 0; k < 10; k++) {
            double a = -Math.PI / 2 + k * Math.PI / 5;
            double rk = k % 2 == 0 ? r : r * 0.382;
            if (k == 0) {
                star.moveTo(cx + rk * Math.cos(a), cy + rk * Math.sin(a));
            } else {
                star.lineTo(cx + rk * Math.cos(a), cy + rk * Math.sin(a));
            }
        }
        star.closePath();
        g.fill(star);

        centred(g, text(bean.getHText()), cx, cy + r + 2, w * 0.6, h / 10.0);
        centred(g, text(bean.getQText()), cx, h - 20 - h / 14.0, w * 0.4, h / 14.0);
        g.dispose();
        return img;
    }

    /** A graphics on the image, anti-aliased, painting in the seal colour (RED, BLUE, else BLACK). */
    static Graphics2D canvas(BufferedImage img, Color color) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new java.awt.Color(color == Color.RED ? 0xff0000 : color == Color.BLUE ? 0x0000ff : 0x000000));
        return g;
    }

    /** Draws s centred in the box of the given width and height under top, shrinking the font until it fits. */
    static void centred(Graphics2D g, String s, double cx, double top, double width, double height) {
        int size = (int) height;
        FontMetrics fm;
        do {
            g.setFont(new Font(Font.SERIF, Font.BOLD, size));
            fm = g.getFontMetrics();
        } while ((fm.stringWidth(s) > width || fm.getAscent() + fm.getDescent() > height) && --size > 6);
        g.drawString(s, (float) (cx - fm.stringWidth(s) / 2.0), (float) (top + (height + fm.getAscent() - fm.getDescent()) / 2));
    }

    static String text(String s) {
        return s == null ? "" : s;
    }
}
