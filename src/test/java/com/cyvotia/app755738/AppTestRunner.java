package com.cyvotia.app755738;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps org.apache.http out of Robolectric's sandbox: android-all still holds old copies of some of
 * its classes, which would mix with httpclient 4.5 and break HTTPS. The local server is kept out
 * too, so that one instance serves every test class of the run.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The trailing dot limits the exclusion to org.apache.http and its subpackages. Excluded
        // classes load from the test class path, so their static state lasts across tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("localserver.LocalServer")
                .build();
    }
}
