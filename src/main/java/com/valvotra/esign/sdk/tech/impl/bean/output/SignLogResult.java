package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of SaveSignLogNew.
 */
public class SignLogResult extends Result {
}
