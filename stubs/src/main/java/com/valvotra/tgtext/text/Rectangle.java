// Stand-in for the tgtext library: a rectangle in PDF points with its obfuscated getters.
package com.valvotra.tgtext.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    public float ar() {
        return getWidth();
    }

    public float au() {
        return getHeight();
    }

    public float ap() {
        return getLeft();
    }

    public float at() {
        return getBottom();
    }
}
