/*
 * Read-only reply of the seal-making calls, nesting the made seal as a SealBean record.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of the seal-making calls.
 */
public class SealResultBean extends Result {

    private SealBean sealData;

    public SealBean getSealData() {
        return sealData;
    }
}
