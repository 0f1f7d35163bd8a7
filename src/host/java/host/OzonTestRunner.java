/*
 * Robolectric's runner, but the stand-in servers (package backend) and GreenMail are loaded once
 * for the whole JVM, outside the per-SDK sandboxes, so that one server and its state serve every
 * test class.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class OzonTestRunner extends RobolectricTestRunner {

    public OzonTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquirePackage("com.icegreen")
                .build();
    }
}
