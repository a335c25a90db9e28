package com.garrofen.constants;

/**
 * The server's hosts. All of them come from one setting, the system property "fx.server"
 * (for example -Dfx.server=http://127.0.0.1:8080), so that a run can point the app at a server on
 * this machine.
 */
public final class Config {
    private static final String DEFAULT_HOST = "https://dev.service.example";

    private Config() {
    }

    public static String getServerHost() {
        return System.getProperty("fx.server", DEFAULT_HOST);
    }

    /** H5 pages of the "bang" (sfFix) vendor. */
    public static String getBangBaseUrl() {
        return getServerHost();
    }

    /** OSD pages of the recovery vendor. */
    public static String getRecoveryBaseUrl() {
        return getServerHost();
    }

    /** The product ids that the quality check gives a model it does not know. */
    public static String getMallAppId() {
        return "0";
    }

    public static String getSecondaryAppId() {
        return "-1";
    }

    /** OSD check pages. */
    public static String getShunshBaseUrl() {
        return getServerHost();
    }
}
