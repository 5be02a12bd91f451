/*
 * An implementation of SignService that adds no members of its own.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.service.SignService;

public class SignServiceImpl implements SignService {
}
