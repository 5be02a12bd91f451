// Stand-in for the esign utils library: reads a properties file from the classpath.
package esign.utils;

import esign.utils.exception.SdkException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigReader {

    private final Properties props = new Properties();

    /**
     * The resource is looked up through the thread's context class loader (this class's loader
     * when there is none); a missing or unreadable file gives SdkException 2005.
     */
    public ConfigReader(String resourceName) throws SdkException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ConfigReader.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(resourceName)) {
            if (in == null) {
                throw new SdkException(2005, "configuration not found: " + resourceName);
            }
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SdkException(2005, "configuration unreadable: " + resourceName + ": " + e.getMessage());
        }
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        String v = props.getProperty(key);
        return v == null ? null : v.trim();
    }

    /**
     * 0 when the key is absent or empty; a non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        String v = getString(key);
        return StringHelper.isEmpty(v) ? 0 : Integer.parseInt(v);
    }
}
