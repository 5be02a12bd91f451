// Stand-in for the tgtext library: the rectangle of a form field.
package com.valvotra.tgtext.text.pdf.a;

import com.valvotra.tgtext.text.Rectangle;

public class a_2 {

    public Rectangle b;

    public a_2(Rectangle rect) {
        this.b = rect;
    }
}
