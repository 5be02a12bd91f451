// Stand-in for the seal template library: draws a square (SQUARE) or rectangular (RECTANGLE) personal seal.
package com.valvotra.seal.template.tools;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.valvotra.seal.template.bean.PersonalSealBean;
import com.valvotra.seal.template.type.PersonalImageType;

public final class PersonalSealDrawer {

    private PersonalSealDrawer() {
    }

    /** The name in a frame: square seals hold up to four characters as a 2x2 grid, else one word a line. */
    public static BufferedImage draw(PersonalSealBean bean) {
        boolean square = bean.getTemplateType() != PersonalImageType.RECTANGLE;
        int w = square ? 120 : 160;
        int h = square ? 120 : 80;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = OfficialSealDrawer.canvas(img, bean.getColor());
        g.setStroke(new BasicStroke(4f));
        g.drawRect(2, 2, w - 5, h - 5);

        String name = OfficialSealDrawer.text(bean.getName()).trim();
        List<String> lines = new ArrayList<>();
        if (!square) {
            lines.add(name);
        } else if (name.length() <= 4 && name.indexOf(' ') < 0) {
            for (int i = 0; i < name.length(); i += 2) {
                lines.add(name.substring(i, Math.min(i + 2, name.length())));
            }
        } else {
            lines.addAll(List.of(name.split("\\s+")));
        }
        double lineH = (h - 20.0) / Math.max(1, lines.size());
        for (int i = 0; i < lines.size(); i++) {
            OfficialSealDrawer.centred(g, lines.get(i), w / 2.0, 10 + i * lineH, w - 20, lineH);
        }
        g.dispose();
        return img;
    }
}
