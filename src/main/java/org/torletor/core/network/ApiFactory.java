package org.torletor.core.network;

/**
 * Server addresses. The server is a setting: the system property {@code ydchat.server}
 * (e.g. "http://10.0.2.2:8765"), default {@link #DEFAULT_SERVER}. Values carry no trailing slash,
 * so paths are appended as {@code API_BASE_URL + "/static/..."}.
 */
public final class ApiFactory {

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

    /**
     * Scheme, host and port of the server.
     */
    public static final String HOST_URL = trimSlash(System.getProperty("ydchat.server", DEFAULT_SERVER));

    /**
     * Root of the API endpoints and of the server's static (H5) pages.
     */
    public static final String API_BASE_URL = HOST_URL;

    private ApiFactory() {
    }

    private static String trimSlash(String url) {
        String value = url == null || url.trim().isEmpty() ? DEFAULT_SERVER : url.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
