/*
 * Lists the personal seal shapes, SQUARE and RECTANGLE, each bound to a PersonalImageType; Example
 * passes SQUARE with SealColor.RED to addTemplateSeal to draw a person's seal.
 */
package com.valvotra.esign.sdk.tech.bean.seal;

import com.valvotra.seal.template.type.PersonalImageType;
import com.valvotra.seal.template.type.SealTemplateType;

/**
 * Personal seal templates; template() is the drawer's shape.
 */
public enum PersonTemplateType {
    SQUARE(PersonalImageType.SQUARE),
    RECTANGLE(PersonalImageType.RECTANGLE);

    private final SealTemplateType template;

    PersonTemplateType(SealTemplateType template) {
        this.template = template;
    }

    public SealTemplateType template() {
        return template;
    }
}
