/*
 * Runs tests under Robolectric but loads the backend package's classes through the ordinary class
 * loader instead of each sandbox's instrumenting one.
 */
package com.dravetix.location;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend replacement kept outside the sandboxes, so that every test class,
 * whatever its configuration, talks to the one server on the manifest's port.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without doNotAcquirePackage, each sandbox would load its own SharedBackend, with its own
        // static server field, and would try to start another server on the same port.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
