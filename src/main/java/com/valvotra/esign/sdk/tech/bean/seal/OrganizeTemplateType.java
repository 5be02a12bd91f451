/*
 * Lists the organisation seal shapes, each bound to an OfficialImageType of the seal drawer;
 * template() hands that shape on, so each constant needs a matching drawer type.
 */
package com.valvotra.esign.sdk.tech.bean.seal;

import com.valvotra.seal.template.type.OfficialImageType;
import com.valvotra.seal.template.type.SealTemplateType;

/**
 * Organisation seal templates; template() is the drawer's shape.
 */
public enum OrganizeTemplateType {
    /** Round seal with a star. */
    STAR(OfficialImageType.STAR),
    OVAL(OfficialImageType.OVAL);

    private final SealTemplateType template;

    OrganizeTemplateType(SealTemplateType template) {
        this.template = template;
    }

    public SealTemplateType template() {
        return template;
    }
}
