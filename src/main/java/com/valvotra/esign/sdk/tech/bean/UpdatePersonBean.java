/*
 * Carries the person fields a caller wants changed: name, email, mobile, organ, title and address.
 * Any field whose setter is never called stays null and is left as it was; the id number is not
 * among the fields, so it cannot be changed this way. Setters return this so several changes chain
 * in one expression.
 */
package com.valvotra.esign.sdk.tech.bean;

/**
 * Person fields to change; a null field stays unchanged. Setters return this.
 */
public class UpdatePersonBean {

    private String name;

    private String email;

    private String mobile;

    private String organ;

    private String title;

    private String address;

    public String getName() {
        return name;
    }

    public UpdatePersonBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public UpdatePersonBean setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public UpdatePersonBean setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getOrgan() {
        return organ;
    }

    public UpdatePersonBean setOrgan(String organ) {
        this.organ = organ;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UpdatePersonBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public UpdatePersonBean setAddress(String address) {
        this.address = address;
        return this;
    }
}
