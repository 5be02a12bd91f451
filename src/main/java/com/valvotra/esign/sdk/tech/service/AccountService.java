/*
 * Declares the account operations: creating a person or an organisation, updating, deleting, and
 * looking an account up by id or by idNo. The simpleAddAccount forms line up with
 * SimpleAccountModel, which carries the same body as AccountModel. Updates pair new values with a
 * list of DeleteParamType entries that name fields to clear.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.ContactBean;
import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.bean.UpdateOrganizeBean;
import com.valvotra.esign.sdk.tech.bean.UpdatePersonBean;
import com.valvotra.esign.sdk.tech.bean.result.AddAccountResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountInfoResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountProfileResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.constants.DeleteParamType;
import com.valvotra.esign.sdk.tech.impl.constants.LicenseQueryType;

import java.util.List;

public interface AccountService {

    AddAccountResult addAccount(String devId, PersonBean person);

    AddAccountResult addAccount(PersonBean person);

    AddAccountResult simpleAddAccount(PersonBean person);

    AddAccountResult addAccount(OrganizeBean organize);

    AddAccountResult simpleAddAccount(OrganizeBean organize);

    @Deprecated
    AddAccountResult addAccount(String devId, OrganizeBean organize);

    @Deprecated
    Result updateAccountContact(String devId, String accountId, ContactBean contactBean);

    Result updateAccount(String accountId, UpdatePersonBean person, List<DeleteParamType> deleteParams);

    Result updateAccount(String accountId, UpdateOrganizeBean organize, List<DeleteParamType> deleteParams);

    Result deleteAccount(String accountId);

    GetAccountInfoResult getAccountInfo(String accountId);

    /**
     * The id type is passed as a plain int, matching the int idNoType of GetAccountProfileModel;
     * the next overload takes it as a LicenseQueryType instead.
     */
    GetAccountProfileResult getAccountInfoByIdNo(String idNo, int idNoType);

    GetAccountProfileResult getAccountInfoByIdNo(String idNo, LicenseQueryType idNoType);
}
