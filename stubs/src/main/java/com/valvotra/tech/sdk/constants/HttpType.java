// Stand-in for the tech sdk library: the scheme used to reach the platform.
package com.valvotra.tech.sdk.constants;

public enum HttpType {
    HTTP("http"), HTTPS("https");

    private final String type;

    HttpType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }
}
