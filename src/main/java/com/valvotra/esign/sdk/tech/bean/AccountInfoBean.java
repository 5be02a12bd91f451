/*
 * Read-only holder of a GetAccountInfo account; check which of the two getters is non-null to tell
 * a person from an organisation.
 */
package com.valvotra.esign.sdk.tech.bean;

/**
 * The account of a GetAccountInfo reply: person is set for a personal account, organize for an
 * organisation.
 */
public class AccountInfoBean {

    private PersonBean person;

    private OrganizeBean organize;

    public PersonBean getPerson() {
        return person;
    }

    public OrganizeBean getOrganize() {
        return organize;
    }
}
