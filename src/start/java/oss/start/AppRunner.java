package oss.start;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a class in Robolectric as one of the two apps, with that app's own manifest and resource
 * apk: the app named by the system property "app", else the one whose package the class is in.
 */
public class AppRunner extends RobolectricTestRunner {
    private final String app;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        app = System.getProperty("app",
                testClass.getName().startsWith("oss.photogallery.") ? "photogallery" : "gallerynew");
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", "src/" + app + "/AndroidManifest.xml");
        p.setProperty("android_resource_apk", "target/aapt/" + app + ".ap_");
        return p;
    }
}
