/*
 * Lists what a signed hash can come from; SimpleHashSignModel sends one in its type field.
 */
package com.valvotra.esign.sdk.tech.impl.constants;

/**
 * What a signed hash was taken from.
 */
public enum HashoriginType {
    PDF
}
