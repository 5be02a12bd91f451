/*
 * Adds nothing to AccountModel; only its SimpleAddAccount address differs.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class SimpleAccountModel extends AccountModel {
}
