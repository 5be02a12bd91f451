/*
 * Describes where a seal goes on a PDF: the pages, coordinate or keyword placement, the seal width
 * and flags for QR code, cancellation and sign time. The fields are plain properties; posPage
 * starts at "1" and every number and flag at zero or false, so a new bean places a seal by
 * coordinates at x 0, y 0 of page 1 with its width taken from the image. validator always returns
 * 0, so ParametersValidator never stops on a PosBean and position rules are left to the signing
 * step.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.checker.IParametersValidator;

/**
 * 签署位置. Coordinates are in PDF points; posType 0 signs at coordinates, 1 at a keyword.
 */
public class PosBean implements IParametersValidator {

    /**
     * Page ("2"), or pages and ranges ("1,3-5") for multi-page and edge signing.
     */
    private String posPage = "1";

    /**
     * At the default 0 the placement uses posX and posY; 1 uses key instead.
     */
    private int posType;

    private float posX;

    private float posY;

    /**
     * Seal width; 0 or less sizes the seal from its image.
     */
    private float width;

    /**
     * Keyword for keyword signing.
     */
    private String key;

    private boolean qrcodeSign;

    /**
     * 撤销印章 (cancellation seal).
     */
    private boolean cacellingSign;

    private boolean addSignTime;

    public String getPosPage() {
        return posPage;
    }

    /**
     * Not parsed here; a string such as "1,3-5" is kept as given.
     */
    public void setPosPage(String posPage) {
        this.posPage = posPage;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isQrcodeSign() {
        return qrcodeSign;
    }

    public void setQrcodeSign(boolean qrcodeSign) {
        this.qrcodeSign = qrcodeSign;
    }

    public boolean isCacellingSign() {
        return cacellingSign;
    }

    public void setCacellingSign(boolean cacellingSign) {
        this.cacellingSign = cacellingSign;
    }

    public boolean isAddSignTime() {
        return addSignTime;
    }

    public void setAddSignTime(boolean addSignTime) {
        this.addSignTime = addSignTime;
    }

    /**
     * The position rules depend on the sign type and are checked by the signing service, so the
     * bean alone is always valid.
     */
    @Override
    public int validator() {
        return 0;
    }
}
