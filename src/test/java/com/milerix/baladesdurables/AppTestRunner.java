package com.milerix.baladesdurables;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Starts the stub server on a free port of this machine before Robolectric creates the
 * application, and points the app's settings at it. The server's classes stay outside the
 * sandbox, so the tests see the same running instance.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final StubServer SERVER = StubServer.start(0);

    static {
        // The SDK joins a base URL and an action with a slash of its own.
        String base = SERVER.getBaseUrl().replaceAll("/$", "");
        System.setProperty("baladesdurables.api.url", base);
        System.setProperty("baladesdurables.sdk.url", base);
        // A phone's HttpURLConnection sends PATCH; the JVM's refuses it unless its list allows it.
        try {
            Field field = HttpURLConnection.class.getDeclaredField("methods");
            field.setAccessible(true);
            String[] methods = (String[]) field.get(null);
            methods[Arrays.asList(methods).indexOf("TRACE")] = "PATCH";
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
