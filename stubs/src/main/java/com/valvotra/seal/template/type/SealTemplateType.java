// Stand-in for the seal template library: the common type of the seal template enums.
package com.valvotra.seal.template.type;

public interface SealTemplateType {
}
