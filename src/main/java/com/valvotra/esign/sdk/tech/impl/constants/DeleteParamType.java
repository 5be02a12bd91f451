/*
 * Numbers each clearable account field from 1 for EMAIL to 9 for AGENT_ID_NO; type() gives that
 * number, not the ordinal.
 */
package com.valvotra.esign.sdk.tech.impl.constants;

/**
 * Account fields an update clears.
 */
public enum DeleteParamType {
    EMAIL(1), MOBILE(2), ORGAN(3), TITLE(4), ADDRESS(5), LEGAL_NAME(6), LEGAL_ID_NO(7), AGENT_NAME(8), AGENT_ID_NO(9);

    private final int type;

    DeleteParamType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
