/*
 * Loads the cancelling seal image from the classpath and returns it base64 encoded. A missing
 * resource or a read failure becomes an SdkException of kind SIGN_ERROR.
 */
package com.valvotra.esign.sdk.tech.service;

import esign.utils.exception.SdkErrors;
import esign.utils.exception.SdkException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public final class InnnerServiceUtil {

    private static final String CANCELLING_SEAL = "/images/cancelling.png";

    private InnnerServiceUtil() {
    }

    /** The cancelling seal as base64 PNG. */
    public static String getCacellingSeal() throws SdkException {
        // The leading slash resolves the path from the classpath root, not from this class's
        // package; try-with-resources closes the stream.
        try (InputStream in = InnnerServiceUtil.class.getResourceAsStream(CANCELLING_SEAL)) {
            // getResourceAsStream returns null, rather than throwing, when the resource is absent.
            if (in == null) {
                throw SdkErrors.SIGN_ERROR.exception("missing resource " + CANCELLING_SEAL);
            }
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        } catch (IOException e) {
            throw SdkErrors.SIGN_ERROR.exception(e);
        }
    }
}
