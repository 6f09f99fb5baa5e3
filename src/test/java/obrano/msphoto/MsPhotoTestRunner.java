/*
 * Runs the app's tests under Robolectric, and changes only the class loader setup used for each
 * test method.
 */
package obrano.msphoto;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads org.apache.http from httpclient 4.5 rather than the legacy copy inside android-all.
 */
public class MsPhotoTestRunner extends RobolectricTestRunner {

    public MsPhotoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage keeps every class under org.apache.http. out of Robolectric's
        // instrumenting loader, so the copy on the test classpath is the one that gets loaded.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
