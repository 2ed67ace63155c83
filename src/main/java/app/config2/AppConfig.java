/*
 * Loads the per-environment back-end settings from an asset file once and builds an immutable
 * snapshot of one environment's values. getInstance asks SessionStore which environment is stored
 * and rebuilds the snapshot when it differs from the cached one, so callers should fetch it again
 * after a switch rather than keep it. SessionStore uses hasEnvironment to check a switch and
 * defaultEnvironment as its fallback. Both static synchronized methods lock the class, so loading
 * and rebuilding never run at the same time.
 */
package app.config2;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The back-end settings of the current environment. They ship with the app in
 * assets/app_config.properties (keys "env.&lt;n&gt;.&lt;field&gt;", one set per environment);
 * {@link SessionStore#setEnvironment(int)} picks the set.
 */
public class AppConfig {

    static final String SETTINGS_FILE = "app_config.properties";

    /**
     * Filled by the first settings() call and then kept for the life of the process.
     */
    private static Properties settings;
    /**
     * Replaced whenever the stored environment no longer matches its environment field.
     */
    private static AppConfig instance;

    public final int environment;
    public final String apiUrl;
    public final String mhptUrl;
    public final String resourceUrl;
    public final String serverUrl;
    public final String apiKey;
    public final String apiSecret;
    public final String domainUrl;
    /**
     * Request-encryption switch (setting "debugMode"): when true, request bodies go through
     * RequestCrypto.
     */
    public final boolean encryptRequests;

    /**
     * Each field reads key "env.<n>.<field>" trimmed, with "" for a missing key; for environment
     * 2, apiUrl comes from "env.2.apiUrl".
     */
    private AppConfig(int environment) {
        this.environment = environment;
        apiUrl = value(environment, "apiUrl");
        mhptUrl = value(environment, "mhptUrl");
        resourceUrl = value(environment, "resourceUrl");
        serverUrl = value(environment, "serverUrl");
        apiKey = value(environment, "apiKey");
        apiSecret = value(environment, "apiSecret");
        domainUrl = value(environment, "domainUrl");
        // parseBoolean gives true only for "true" in any case, so a missing key ("") turns
        // encryption off.
        encryptRequests = Boolean.parseBoolean(value(environment, "debugMode"));
    }

    /**
     * The settings of the environment SessionStore holds now; a switch of environment gives a new
     * instance.
     */
    public static synchronized AppConfig getInstance() {
        int environment = SessionStore.getEnvironment();
        // An object fetched before a switch keeps its old values; only a later getInstance call
        // sees the new environment.
        if (instance == null || instance.environment != environment) {
            instance = new AppConfig(environment);
        }
        return instance;
    }

    static boolean hasEnvironment(int environment) {
        // Only the apiUrl key is checked, so "env.4.apiUrl=" with an empty value still counts as
        // an existing environment.
        return settings().getProperty("env." + environment + ".apiUrl") != null;
    }

    static int defaultEnvironment() {
        // A missing key gives 0; a value that is not an integer throws NumberFormatException.
        return Integer.parseInt(settings().getProperty("environment.default", "0").trim());
    }

    private static String value(int environment, String field) {
        return settings().getProperty("env." + environment + "." + field, "").trim();
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = BaseApplication.getAppContext().getAssets().open(SETTINGS_FILE);
                properties.load(in);
            } catch (IOException e) {
                // settings stays null after a failed read, so the next call tries to open the
                // asset again.
                throw new IllegalStateException("cannot read assets/" + SETTINGS_FILE, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            settings = properties;
        }
        return settings;
    }
}
