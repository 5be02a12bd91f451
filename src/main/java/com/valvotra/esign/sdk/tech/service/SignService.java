/*
 * An empty interface that declares no methods.
 */
package com.valvotra.esign.sdk.tech.service;

public interface SignService {
}
