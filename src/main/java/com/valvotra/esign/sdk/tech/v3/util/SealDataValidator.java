/*
 * Checks that seal data is base64 of an image ImageIO can decode; this never throws.
 */
package com.valvotra.esign.sdk.tech.v3.util;

import esign.utils.EncodingHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class SealDataValidator {

    private SealDataValidator() {
    }

    /** True when the string is base64 of an image ImageIO can read. */
    public static boolean isValid(String sealData) {
        if (sealData == null || sealData.isEmpty()) {
            return false;
        }
        try {
            // ImageIO.read returns null for data in no format it can read, which counts as
            // invalid.
            return ImageIO.read(new ByteArrayInputStream(EncodingHelper.decode(sealData))) != null;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }
}
