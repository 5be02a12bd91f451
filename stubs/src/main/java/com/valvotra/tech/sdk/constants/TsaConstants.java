// Stand-in for the tech sdk library: the configured time-stamp servers.
package com.valvotra.tech.sdk.constants;

import java.util.concurrent.ConcurrentHashMap;

public final class TsaConstants {

    // Server name -> RFC 3161 URL; empty unless a user puts servers in.
    private static final ConcurrentHashMap<String, String> SERVERS = new ConcurrentHashMap<>();

    private TsaConstants() {
    }

    public static ConcurrentHashMap<String, String> getTsaServers() {
        return SERVERS;
    }
}
