/*
 * Carries a person's identity fields for an account, with setters that return this so calls can be
 * chained. The document area is kept as an int code taken from LegalAreaType and defaults to the
 * mainland code.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.constants.LegalAreaType;

public class PersonBean extends AccountBean<PersonBean> {
    /**
     * 证件号
     */
    private String idNo;

    public String getIdNo() {
        return idNo;
    }

    /**
     * 设置证件号
     *
     * @param id
     */
    public PersonBean setIdNo(String id) {
        this.idNo = id;
        return this;
    }

    /**
     * 发证机关
     */
    private String organ;

    public String getOrgan() {
        return organ;
    }

    /**
     * 设置证件机关
     *
     * @param organ
     */
    public PersonBean setOrgan(String organ) {
        this.organ = organ;
        return this;
    }

    /**
     * 证书主题中的CN
     */
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * 设置证书主题中的CN
     *
     * @param title
     */
    public PersonBean setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 联系地址
     */
    private String address;

    public String getAddress() {
        return address;
    }

    /**
     * 联系地址
     *
     * @param address
     */
    public PersonBean setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * 证件类型
     *
     * @see LegalAreaType
     */
    private int personArea = LegalAreaType.MAINLAND.type();

    public int getPersonArea() {
        return this.personArea;
    }

    /**
     * 证件类型
     *
     * @param area
     * @see LegalAreaType
     * @deprecated
     */
    @Deprecated
    public void setPersonArea(int area) {
        LegalAreaType cur = null;
        // Maps legacy small codes 0 to 4 onto area types, with both 1 and 2 storing HONGKONG's
        // value 17. Any other value is tried as a real type code, so 19 is kept as MAINLAND while
        // 99 finds no match.
        switch (area) {
            case 0:
                cur = LegalAreaType.MAINLAND;
                break;
            case 1:
                cur = LegalAreaType.HONGKONG;
                break;
            case 2:
                cur = LegalAreaType.HONGKONG;
                break;
            case 3:
                cur = LegalAreaType.TAIWAN;
                break;
            case 4:
                cur = LegalAreaType.FOREIGN;
                break;
            default:
                cur = LegalAreaType.of(area);
        }

        // An unmatched code is stored as -1, which LegalAreaType.of cannot resolve, so
        // Checker.checkPerson later rejects the person with error 1059.
        this.personArea = cur == null ? -1 : cur.type();

    }

    public void setPersonArea(final LegalAreaType area) {
        // Unlike the int overload, a null area throws NullPointerException here.
        this.personArea = area.type();
    }
}
