/*
 * Exercises the account and mobile-code services end to end against the shared PlatformServer.
 * Persons and organisations are added, read back, updated with field deletions, looked up by id
 * number and removed. Argument mistakes are checked for their error codes. @BeforeAll starts the
 * server and initialises the SDK before any test body runs. Ids come from TestPlatform.uniqueId,
 * so tests never collide. The duplicate checks reuse a number, which provokes 1002.
 */
package com.valvotra.esign.sdk.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.ContactBean;
import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.bean.UpdateOrganizeBean;
import com.valvotra.esign.sdk.tech.bean.UpdatePersonBean;
import com.valvotra.esign.sdk.tech.bean.result.AddAccountResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountProfileResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.constants.DeleteParamType;
import com.valvotra.esign.sdk.tech.impl.constants.LicenseQueryType;
import com.valvotra.esign.sdk.tech.service.factory.AccountServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.MobileServiceFactory;

import esign.utils.exception.ErrorCode;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlatformServer;

class AccountAndCodeTest {

    /**
     * Kept so the code test can read back the last code the server issued per account.
     */
    private static PlatformServer server;
    private final AccountService accounts = AccountServiceFactory.instance();

    @BeforeAll
    static void platform() {
        server = TestPlatform.server();
    }

    private static String ok(AddAccountResult r) {
        // The platform's message becomes the failure text, so a refused add shows its reason.
        assertEquals(0, r.getErrCode(), r.getMsg());
        return r.getAccountId();
    }

    @Test
    void personIsAddedUpdatedFoundAndDeleted() {
        String idNo = TestPlatform.uniqueId();
        String id = ok(accounts.addAccount(new PersonBean().setName("Wen Li").setIdNo(idNo).setEmail("wen@example.com")
                .setMobile("13800000001").setTitle("Clerk").setAddress("1 Quay Road")));
        PersonBean p = accounts.getAccountInfo(id).getAccountBean().getPerson();
        assertEquals(List.of("Wen Li", idNo, "wen@example.com", "Clerk"),
                List.of(p.getName(), p.getIdNo(), p.getEmail(), p.getTitle()));

        // Name and organ are changed, while the DeleteParamType list clears email and address.
        // Title is not mentioned and keeps its value, as the read-back below shows.
        assertEquals(0, accounts.updateAccount(id, new UpdatePersonBean().setName("Wen Li Jr").setOrgan("Harbour"),
                List.of(DeleteParamType.EMAIL, DeleteParamType.ADDRESS)).getErrCode());
        // Contact data is updated by a separate call whose first argument is a device id.
        assertEquals(0, accounts.updateAccountContact("dev", id, new ContactBean().setMobile("13900000002"))
                .getErrCode());
        p = accounts.getAccountInfo(id).getAccountBean().getPerson();
        assertEquals(List.of("Wen Li Jr", "Harbour", "Clerk", "13900000002"),
                List.of(p.getName(), p.getOrgan(), p.getTitle(), p.getMobile()));
        assertTrue(p.getEmail() == null && p.getAddress() == null);

        // Both overloads, the enum and its int type, must find the same account under its updated
        // name.
        for (GetAccountProfileResult r : List.of(accounts.getAccountInfoByIdNo(idNo, LicenseQueryType.MAINLAND),
                accounts.getAccountInfoByIdNo(idNo, LicenseQueryType.MAINLAND.getType()))) {
            assertEquals(List.of(0, id, "Wen Li Jr"), List.of(r.getErrCode(), r.getAccountId(), r.getName()));
        }
        // A second person with an id number already in use is refused with 1002.
        assertEquals(1002, accounts.addAccount(new PersonBean().setName("Twin").setIdNo(idNo)).getErrCode());

        assertEquals(0, accounts.deleteAccount(id).getErrCode());
        // After deletion both lookups give 1001, the same code as an account that never existed.
        assertEquals(1001, accounts.getAccountInfo(id).getErrCode());
        assertEquals(1001, accounts.getAccountInfoByIdNo(idNo, LicenseQueryType.MAINLAND).getErrCode());
    }

    @Test
    void organisationIsAddedUpdatedAndFound() {
        String code = TestPlatform.uniqueId();
        String id = ok(accounts.addAccount(new OrganizeBean().setName("Quay Ltd").setOrganCode(code).setUserType(2)
                .setLegalName("Ma Jun").setLegalIdNo("110101199001011234")));
        // Deleting LEGAL_NAME clears only the legal name; the legal id number, not listed,
        // survives, and user type still reads 2.
        assertEquals(0, accounts.updateAccount(id, new UpdateOrganizeBean().setEmail("info@quay.example"),
                List.of(DeleteParamType.LEGAL_NAME)).getErrCode());
        OrganizeBean o = accounts.getAccountInfo(id).getAccountBean().getOrganize();
        assertEquals(List.of("Quay Ltd", code, "info@quay.example", 2, "110101199001011234"),
                List.of(o.getName(), o.getOrganCode(), o.getEmail(), o.getUserType(), o.getLegalIdNo()));
        assertNull(o.getLegalName());
        // Organisations are found by organ code through the REGCODE query type.
        assertEquals(id, accounts.getAccountInfoByIdNo(code, LicenseQueryType.REGCODE).getAccountId());
        // simpleAddAccount refuses a reused organ code with the same 1002 as addAccount.
        assertEquals(1002, accounts.simpleAddAccount(new OrganizeBean().setName("Copy").setOrganCode(code))
                .getErrCode());
    }

    @Test
    void otherAddFormsAndArgumentMistakes() {
        ok(accounts.simpleAddAccount(new PersonBean().setName("Simple").setIdNo(TestPlatform.uniqueId())));
        ok(accounts.addAccount("dev", new PersonBean().setName("Dev").setIdNo(TestPlatform.uniqueId())));
        ok(accounts.simpleAddAccount(new OrganizeBean().setName("Simple Org").setOrganCode(TestPlatform.uniqueId())));
        ok(accounts.addAccount("dev", new OrganizeBean().setName("Dev Org").setOrganCode(TestPlatform.uniqueId())));

        // The casts choose the overload; a null person gives 1026 and a null organisation 1027.
        assertEquals(1026, accounts.addAccount((PersonBean) null).getErrCode());
        assertEquals(1027, accounts.simpleAddAccount((OrganizeBean) null).getErrCode());
        // Null or empty account ids give 1025 in every method, while an unknown non-empty id gives
        // 1001.
        assertEquals(1025, accounts.deleteAccount("").getErrCode());
        assertEquals(1025, accounts.getAccountInfo(null).getErrCode());
        assertEquals(1025, accounts.updateAccount("", new UpdatePersonBean(), null).getErrCode());
        assertEquals(1001, accounts.deleteAccount("no-such-account").getErrCode());
        // Query type 99 is not one the service accepts, so the lookup fails with
        // ID_NO_TYPE_INVALID.
        assertEquals(ErrorCode.ID_NO_TYPE_INVALID.code(), accounts.getAccountInfoByIdNo("1", 99).getErrCode());
    }

    @Test
    void everyCodeFormIssuesACodeForTheAccount() {
        MobileService mobile = MobileServiceFactory.instance();
        // Each entry is one way to send a sign code. The lambda adapts the third-party form, which
        // also takes a mobile number, to the one-argument shape.
        Map<String, Function<String, Result>> forms = Map.of(
                "code", mobile::sendSignMobileCode,
                "3rd", a -> mobile.sendSignMobileCode3rd(a, "13700000003"),
                "voice", mobile::sendSignMobileVoice);
        forms.forEach((name, send) -> {
            // A fresh account per form, so lastCode reads the code sent by that form alone.
            String account = TestPlatform.addPerson("Code " + name);
            assertEquals(0, send.apply(account).getErrCode(), name);
            // Only the six-digit format is checked, not the value.
            assertTrue(server.lastCode(account).matches("\\d{6}"), name);
        });
        assertEquals(1001, mobile.sendSignMobileCode("no-such-account").getErrCode());
        assertEquals(1025, mobile.sendSignMobileCode("").getErrCode());
        assertEquals(1025, mobile.sendSignMobileCode3rd(null, "").getErrCode());
        // With a non-empty account id but an empty mobile the third-party form gives 1021; with a
        // null id it gives 1025 first, so the account is checked before the mobile.
        assertEquals(1021, mobile.sendSignMobileCode3rd("someone", "").getErrCode());
    }
}
