/*
 * Maps identity document areas and types to integer codes and back.
 */
package com.valvotra.esign.sdk.tech.impl.constants;

/**
 * 证件类型
 *
 */

public enum LegalAreaType {
    /**
     * 中国大陆
     */
    MAINLAND(19)
    /**
     * 香港
     */
    , HONGKONG(17)
    /**
     * 澳门
     */
    , MACAO(17)
    /**
     * 台湾
     */
    , TAIWAN(18)
    /**
     * 外国
     */
    , FOREIGN(23)
    /**
     * 护照
     */
    , PASSPORT(13)
    /**
     * 军官证
     */
    , SOLDIER_IDNO(14)
    /**
     * 社保卡
     */
    , SOCIAL_SECURITY_CARD(15)
    /**
     * 武警证
     */
    , ARMED_POLICE_ID(16)
    /**
     * 户口簿
     */
    , RESIDENCE_BOOKLET(20)
    /**
     * 临时身份证
     */
    , TEMPORARY_IDNO(21)
    /**
     * 外国人永久居留证
     */
    , FOREIGNER_PERMANENT_RESIDENCE_PERMIT(22)
    /**
     * 其他
     */
    , OTHER(23)
    ;


    private Integer area;

    private LegalAreaType(Integer area) {
        this.area = area;
    }

    public Integer type() {
        return area;
    }

    /**
     * Returns the first constant in declaration order whose code equals type, or null when none
     * match or type is null. Codes are not unique, so 17 always gives HONGKONG, never MACAO, and
     * 23 gives FOREIGN, never OTHER.
     */
    public static LegalAreaType of(Integer type) {
        for (LegalAreaType area : LegalAreaType.values()) {
            if (area.area.equals(type)) {
                return area;
            }
        }

        return null;
    }


}
