// Stand-in for the seal template library: the organisation (official) seal shapes.
package com.valvotra.seal.template.type;

public enum OfficialImageType implements SealTemplateType {
    STAR, OVAL
}
