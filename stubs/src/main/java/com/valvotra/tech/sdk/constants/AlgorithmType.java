// Stand-in for the tech sdk library: algorithms for signing platform requests.
package com.valvotra.tech.sdk.constants;

public enum AlgorithmType {
    RSA, HMACSHA256
}
