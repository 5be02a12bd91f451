/*
 * Gives each signing mode a fixed int code through val(), so the code does not depend on the order
 * of the constants.
 */
package com.valvotra.esign.sdk.tech.impl.constants;

/**
 * Signing modes; val() is the code the PDF signer takes.
 */
public enum SignType {
    /** One page. */
    Single(1),
    /** Several pages or page ranges. */
    Multi(2),
    /** Across the page edges, one strip of the seal per page. */
    Edges(3),
    /** Where a keyword stands. */
    Key(4);

    private final int val;

    SignType(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
