/*
 * The SealTemplate body unchanged, sent under the SealTempImg address.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class SealTemplateImgModel extends SealTemplateModel {
}
