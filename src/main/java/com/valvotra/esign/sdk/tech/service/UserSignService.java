/*
 * Declares signing PDFs for a user account. Each method places sealData at signPos in a SignType
 * mode. The Safe forms also take a code, and the 3rd forms a mobile as well. The Multi forms sign
 * a list of SignParamBean in one call and return a CodeMultiSignResult. saveEvidenceGuideInfo
 * attaches evidence to a signing by its signServiceId.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.EvidenceGuideInfoBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignParamBean;
import com.valvotra.esign.sdk.tech.bean.result.CodeMultiSignResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;

import java.util.List;

public interface UserSignService {

    FileDigestSignResult localSignPDF(String accountId, String sealData, AbstractSignPdfBean file, PosBean signPos,
            SignType signType);

    FileDigestSignResult simpleLocalSignPDF(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType);

    FileDigestSignResult localSafeSignPDF(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType, String code);

    FileDigestSignResult localSafeSignPDF3rd(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType, String mobile, String code);

    /**
     * One code covers the whole list, not each SignParamBean.
     */
    CodeMultiSignResult localSafeMultiSignPDF(String accountId, List<SignParamBean> signParams, String sealData,
            String code);

    CodeMultiSignResult localSafeMultiSignPDF3rd(String accountId, List<SignParamBean> signParams,
            String sealData, String mobile, String code);

    Result saveEvidenceGuideInfo(String signServiceId, EvidenceGuideInfoBean evidenceInfo);
}
