/*
 * Holds the seal data of a made seal; Example decodes it from base64 and reads it as an image.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of making a seal.
 */
public class AddSealResult extends Result {

    /**
     * JSON of the seal record for the device-based calls, a base64 PNG for the image calls.
     */
    private String sealData;

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }
}
