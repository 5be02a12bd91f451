// Stand-in for the tech sdk library: how platform requests are signed (RSA needs both keys).
package com.valvotra.tech.sdk.bean;

import com.valvotra.tech.sdk.constants.AlgorithmType;

public class SignatureConfig {

    private AlgorithmType algorithm;

    private String privateKey;

    private String esignPublicKey;

    public AlgorithmType getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(AlgorithmType algorithm) {
        this.algorithm = algorithm;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getEsignPublicKey() {
        return esignPublicKey;
    }

    public void setEsignPublicKey(String esignPublicKey) {
        this.esignPublicKey = esignPublicKey;
    }
}
