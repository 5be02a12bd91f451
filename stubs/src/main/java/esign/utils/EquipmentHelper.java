// Stand-in for the esign utils library: the identifier of this machine.
package esign.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class EquipmentHelper {

    private EquipmentHelper() {
    }

    /**
     * This machine's host name; the loopback name when the host name cannot be resolved.
     */
    public static String getEquipId() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostName();
        }
    }
}
