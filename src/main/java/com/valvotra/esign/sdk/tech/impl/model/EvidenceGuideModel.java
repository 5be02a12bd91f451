/*
 * Request body of EvidenceGuide: a dataType, the signServiceId and a fileKey, plus a WitnessGuide
 * holding autonymDate, loginDate, loginIP, the list of sign IPs, and cbm.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

import java.util.List;

public class EvidenceGuideModel extends BaseModel {
    /**
     * A plain int with no enum behind it, so it stays 0 when never set.
     */
    private int dataType;
    private String signServiceId;
    private String fileKey;
    private WitnessGuide witnessGuide;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setSignServiceId(String signServiceId) {
        this.signServiceId = signServiceId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setWitnessGuide(WitnessGuide witnessGuide) {
        this.witnessGuide = witnessGuide;
    }

    public static class WitnessGuide {
        /**
         * Dates and IPs are kept as Strings, so nothing here checks their format.
         */
        private String autonymDate;
        private String loginDate;
        private String loginIP;
        private List<String> signIPList;
        /** File key of the uploaded licence photo. */
        private String cbm;

        public void setAutonymDate(String autonymDate) {
            this.autonymDate = autonymDate;
        }

        public void setLoginDate(String loginDate) {
            this.loginDate = loginDate;
        }

        public void setLoginIP(String loginIP) {
            this.loginIP = loginIP;
        }

        public void setSignIPList(List<String> signIPList) {
            this.signIPList = signIPList;
        }

        public void setCbm(String cbm) {
            this.cbm = cbm;
        }
    }
}
