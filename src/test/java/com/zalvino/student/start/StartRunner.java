package com.zalvino.student.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import standin.backend.Backend;

/**
 * Runs the app under Robolectric with the backend stand-in serving on 127.0.0.1, and points the
 * app at it (system property xsj.backend) before the app's first request. The stand-in is loaded
 * outside the sandbox (with this runner), so tests see the same server the app talks to.
 */
public class StartRunner extends RobolectricTestRunner {

    public static final Backend BACKEND;

    static {
        try {
            BACKEND = new Backend().start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("xsj.backend", "127.0.0.1:" + BACKEND.port());
        // The served SDKs (Bugly, ...) call their own servers, which cannot be had here: their
        // HTTP goes through a proxy on a closed local port, so it fails at once and stays on this machine.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
    }

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.backend")
                .doNotAcquireClass(StartRunner.class.getName())
                .build();
    }
}
