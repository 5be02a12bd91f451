/*
 * Holds the text and colour of a temporary stamp as plain properties; the colour is the Color type
 * from esign.utils, not java.awt.Color.
 */
package com.valvotra.esign.sdk.tech.bean;

import esign.utils.constant.type.Color;

/**
 * Text and colour of a temporary stamp; sent to the platform as JSON.
 */
public class GraphicsBean {

    private String text;

    private Color color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
