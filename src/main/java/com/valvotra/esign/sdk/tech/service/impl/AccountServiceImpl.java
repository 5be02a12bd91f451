/*
 * Creates, updates, deletes and looks up person and organization accounts. Each method fills a
 * request model obtained from ModelType, passes it to the shared SdkAdapter instance, and maps the
 * returned JSON onto a result bean with JsonHelper. Most methods follow the same steps: check
 * arguments locally, convert the caller's bean with Convertor, execute, then test errCode. A
 * nonzero errCode is rewrapped by ResultBuilder.fromResult into the method's result type, and
 * caught exceptions are turned into results rather than rethrown, though the update and delete
 * methods catch only SdkException. The class holds no per-instance state, only a static logger.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.JsonObject;
import com.valvotra.esign.sdk.tech.bean.ContactBean;
import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.bean.UpdateOrganizeBean;
import com.valvotra.esign.sdk.tech.bean.UpdatePersonBean;
import com.valvotra.esign.sdk.tech.bean.result.AddAccountResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountInfoResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountProfileResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.bean.output.AccountResultBean;
import com.valvotra.esign.sdk.tech.impl.checker.Checker;
import com.valvotra.esign.sdk.tech.impl.constants.DeleteParamType;
import com.valvotra.esign.sdk.tech.impl.constants.LicenseQueryType;
import com.valvotra.esign.sdk.tech.impl.convertor.Convertor;
import com.valvotra.esign.sdk.tech.impl.model.AccountModel;
import com.valvotra.esign.sdk.tech.impl.model.AccountUpdateModel;
import com.valvotra.esign.sdk.tech.impl.model.DeleteAccountModel;
import com.valvotra.esign.sdk.tech.impl.model.GetAccountInfoModel;
import com.valvotra.esign.sdk.tech.impl.model.GetAccountProfileModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.impl.model.SimpleAccountModel;
import com.valvotra.esign.sdk.tech.service.AccountService;

import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCode;
import esign.utils.exception.SdkException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 帐号管理接口
 */
public class AccountServiceImpl implements AccountService {

    /**
     * Shared by all instances; nonzero errCode replies and some caught exceptions are logged
     * through it before an error result is built.
     */
    private static Logger logger = LoggerFactory.getLogger(AccountServiceImpl.class);

    public AccountServiceImpl() {
    }

    /**
     * The devId argument is not used; the call is forwarded unchanged to addAccount(PersonBean),
     * so both overloads send the same request and return the same result.
     */
    @Override
    public AddAccountResult addAccount(String devId, PersonBean person) {
        return addAccount(person);
    }

    /**
     * Creates a person account with the full Account model type; Checker runs before conversion,
     * so invalid fields fail before any request is built or sent.
     */
    @Override
    public AddAccountResult addAccount(PersonBean person) {
        try {
            // Returned before Checker runs, so checkPerson never receives null and the adapter is
            // never called; the result is built from code 1026.
            if (person == null) {
                return ResultBuilder.fromCode(1026, AddAccountResult.class);
            }

            //检测最原始的字段
            Checker.checkPerson(person);

            //转换为json流转的格式
            AccountModel model = (AccountModel) ModelType.Account.model();
            // The cast on the preceding line relies on ModelType.Account.model() returning an
            // AccountModel; a mismatch throws ClassCastException, which the generic catch turns
            // into a result.
            model.setAccount(Convertor.convert(person));

            //获取返回结果
            AccountResultBean result;
            // The adapter returns its reply as a Gson JsonObject; an SdkException raised here or
            // by Checker lands in the first catch, any other exception in the second.
            JsonObject jsonObject = com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model);
            // Only errCode, accountId and fingerprint of the parsed bean are used below.
            result = JsonHelper.fromJson(jsonObject, AccountResultBean.class);
            // Zero means success; for any other value the parsed bean is passed to
            // ResultBuilder.fromResult, and that AddAccountResult is returned instead of the
            // success object.
            if (0 != result.getErrCode()) {
                logger.error("create account failed.");
                return ResultBuilder.fromResult(result, AddAccountResult.class);
            }

            // A fresh result carries only the account id and fingerprint; all other fields of the
            // reply are dropped.
            AddAccountResult addAccountResult = new AddAccountResult();
            addAccountResult.setAccountId(result.getAccountId());
            addAccountResult.setFingerprint(result.getFingerprint());

            return addAccountResult;
        } catch (SdkException e) {
            return ResultBuilder.fromSdkException(e, AddAccountResult.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, AddAccountResult.class);
        }
    }

    /**
     * Same flow as addAccount(PersonBean), except that the request is a SimpleAccountModel from
     * ModelType.SimpleAddAccount, so only the model sent to the adapter differs.
     */
    @Override
    public AddAccountResult simpleAddAccount(PersonBean person) {
        try {
            if (person == null) {
                return ResultBuilder.fromCode(1026, AddAccountResult.class);
            }

            //检测最原始的字段
            Checker.checkPerson(person);

            //转换为json流转的格式
            SimpleAccountModel model = (SimpleAccountModel) ModelType.SimpleAddAccount.model();
            model.setAccount(Convertor.convert(person));

            //获取返回结果
            AccountResultBean result;
            JsonObject jsonObject = com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model);
            result = JsonHelper.fromJson(jsonObject, AccountResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create account failed.");
                return ResultBuilder.fromResult(result, AddAccountResult.class);
            }

            AddAccountResult addAccountResult = new AddAccountResult();
            addAccountResult.setAccountId(result.getAccountId());
            addAccountResult.setFingerprint(result.getFingerprint());

            return addAccountResult;
        } catch (SdkException e) {
            return ResultBuilder.fromSdkException(e, AddAccountResult.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, AddAccountResult.class);
        }
    }

    /**
     * Organization counterpart of addAccount(PersonBean): Checker.checkOrganize validates the
     * bean, and a null organize maps to code 1027 instead of 1026.
     */
    @Override
    public AddAccountResult addAccount(OrganizeBean organize) {
        try {
            if (organize == null) {
                return ResultBuilder.fromCode(1027, AddAccountResult.class);
            }

            //检测最原始的字段
            Checker.checkOrganize(organize);

            //转换为json流转的格式
            AccountModel model = (AccountModel) ModelType.Account.model();
            model.setAccount(Convertor.convert(organize));

            //获取返回结果
            AccountResultBean result;
            JsonObject jsonObject = com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model);
            result = JsonHelper.fromJson(jsonObject, AccountResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create account failed.");
                return ResultBuilder.fromResult(result, AddAccountResult.class);
            }

            AddAccountResult addAccountResult = new AddAccountResult();
            addAccountResult.setAccountId(result.getAccountId());
            addAccountResult.setFingerprint(result.getFingerprint());

            return addAccountResult;
        } catch (SdkException e) {
            return ResultBuilder.fromSdkException(e, AddAccountResult.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, AddAccountResult.class);
        }
    }

    /**
     * Organization version of simpleAddAccount: the same SimpleAccountModel request path, with
     * code 1027 for a null organize.
     */
    @Override
    public AddAccountResult simpleAddAccount(OrganizeBean organize) {
        try {
            if (organize == null) {
                return ResultBuilder.fromCode(1027, AddAccountResult.class);
            }

            //检测最原始的字段
            Checker.checkOrganize(organize);

            //转换为json流转的格式
            SimpleAccountModel model = (SimpleAccountModel) ModelType.SimpleAddAccount.model();
            model.setAccount(Convertor.convert(organize));

            //获取返回结果
            AccountResultBean result;
            JsonObject jsonObject = com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model);
            result = JsonHelper.fromJson(jsonObject, AccountResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create account failed.");
                return ResultBuilder.fromResult(result, AddAccountResult.class);
            }

            AddAccountResult addAccountResult = new AddAccountResult();
            addAccountResult.setAccountId(result.getAccountId());
            addAccountResult.setFingerprint(result.getFingerprint());

            return addAccountResult;
        } catch (SdkException e) {
            return ResultBuilder.fromSdkException(e, AddAccountResult.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, AddAccountResult.class);
        }
    }


    /**
     * Deprecated wrapper that ignores devId and delegates to addAccount(OrganizeBean).
     */
    @Override
    @Deprecated
    public AddAccountResult addAccount(String devId, OrganizeBean organize) {
        return addAccount(organize);
    }


    /**
     * Only email, mobile and the uid are sent.
     */
    @Override
    @Deprecated
    public Result updateAccountContact(String devId, String accountId, ContactBean contactBean) {
        try {
            // An empty accountId returns a result from code 1025 before any model is created.
            if (StringHelper.isEmpty(accountId)) {
                return ResultBuilder.fromCode(1025, Result.class);
            }

            AccountUpdateModel model = (AccountUpdateModel) ModelType.AccountUpdate.model();

            AccountUpdateModel.UpdateAccount updateAccount = new AccountUpdateModel.UpdateAccount();
            // contactBean is dereferenced without a null check; a null bean throws
            // NullPointerException inside the try, and the generic Exception catch returns it as a
            // result.
            updateAccount.setEmail(contactBean.getEmail());
            updateAccount.setMobile(contactBean.getMobile());
            updateAccount.setAccountUid(accountId);
            model.setAccount(updateAccount);

            // The reply is parsed straight into the base Result type, which is returned as it is
            // on success.
            Result result = JsonHelper.fromJson(com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model), Result.class);
            if (0 != result.getErrCode()) {
                logger.error("update account failed.");
                return ResultBuilder.fromResult(result, Result.class);
            }
            return result;
        } catch (SdkException e) {
            return ResultBuilder.fromSdkException(e, Result.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, Result.class);
        }
    }

    /**
     * Replaces a person's fields and lists the fields to clear; the argument checks run outside
     * the try, and only SdkException is caught, so any other runtime exception reaches the caller.
     */
    @Override
    public Result updateAccount(String accountId, UpdatePersonBean person, List<DeleteParamType> deleteParams) {
        // Checked in this order: when both arguments are wrong, an empty accountId (1025) is
        // reported rather than a null person (1026).
        if (StringHelper.isEmpty(accountId)) {
            return ResultBuilder.fromCode(1025, Result.class);
        }
        if (person == null) {
            return ResultBuilder.fromCode(1026, Result.class);
        }

        try {
            AccountUpdateModel model = (AccountUpdateModel) ModelType.AccountUpdate.model();
            // Convertor builds the UpdateAccount from the bean, and the uid is set afterwards, so
            // the target account comes from accountId and not from the bean.
            AccountUpdateModel.UpdateAccount updateAccount = Convertor.convert(person);
            updateAccount.setAccountUid(accountId);
            model.setAccount(updateAccount);
            List<Integer> deleteList = null;
            // A null or empty deleteParams leaves deleteList null rather than empty; otherwise
            // each entry adds its type() integer in input order, so two entries whose types are 3
            // and 5 give [3, 5].
            if (null != deleteParams && 0 != deleteParams.size()) {
                deleteList = new ArrayList<>();
                for (DeleteParamType deleteParamType : deleteParams) {
                    deleteList.add(deleteParamType.type());
                }
            }
            model.setDeleteList(deleteList);

            Result result = JsonHelper.fromJson(com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model) , Result.class);
            // On a nonzero errCode both the code and the message are logged before the reply is
            // rewrapped by fromResult.
            if (0 != result.getErrCode()) {
                logger.error("update person info failed.errCode:{},errMsg:{}.", result.getErrCode(), result.getMsg());
                return ResultBuilder.fromResult(result, Result.class);
            }
            return result;
        } catch (SdkException e) {
            // The stack trace is logged before the exception is converted into a Result.
            logger.error("update person failed.", e);
            return ResultBuilder.fromSdkException(e, Result.class);
        }
    }

    /**
     * Organization version of the person update: the same steps with
     * Convertor.convert(UpdateOrganizeBean), and code 1027 for a null organize.
     */
    @Override
    public Result updateAccount(String accountId, UpdateOrganizeBean organize, List<DeleteParamType> deleteParams) {
        if (StringHelper.isEmpty(accountId)) {
            return ResultBuilder.fromCode(1025, Result.class);
        }
        if (organize == null) {
            return ResultBuilder.fromCode(1027, Result.class);
        }

        try {
            AccountUpdateModel model = (AccountUpdateModel) ModelType.AccountUpdate.model();
            AccountUpdateModel.UpdateAccount updateAccount = Convertor.convert(organize);
            updateAccount.setAccountUid(accountId);
            model.setAccount(updateAccount);
            List<Integer> deleteList = null;
            // Same rule as the person update: deleteList stays null unless at least one
            // DeleteParamType is given.
            if (null != deleteParams && 0 != deleteParams.size()) {
                deleteList = new ArrayList<>();
                for (DeleteParamType deleteParamType : deleteParams) {
                    deleteList.add(deleteParamType.type());
                }
            }
            model.setDeleteList(deleteList);

            Result result = JsonHelper.fromJson(com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model), Result.class);
            if (0 != result.getErrCode()) {
                logger.error("update organize info failed.errCode:{},errMsg:{}.", result.getErrCode(), result.getMsg());
                return ResultBuilder.fromResult(result, Result.class);
            }
            return result;
        } catch (SdkException e) {
            logger.error("update organize failed.", e);
            return ResultBuilder.fromSdkException(e, Result.class);
        }
    }

    /**
     * Deletes by uid only; like the updates, it catches just SdkException, so other runtime
     * exceptions propagate to the caller.
     */
    @Override
    public Result deleteAccount(String accountId) {
        if (StringHelper.isEmpty(accountId)) {
            return ResultBuilder.fromCode(1025, Result.class);
        }
        try {
            DeleteAccountModel model = (DeleteAccountModel) ModelType.DeleteAccount.model();

            // The delete request carries an AccountModel.Account that holds nothing but the uid.
            AccountModel.Account account = new AccountModel.Account();
            account.setAccountUid(accountId);
            model.setAccount(account);

            // The reply is parsed as a plain Result; a nonzero errCode is logged with its code and
            // message and then rewrapped.
            Result result = JsonHelper.fromJson(com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model), Result.class);
            if (0 != result.getErrCode()) {
                logger.error("delete account failed.errCode:{},errMsg:{}.", result.getErrCode(), result.getMsg());
                return ResultBuilder.fromResult(result, Result.class);
            }
            return result;
        } catch (SdkException e) {
            logger.error("delete account failed.", e);
            return ResultBuilder.fromSdkException(e, Result.class);
        }
    }

    /**
     * Looks up an account by uid and returns the parsed GetAccountInfoResult itself on success;
     * unlike the update and delete methods, every Exception is logged and converted.
     */
    @Override
    public GetAccountInfoResult getAccountInfo(String accountId) {
        if (StringHelper.isEmpty(accountId)) {
            return ResultBuilder.fromCode(1025, GetAccountInfoResult.class);
        }

        try {
            GetAccountInfoModel model = (GetAccountInfoModel) ModelType.GetAccountInfo.model();
            // The uid goes straight onto the model, with no nested account object as in the create
            // and delete requests.
            model.setAccountUid(accountId);
            GetAccountInfoResult result = JsonHelper.fromJson(com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model), GetAccountInfoResult.class);
            if (0 != result.getErrCode()) {
                logger.error("getAccountInfo failed.errCode:{},errMsg:{}", result.getErrCode(), result.getMsg());
                return ResultBuilder.fromResult(result ,GetAccountInfoResult.class);
            }
            return result;
        } catch (Exception e) {
            logger.error("getAccountInfo failed.", e);
            return ResultBuilder.fromException(e, GetAccountInfoResult.class);
        }
    }

    /**
     * The int code is mapped through LicenseQueryType.of; if that mapping yields null, the enum
     * overload reports ErrorCode.ID_NO_TYPE_INVALID.
     */
    @Override
    public GetAccountProfileResult getAccountInfoByIdNo(String idNo, int idNoType) {
        return getAccountInfoByIdNo(idNo, LicenseQueryType.of(idNoType));
    }


    @Override
    public GetAccountProfileResult getAccountInfoByIdNo(String idNo, LicenseQueryType idNoType) {
        try {
            // Only the type is checked here; idNo is passed to the model as given, with no empty
            // or null check.
            if (null == idNoType) {
                return ResultBuilder.fromCode(ErrorCode.ID_NO_TYPE_INVALID.code(), GetAccountProfileResult.class);
            }
            GetAccountProfileModel model = (GetAccountProfileModel) ModelType.GetAccountProfile.model();
            model.setIdNo(idNo);
            // The request carries the enum's numeric getType() value, not the enum itself.
            model.setIdNoType(idNoType.getType());
            // Profile lookups parse into GetAccountProfileResult, a different result type from the
            // one getAccountInfo uses.
            GetAccountProfileResult result = JsonHelper.fromJson(com.valvotra.tech.sdk.adapter.SdkAdapter.getInstance().execute(model), GetAccountProfileResult.class);
            if (0 != result.getErrCode()) {
                // This branch logs with the same getAccountInfo text as the uid lookup, so log
                // lines from both methods read alike.
                logger.error("getAccountInfo failed.errCode:{},errMsg:{}", result.getErrCode(), result.getMsg());
                return ResultBuilder.fromResult(result ,GetAccountProfileResult.class);
            }
            return result;
        } catch (Exception e) {
            logger.error("getAccountInfo failed.", e);
            return ResultBuilder.fromException(e, GetAccountProfileResult.class);
        }
    }
}
