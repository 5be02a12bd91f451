/*
 * Validates person and organisation account beans, throwing the exception built by
 * Convertor.convertException for the first rule that fails. Checks run in a fixed order, so a bean
 * with several problems reports only the earliest one's code.
 */
package com.valvotra.esign.sdk.tech.impl.checker;

import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.impl.constants.LegalAreaType;
import com.valvotra.esign.sdk.tech.impl.convertor.Convertor;

import esign.utils.constant.type.PersonArea;
import esign.utils.exception.ESignException;
import esign.utils.StringHelper;

/**
 * 账户检测器
 */
public abstract class Checker {

    /**
     * 检测企业账户
     *
     * @param organ 企业账户
     * @throws ESignException e
     */
    public static void checkOrganize(final OrganizeBean organ) throws ESignException {
        // Organisation checks run in this order: name, organisation code, the people required by
        // the user type, then legal area, each with its own error code.
        if (StringHelper.isEmpty(organ.getName())) {
            throw Convertor.convertException(1010);
        }
        checkOrganRegMerge(organ);
        checkRegPerson(organ);
        // The legal area is resolved through the library PersonArea lookup rather than
        // LegalAreaType, and a null result means the code is unknown.
        if (null == PersonArea.getPersonArea(organ.getLegalArea())) {
            throw Convertor.convertException(1059);
        }
    }

    /**
     * 检测个人账户
     *
     * @param person 个人账户
     * @throws ESignException e
     */
    public static void checkPerson(PersonBean person) throws ESignException {
        if (person == null) {
            throw Convertor.convertException(1026);
        }
        if (StringHelper.isEmpty(person.getName())) {
            throw Convertor.convertException(1009);
        }

        if (StringHelper.isEmpty(person.getIdNo())) {
            throw Convertor.convertException(1011);
        }

        // Rejects any area code LegalAreaType does not define, including the -1 that PersonBean
        // stores for an unmapped legacy code.
        if (null == LegalAreaType.of(person.getPersonArea())) {
            throw Convertor.convertException(1059);
        }
    }
    /**
     * 检测企业人员代理人是否填写
     *
     * @param organ 企业用户
     * @throws ESignException ESignException
     */
    private static void checkRegPerson(final OrganizeBean organ) throws ESignException {
        // User type 0 needs no extra people, type 1 needs agent name and agent ID number, and type
        // 2 needs legal name and legal ID number. Any other value fails with 1048.
        switch (organ.getUserType()) {
            case 0:
                // 此类型不检测代理人及法人信息
                break;
            case 1:
                if (StringHelper.isEmpty(organ.getAgentName())) {
                    throw Convertor.convertException(1066);
                }
                if (StringHelper.isEmpty(organ.getAgentIdNo())) {
                    throw Convertor.convertException(1067);
                }
                break;
            case 2:
                if (StringHelper.isEmpty(organ.getLegalName())) {
                    throw Convertor.convertException(1063);
                }
                if (StringHelper.isEmpty(organ.getLegalIdNo())) {
                    throw Convertor.convertException(1064);
                }
                break;
            default:
                throw Convertor.convertException(1048);
        }
    }
    /**
     * 检测企业组织机构代码是否填写
     *
     * @param organ 企业用户
     * @throws ESignException ESignException
     */
    private static void checkOrganRegMerge(final OrganizeBean organ) throws ESignException {
        if (StringHelper.isEmpty(organ.getOrganCode())) {
            throw Convertor.convertException(1012);
        }

    }
}
