package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Reply of CreateSignLog.
 */
public class CreateSignLogResult extends Result {
}
