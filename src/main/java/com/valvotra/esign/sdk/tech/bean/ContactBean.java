/*
 * Holds an email and mobile pair; each setter returns this so both can be set in one chain, e.g.
 * new ContactBean().setEmail(e).setMobile(m).
 */
package com.valvotra.esign.sdk.tech.bean;

/**
 * Contact details of an account. Setters return this.
 */
public class ContactBean {

    private String email;

    private String mobile;

    public String getEmail() {
        return email;
    }

    public ContactBean setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public ContactBean setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
