/*
 * Integer codes for query types, covering personal documents (1 to 8 and 11 to 15) and
 * organisation registration types (21 to 23). Several names match those in LegalAreaType and
 * OrganRegType but carry different numbers, so PASSPORT is 1 here and 13 there, and a value from
 * one enum cannot stand in for another.
 */
package com.valvotra.esign.sdk.tech.impl.constants;

/**
 * 证书查询类型
 *
 */
public enum LicenseQueryType {
    /**
     * 护照
     */
    PASSPORT(1)
    /**
     * 军官证
     */
    , SOLDIER_IDNO(2)
    /**
     * 社保证
     */
    , SOCIAL_SECURITY_CARD(3)
    /**
     * 武警证
     */
    , ARMED_POLICE_ID(4)
    /**
     * 户口簿
     */
    , RESIDENCE_BOOKLET(5)
    /**
     * 临时证件
     */
    , TEMPORARY_IDNO(6)
    /**
     * 外国人永久居留证件
     */
    , FOREIGNER_PERMANENT_RESIDENCE_PERMIT(7)
    /**
     * 其他证件
     */
    , OTHER(8)
    /**
     * 中国大陆公民身份证
     */
    , MAINLAND(11)
    /**
     * 香港特别行政区永久居留身份证
     */
    , HONGKONG(12)
    /**
     * 澳门特别行政区永久居民身份证
     */
    , MACAO(13)
    /**
     * 台湾居民来往大陆通行证
     */
    , TAIWAN(14)
    /**
     * 外国居民身份证
     */
    , FOREIGN(15)
    /**
     * 普通合并类型
     */
    , NORMAL(21)
    /**
     * 多证合并
     */
    , MERGE(22)
    /**
     * 统一社会信用证
     */
    , REGCODE(23)
    ;

    /**
     * 类型
     */
    private int type;

    private LicenseQueryType(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Searches all constants in turn. Every code is distinct, so each value maps to at most one
     * constant, and unknown values return null.
     */
    public static LicenseQueryType of(final int typeValue){
         for (final LicenseQueryType type : LicenseQueryType.values()) {
            if (type.getType()==typeValue){
                return type;
            }
        }
        return null;
    }
}
