/*
 * A request with no fields of its own; its ModelType constant gives it an address.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class CreateSignDetailModel extends BaseModel {
}
