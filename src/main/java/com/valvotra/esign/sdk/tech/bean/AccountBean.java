/*
 * Holds the name, email and mobile shared by person and organisation accounts. Each setter casts
 * this to T and returns it, so a chain such as new PersonBean().setIdNo(..).setName(..) keeps the
 * concrete type; the cast holds only when T is the subclass itself.
 */
package com.valvotra.esign.sdk.tech.bean;

/**
 * Fields common to person and organisation accounts; setters return the concrete bean.
 */
@SuppressWarnings("unchecked")
public abstract class AccountBean<T extends AccountBean<T>> {

    private String name;

    private String email;

    private String mobile;

    public String getName() {
        return name;
    }

    public T setName(String name) {
        this.name = name;
        return (T) this;
    }

    public String getEmail() {
        return email;
    }

    public T setEmail(String email) {
        this.email = email;
        return (T) this;
    }

    public String getMobile() {
        return mobile;
    }

    public T setMobile(String mobile) {
        this.mobile = mobile;
        return (T) this;
    }
}
