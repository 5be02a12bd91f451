/*
 * Declares seal creation in four ways: from a person or organisation template with a colour, where
 * organisations also take hText and qText; from a base64 image; as a temporary seal with a certId;
 * or from a GraphicsBean. Every overload that takes devicedId is deprecated, so only the two
 * template forms without it are current.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.GraphicsBean;
import com.valvotra.esign.sdk.tech.bean.result.AddSealResult;
import com.valvotra.esign.sdk.tech.bean.result.EventCertResult;
import com.valvotra.esign.sdk.tech.bean.seal.OrganizeTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.PersonTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;

public interface SealService {

    @Deprecated
    AddSealResult addTemplateSeal(String devicedId, String accountId, PersonTemplateType personType,
            SealColor color);

    @Deprecated
    AddSealResult addTemplateSeal(String devicedId, String accountId, OrganizeTemplateType organizeTempType,
            SealColor color, String hText, String qText);

    @Deprecated
    AddSealResult addFileSeal(String devicedId, String accountId, String imageB64, SealColor color);

    /**
     * The same parameters appear, also deprecated, in EventCertService.addEventCert.
     */
    @Deprecated
    EventCertResult addEventCert(String devicedId, String accountUid);

    @Deprecated
    AddSealResult addTemporarySeal(String devicedId, String accountId, OrganizeTemplateType organizeTempType,
            SealColor color, String hText, String qText, String certId);

    /**
     * Unlike the current person template form, this person variant also takes hText and qText.
     */
    @Deprecated
    AddSealResult addTemporarySeal(String devicedId, String accountId, PersonTemplateType personType,
            SealColor color, String hText, String qText, String certId);

    @Deprecated
    AddSealResult addTempStamp(String devicedId, String accountId, GraphicsBean graphicsBean);

    @Deprecated
    AddSealResult addFileSeal(String devicedId, String accountId, String imageB64, SealColor color,
            String certId);

    /**
     * The only addFileSeal form without an accountId; it takes a certId instead.
     */
    @Deprecated
    AddSealResult addFileSeal(String devicedId, String imageB64, SealColor color, String certId);

    AddSealResult addTemplateSeal(String accountId, PersonTemplateType personType, SealColor color);

    AddSealResult addTemplateSeal(String accountId, OrganizeTemplateType organizeTempType, SealColor color,
            String hText, String qText);
}
