package com.valvotra.esign.sdk.tech.impl.checker;

/**
 * A bean that checks its own parameters.
 */
public interface IParametersValidator {

    /**
     * @return 0 when valid, else an error code
     */
    int validator();
}
