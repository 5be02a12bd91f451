/*
 * Seal text checks throw ILLEGAL_PARAMETERS on the first text that breaks a limit: first the name,
 * then hText, then qText.
 */
package com.valvotra.esign.sdk.tech.v3.util;

import esign.utils.exception.ErrorCode;
import esign.utils.exception.ServiceException;

/** Limits of the texts an official seal can draw. */
public final class SealTextValidator {

    private static final int MAX_NAME = 32;
    private static final int MAX_TEXT = 16;

    private SealTextValidator() {
    }

    /**
     * @throws ServiceException ILLEGAL_PARAMETERS when name is empty or longer than 32 characters,
     *         or hText/qText is longer than 16
     */
    public static void validate(String name, String hText, String qText) throws ServiceException {
        // Lengths count Java chars, so a name of 32 CJK characters passes and 33 fails.
        if (name == null || name.isEmpty() || name.length() > MAX_NAME) {
            throw ErrorCode.ILLEGAL_PARAMETERS.withMessage("seal name must have 1 to " + MAX_NAME + " characters");
        }
        // A null hText or qText is allowed, since both texts are optional.
        if (hText != null && hText.length() > MAX_TEXT) {
            throw ErrorCode.ILLEGAL_PARAMETERS.withMessage("hText longer than " + MAX_TEXT);
        }
        if (qText != null && qText.length() > MAX_TEXT) {
            throw ErrorCode.ILLEGAL_PARAMETERS.withMessage("qText longer than " + MAX_TEXT);
        }
    }
}
