/*
 * Copies the user's person and organisation beans into the account bodies used by the create and
 * update requests, and builds an ESignException from a numeric error code. Each convert makes a
 * new object and fills it through the bean's getters, so a null bean throws NullPointerException
 * on the first getter. None of them sets accountUid, which UpdateAccount has but no bean here
 * supplies.
 */
package com.valvotra.esign.sdk.tech.impl.convertor;

import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.bean.UpdateOrganizeBean;
import com.valvotra.esign.sdk.tech.bean.UpdatePersonBean;
import com.valvotra.esign.sdk.tech.impl.model.AccountModel;
import com.valvotra.esign.sdk.tech.impl.model.AccountUpdateModel;

import esign.util.constant.ErrorMessages;
import esign.utils.exception.ESignException;

/**
 * Turns the user's beans into request models, and error codes into exceptions.
 */
public final class Convertor {

    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private Convertor() {
    }

    /**
     * For a person create body, organCode stays null, so the platform reads the account as a
     * person; regType, userType and the legal and agent fields keep their null or zero defaults.
     */
    public static AccountModel.Account convert(PersonBean person) {
        AccountModel.Account account = new AccountModel.Account();
        account.setName(person.getName());
        account.setEmail(person.getEmail());
        account.setMobile(person.getMobile());
        account.setIdNo(person.getIdNo());
        account.setPersonArea(person.getPersonArea());
        account.setOrgan(person.getOrgan());
        account.setTitle(person.getTitle());
        account.setAddress(person.getAddress());
        return account;
    }

    /**
     * The organisation create body copies organCode, so a bean with a non-empty code makes an
     * organisation account and an empty one a person; idNo, personArea, organ, title and address
     * stay unset.
     */
    public static AccountModel.Account convert(OrganizeBean organize) {
        AccountModel.Account account = new AccountModel.Account();
        account.setName(organize.getName());
        account.setEmail(organize.getEmail());
        account.setMobile(organize.getMobile());
        account.setOrganCode(organize.getOrganCode());
        account.setRegType(organize.getRegType());
        account.setUserType(organize.getUserType());
        account.setLegalName(organize.getLegalName());
        account.setLegalIdNo(organize.getLegalIdNo());
        account.setLegalArea(organize.getLegalArea());
        account.setAgentName(organize.getAgentName());
        account.setAgentIdNo(organize.getAgentIdNo());
        return account;
    }

    /**
     * idNo and personArea exist only on AccountModel.Account, so a person update cannot carry
     * them.
     */
    public static AccountUpdateModel.UpdateAccount convert(UpdatePersonBean person) {
        AccountUpdateModel.UpdateAccount account = new AccountUpdateModel.UpdateAccount();
        account.setName(person.getName());
        account.setEmail(person.getEmail());
        account.setMobile(person.getMobile());
        account.setOrgan(person.getOrgan());
        account.setTitle(person.getTitle());
        account.setAddress(person.getAddress());
        return account;
    }

    /**
     * regType, userType and legalArea are not on UpdateAccount, so they cannot change here; organ,
     * title and address stay null.
     */
    public static AccountUpdateModel.UpdateAccount convert(UpdateOrganizeBean organize) {
        AccountUpdateModel.UpdateAccount account = new AccountUpdateModel.UpdateAccount();
        account.setName(organize.getName());
        account.setEmail(organize.getEmail());
        account.setMobile(organize.getMobile());
        account.setOrganCode(organize.getOrganCode());
        account.setLegalName(organize.getLegalName());
        account.setLegalIdNo(organize.getLegalIdNo());
        account.setAgentName(organize.getAgentName());
        account.setAgentIdNo(organize.getAgentIdNo());
        return account;
    }

    /**
     * Returns the exception without throwing it, so the caller decides where to throw.
     */
    public static ESignException convertException(int code) {
        return new ESignException(code, ErrorMessages.get(code));
    }
}
