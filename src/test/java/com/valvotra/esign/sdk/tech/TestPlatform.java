/*
 * Starts one PlatformServer lazily per JVM, initialises the SDK against it, and gives tests
 * helpers for fresh ids and accounts. server() must run before any SDK service call. addPerson and
 * addOrganize depend on that but do not call it themselves. The template directory is made in the
 * static initialiser, so it exists before the server starts. SEQ keeps every generated id distinct
 * within the JVM.
 */
package com.valvotra.esign.sdk.tech;

import com.valvotra.esign.sdk.tech.bean.OrganizeBean;
import com.valvotra.esign.sdk.tech.bean.PersonBean;
import com.valvotra.esign.sdk.tech.bean.result.AddAccountResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.service.factory.AccountServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.EsignsdkServiceFactory;
import com.valvotra.tech.sdk.bean.ProjectConfig;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PlatformServer;

/**
 * The stand-in platform shared by all tests of one JVM, and the SDK initialised against it once.
 */
public final class TestPlatform {

    public static final String PROJECT_ID = "1111563517";

    public static final String SECRET = "958e5e037dabce9689b7efc126093e30";

    /**
     * Temp directory handed to the server as its template store; DocServiceTest writes
     * contract.pdf into it.
     */
    public static final File TEMPLATE_DIR;

    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * Null until the first server() call and only written under the class lock in that method.
     */
    private static PlatformServer server;

    static {
        try {
            TEMPLATE_DIR = Files.createTempDirectory("esign-templates").toFile();
        } catch (IOException e) {
            // A static initialiser cannot throw a checked exception, so the IOException is wrapped
            // and class loading fails.
            throw new UncheckedIOException(e);
        }
    }

    private TestPlatform() {
    }

    /**
     * synchronized, so concurrent callers start only one server and initialise the SDK once. Port
     * 0 lets the OS choose a free port, which apiInfoUrl() then reports.
     */
    public static synchronized PlatformServer server() {
        if (server == null) {
            server = PlatformServer.start(0, PROJECT_ID, SECRET, TEMPLATE_DIR);
            ProjectConfig config = new ProjectConfig();
            config.setProjectId(PROJECT_ID);
            config.setProjectSecret(SECRET);
            config.setItsmApiUrl(server.apiInfoUrl());
            Result r = EsignsdkServiceFactory.instance().init(config, null, null);
            // A non-zero init code aborts here, so later service calls never run against a
            // half-configured SDK.
            if (r.getErrCode() != 0) {
                throw new IllegalStateException("SDK init failed: " + r.getErrCode() + " " + r.getMsg());
            }
        }
        return server;
    }

    /** A new id number (or organisation code) nobody in this JVM has used. */
    public static String uniqueId() {
        // Prefix 33010 plus a 13-digit zero-padded counter gives 18 characters; the first call
        // yields 330100000000000001.
        return String.format("33010%013d", SEQ.incrementAndGet());
    }

    public static String addPerson(String name) {
        // check() throws on any error code, so callers can use the returned account id directly.
        return check(AccountServiceFactory.instance().addAccount(new PersonBean().setName(name).setIdNo(uniqueId())));
    }

    public static String addOrganize(String name) {
        return check(AccountServiceFactory.instance()
                .addAccount(new OrganizeBean().setName(name).setOrganCode(uniqueId())));
    }

    private static String check(AddAccountResult r) {
        if (r.getErrCode() != 0) {
            throw new IllegalStateException("adding an account failed: " + r.getErrCode() + " " + r.getMsg());
        }
        return r.getAccountId();
    }
}
