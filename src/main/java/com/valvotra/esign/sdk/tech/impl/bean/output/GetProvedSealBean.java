/*
 * Read-only reply carrying the project's account uid and its list of SealBean records, each
 * holding base64 seal XML; getSeals returns the stored list itself.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;
import java.util.List;

/**
 * Reply of GetProvedSeal: the project's own account and seals.
 */
public class GetProvedSealBean extends Result {

    private String accountUid;

    private List<SealBean> seals;

    public String getAccountUid() {
        return accountUid;
    }

    public List<SealBean> getSeals() {
        return seals;
    }
}
