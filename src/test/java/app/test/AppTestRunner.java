package app.test;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the app's own helpers in kotlin.jvm.internal (p_2, r_2 ...) loaded in the
 * Android sandbox like the rest of the app: Robolectric leaves every kotlin.* class to the test's
 * class loader, where Android's classes are not the sandbox's. Here only the classes of the Kotlin
 * jars on the class path stay there.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        if (builder.packagesToNotAcquire.remove("kotlin.")) {
            for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
                if (!path.endsWith(".jar")) continue;
                try (JarFile jar = new JarFile(path)) {
                    jar.stream().map(JarEntry::getName)
                            .filter(name -> name.startsWith("kotlin/") && name.endsWith(".class"))
                            .forEach(name -> builder.doNotAcquireClass(name.substring(0, name.length() - 6).replace('/', '.')));
                } catch (IOException e) {
                    throw new IllegalStateException(path, e);
                }
            }
        }
        return builder.build();
    }
}
