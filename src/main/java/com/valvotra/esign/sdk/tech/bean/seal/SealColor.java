/*
 * Seal colours, each wrapping a library Color.
 */
package com.valvotra.esign.sdk.tech.bean.seal;

import esign.utils.constant.type.Color;

/**
 * 印章颜色
 */
public enum SealColor {
    /**
     * 红色
     */
    RED(Color.RED),
    /**
     * 蓝色
     */
    BLUE(Color.BLUE),
    /**
     * 黑色
     */
    BLACK(Color.BLACK),
    ;
    private Color color;

    SealColor(Color color) {
        this.color = color;
    }

    public Color color() {
        return this.color;
    }

    /**
     * Matches desc case-insensitively against each colour's string, so 'blue' or 'BLUE' gives
     * BLUE. A null or unmatched value falls back to RED.
     */
    public static SealColor from(String desc) {
        for (SealColor color : SealColor.values()) {
            if (color.color.getColor().equalsIgnoreCase(desc)) {
                return color;
            }
        }
        return SealColor.RED;
    }

}
