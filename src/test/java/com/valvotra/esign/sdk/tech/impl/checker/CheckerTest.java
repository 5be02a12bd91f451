/*
 * Drives Checker's person and organisation validation and PersonBean's area mapping. Each check's
 * outcome becomes an int, so an expected code is compared in one assertEquals. person() and
 * organize(int) build beans that pass. Each case then breaks a field to show which rule fires
 * first.
 */
package com.valvotra.esign.sdk.tech.impl.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;

import esign.utils.exception.ESignException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

@SuppressWarnings("deprecation")
class CheckerTest {

    /**
     * Shape of the Checker calls, which throw the checked ESignException; Runnable could not
     * declare it.
     */
    interface Check {
        void run() throws ESignException;
    }

    /** 0 when the check passes, else the code it throws. */
    private static int code(Check check) {
        // Folds both outcomes into one int; for example, a person with an empty id number yields
        // 1011.
        try {
            check.run();
            return 0;
        } catch (ESignException e) {
            return e.getCode();
        }
    }

    private static int person(PersonBean person) {
        return code(() -> Checker.checkPerson(person));
    }

    private static int organize(OrganizeBean organize) {
        return code(() -> Checker.checkOrganize(organize));
    }

    private static PersonBean person() {
        return new PersonBean().setName("Li Lei").setIdNo("110101199001011234");
    }

    private static OrganizeBean organize(int userType) {
        return new OrganizeBean().setName("Acme").setOrganCode("91110000MA01").setUserType(userType)
                .setAgentName("Agent").setAgentIdNo("A1").setLegalName("Legal").setLegalIdNo("L1");
    }

    @Test
    void checkPersonFailsOnTheFirstBrokenRule() {
        PersonBean unknownArea = person();
        unknownArea.setPersonArea(99);
        assertEquals(1026, person(null));
        // Name and id number are both broken, yet only 1009 comes back, so the name rule runs
        // before the id rule.
        assertEquals(1009, person(person().setName("").setIdNo(null)));
        assertEquals(1011, person(person().setIdNo("")));
        assertEquals(1059, person(unknownArea));
        assertEquals(0, person(person()));
    }

    @Test
    void checkOrganizeFailsOnTheFirstBrokenRule() {
        assertEquals(1010, organize(new OrganizeBean()));
        assertEquals(1012, organize(organize(0).setOrganCode("")));
        // User type 1 requires agent details and type 2 legal-person details. Null names give 1066
        // or 1063, and an empty id number alone gives 1067 or 1064.
        assertEquals(1066, organize(organize(1).setAgentName(null).setAgentIdNo(null)));
        assertEquals(1067, organize(organize(1).setAgentIdNo("")));
        assertEquals(1063, organize(organize(2).setLegalName(null).setLegalIdNo(null)));
        assertEquals(1064, organize(organize(2).setLegalIdNo("")));
        // User type 3 gives 1048 even with every agent and legal field filled.
        assertEquals(1048, organize(organize(3)));
        // Legal area 5 is refused with 1059, while area 4 passes in the last case.
        assertEquals(1059, organize(organize(0).setLegalArea(5)));
        // Defaults (user type 0, legal area 0) pass with only name and organ code.
        assertEquals(0, organize(new OrganizeBean().setName("Acme").setOrganCode("91110000MA01")));
        assertEquals(0, organize(organize(1)));
        assertEquals(0, organize(organize(2).setLegalArea(4)));
    }

    @ParameterizedTest
    @CsvSource({"0,19", "1,17", "2,17", "3,18", "4,23", "13,13", "99,-1"})
    void legacyPersonAreaCodesMapToLegalAreaCodes(int given, int stored) {
        // The setter translates the given code. 13 stays 13, and a value with no mapping such as
        // 99 becomes -1. Area 99 is also the value that made checkPerson return 1059 above.
        PersonBean person = new PersonBean();
        person.setPersonArea(given);
        assertEquals(stored, person.getPersonArea());
    }
}
