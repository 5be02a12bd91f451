/*
 * Runs validator on each bean in argument order and stops at the first non-zero code, so earlier
 * beans win; with no beans it returns 0.
 */
package com.valvotra.esign.sdk.tech.impl.checker;

public final class ParametersValidator {

    private ParametersValidator() {
    }

    /**
     * @return the first non-zero code of the beans in order, else 0
     */
    public static int validator(IParametersValidator... beans) {
        for (IParametersValidator bean : beans) {
            int code = bean.validator();
            if (code != 0) {
                return code;
            }
        }
        return 0;
    }
}
