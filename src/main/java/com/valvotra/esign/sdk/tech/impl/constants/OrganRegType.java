/*
 * Integer codes 10 to 12 for organisation registration types; the type offers no reverse lookup
 * from a code.
 */
package com.valvotra.esign.sdk.tech.impl.constants;

/**
 * 企业证件类型
 *
 */
public enum OrganRegType {
    /**
     * 普通合并类型
     */
    NORMAL(10)
    /**
     * 多证合并
     */
    , MERGE(11)
    /**
     * 统一社会信用证
     */
    , REGCODE(12)
    ;

    /**
     * 值
     */
    private int val;

    private OrganRegType(final int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }

}
