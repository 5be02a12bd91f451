/*
 * Covers SDK start-up: config validation in init, the legacy reloadConfig and login path that
 * reads systemconfig.properties, and login with wrong and right secrets. withConfig installs a
 * context class loader rooted at the test's temp directory. Each wrapped call therefore sees only
 * the properties file written there, and the previous loader is restored afterwards.
 */
package com.valvotra.esign.sdk.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.result.LoginResult;
import com.valvotra.esign.sdk.tech.service.factory.EsignsdkServiceFactory;
import com.valvotra.esign.sdk.tech.service.impl.SdkServiceImpl;
import com.valvotra.tech.sdk.bean.ProjectConfig;
import com.valvotra.tech.sdk.bean.SignatureConfig;
import com.valvotra.tech.sdk.constants.AlgorithmType;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The factory's service is initialised once per JVM (TestPlatform), so the first-start branches run
 * on fresh SdkServiceImpl instances, the class the factory hands out.
 */
class SdkInitTest {

    private static final String ID = TestPlatform.PROJECT_ID;
    private static final String SECRET = TestPlatform.SECRET;

    /**
     * Per-test directory that withConfig puts on the class path.
     */
    @TempDir
    File dir;

    private static ProjectConfig config(String id, String secret, String url) {
        ProjectConfig c = new ProjectConfig();
        c.setProjectId(id);
        c.setProjectSecret(secret);
        c.setItsmApiUrl(url);
        return c;
    }

    @Test
    void initValidatesTheConfigOnceAndThenIsANoOp() {
        String url = TestPlatform.server().apiInfoUrl();
        SdkServiceImpl sdk = new SdkServiceImpl();
        // The checks run in this order: config (2008), project id (5002), secret (5003), then API
        // URL (2008). Each case fixes every field checked before its own.
        assertEquals(2008, sdk.init(null, null, null).getErrCode());
        assertEquals(5002, sdk.init(config("", SECRET, url), null, null).getErrCode());
        assertEquals(5003, sdk.init(config(ID, null, url), null, null).getErrCode());
        assertEquals(2008, sdk.init(config(ID, SECRET, ""), null, null).getErrCode());
        SignatureConfig rsa = new SignatureConfig();
        rsa.setAlgorithm(AlgorithmType.RSA);
        // An RSA signature config is refused with 2008 while HMACSHA256 is accepted, so the
        // algorithm is checked as well.
        assertEquals(2008, sdk.init(config(ID, SECRET, url), null, rsa).getErrCode());
        rsa.setAlgorithm(AlgorithmType.HMACSHA256);
        assertEquals(0, sdk.init(config(ID, SECRET, url), null, rsa).getErrCode());
        // After success any later call succeeds without looking at its arguments.
        assertEquals(0, EsignsdkServiceFactory.instance().init(null, null, null).getErrCode());
    }

    @Test
    void deprecatedStartReadsSystemConfigAndLogsIn() throws Exception {
        String url = TestPlatform.server().apiInfoUrl();
        EsignsdkService sdk = EsignsdkServiceFactory.instance();
        // No systemconfig.properties on the classpath: no API info URL.
        assertEquals(2008, withConfig(null, () -> sdk.reloadConfig(ID, SECRET)).getErrCode());
        // Minimal properties: the running server's API info URL, plain HTTP and a retry count of
        // 1.
        String props = "getAPIInfoUrl=" + url + "\nhttptype=http\nhttp_config_retry=1\n";
        assertEquals(5002, withConfig(props, () -> sdk.reloadConfig("", SECRET)).getErrCode());
        assertEquals(5003, withConfig(props, () -> sdk.reloadConfig(ID, "")).getErrCode());

        // reloadConfig drops its own login's failure; the next login reports the platform's code.
        assertEquals(0, withConfig(props, () -> sdk.reloadConfig(ID, "wrong")).getErrCode());
        assertEquals(5004, sdk.login().getErrCode());
        // Reloading with the right secret replaces the wrong one, so the next login succeeds and
        // reports the project id as its account.
        assertEquals(0, withConfig(props, () -> sdk.reloadConfig(ID, SECRET)).getErrCode());
        LoginResult login = sdk.login();
        assertEquals(0, login.getErrCode());
        assertEquals(ID, login.getAccountId());
        assertEquals(0, sdk.init(ID, "ignored once initialised").getErrCode());

        // On a fresh instance, login with a wrong secret reports 5004 itself, unlike reloadConfig.
        assertEquals(5004, withConfig(props, () -> new SdkServiceImpl().login(ID, "wrong")).getErrCode());
        SdkServiceImpl fresh = new SdkServiceImpl();
        // init(id, secret) reads the properties, so it runs inside withConfig. The logins after it
        // succeed outside withConfig.
        assertEquals(0, withConfig(props, () -> fresh.init(ID, SECRET)).getErrCode());
        assertEquals(ID, fresh.login().getAccountId());
        assertEquals(ID, fresh.login(ID, SECRET).getAccountId());
    }

    /** Runs the call with systemconfig.properties (null: none) visible to the context class loader. */
    private <T> T withConfig(String props, Callable<T> call) throws Exception {
        // The first call in a test passes null before anything is written, so no properties file
        // exists in dir.
        if (props != null) {
            Files.writeString(new File(dir, "systemconfig.properties").toPath(), props);
        }
        Thread t = Thread.currentThread();
        ClassLoader old = t.getContextClassLoader();
        // The new loader has the old one as parent, so the rest of the class path stays visible;
        // try-with-resources closes it.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toURI().toURL()}, old)) {
            t.setContextClassLoader(cl);
            return call.call();
        } finally {
            // Restored in finally, so a throwing call does not leave this thread on the temp
            // loader.
            t.setContextClassLoader(old);
        }
    }
}
