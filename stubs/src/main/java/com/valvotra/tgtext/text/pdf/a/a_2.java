// Stand-in for the tgtext library: the page and rectangle of a form field.
package com.valvotra.tgtext.text.pdf.a;

import com.valvotra.tgtext.text.Rectangle;

public class a_2 {

    public int a;
    public Rectangle b;

    public a_2(int page, Rectangle rect) {
        this.a = page;
        this.b = rect;
    }
}
