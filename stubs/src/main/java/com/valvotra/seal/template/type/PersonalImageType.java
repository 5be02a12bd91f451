// Stand-in for the seal template library: the personal seal shapes.
package com.valvotra.seal.template.type;

public enum PersonalImageType implements SealTemplateType {
    SQUARE, RECTANGLE
}
