package com.bridemex;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * One server environment: the product host (sent as X-Custom-ProductId), the REST base URL, the
 * default host that prefixes the SSO/web pages (must end with "/") and the preferred host used on
 * the web login pages. Stored as JSON (Gson) in debug_env_sp/currentServiceAddr, so the field
 * names below are the keys of that JSON.
 */
public class ServerAddress {
    private String host;
    private String baseUrl;
    private String defaultHost;
    private String preferredHost;
    /**
     * Runtime override of the REST host; never persisted with the address (the dynamic host has
     * its own settings key).
     */
    private transient String dynamicHost;

    public ServerAddress() {
    }

    public ServerAddress(String host, String baseUrl, String defaultHost, String preferredHost) {
        this.host = host;
        this.baseUrl = baseUrl;
        this.defaultHost = defaultHost;
        this.preferredHost = preferredHost;
    }

    public String getHost() {
        return host;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    public String getPreferredHost() {
        return preferredHost;
    }

    public String getDynamicHost() {
        return dynamicHost;
    }

    public void setDynamicHost(String dynamicHost) {
        this.dynamicHost = dynamicHost;
    }

    /**
     * The base URL with its host replaced by the dynamic host, keeping scheme, port and path; a
     * dynamic host that is itself a URL ("https://...") is used as the base URL as it is. Returns
     * null when no dynamic host is set or the base URL cannot be parsed.
     */
    public String getDynamicBaseUrl() {
        if (dynamicHost == null || dynamicHost.trim().length() == 0) {
            return null;
        }
        String dynamic = dynamicHost.trim();
        if (dynamic.contains("://")) {
            return dynamic;
        }
        if (baseUrl == null) {
            return null;
        }
        try {
            URI base = new URI(baseUrl);
            String newHost = dynamic;
            int port = base.getPort();
            int colon = dynamic.lastIndexOf(':');
            if (colon > 0 && dynamic.indexOf(']') < colon) {
                // "host:port" replaces the port as well
                try {
                    port = Integer.parseInt(dynamic.substring(colon + 1));
                    newHost = dynamic.substring(0, colon);
                } catch (NumberFormatException ignored) {
                    newHost = dynamic;
                }
            }
            return new URI(base.getScheme(), base.getUserInfo(), newHost, port, base.getPath(), base.getQuery(), null).toString();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ServerAddress{host=" + host + ", baseUrl=" + baseUrl + ", defaultHost=" + defaultHost
                + ", preferredHost=" + preferredHost + ", dynamicHost=" + dynamicHost + "}";
    }
}
