// Stand-in that routes Google's web API host (maps.googleapis.com) and the app's image host (app.example)
// to the stub server (stubs/server.py) during runs and tests: there is no network here, and the stub
// server answers the same paths, Google's in its JSON shapes and /webimages/ with a placeholder image.
// Every other URL goes to the JDK's own http/https handlers unchanged.
package com.stubhost;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class GoogleApiRoute {
    static final String HOST = "maps.googleapis.com";
    static final String IMAGE_HOST = "app.example";
    static final String PORT_KEY = "stubhost.google.port";

    private GoogleApiRoute() {
    }

    /**
     * Routes https://maps.googleapis.com/PATH and https://app.example/PATH (and http) to http://127.0.0.1:PORT/PATH. The factory is
     * JVM-wide and can be set once (maybe by this class under another class loader), so later calls only
     * change the port, which every copy reads from a system property.
     */
    public static synchronized void install(int port) {
        System.setProperty(PORT_KEY, String.valueOf(port));
        try {
            // Made before the factory exists, these carry the JDK's handlers for reuse as contexts.
            final URL http = new URL("http://127.0.0.1/");
            final URL https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Route(http, http, 80)
                    : "https".equals(protocol) ? new Route(http, https, 443) : null);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        } catch (Error e) {
            if (!"factory already defined".equals(e.getMessage())) {
                throw e;
            }
        }
    }

    static final class Route extends URLStreamHandler {
        final URL http;
        final URL own;
        final int port;

        Route(URL http, URL own, int port) {
            this.http = http;
            this.own = own;
            this.port = port;
        }

        URL target(URL u) throws MalformedURLException {
            if (HOST.equalsIgnoreCase(u.getHost()) || IMAGE_HOST.equalsIgnoreCase(u.getHost())) {
                return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT_KEY) + u.getFile());
            }
            // Same protocol as the context, so the JDK handler it carries opens it.
            return new URL(own, u.toExternalForm());
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return target(u).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return target(u).openConnection(p);
        }

        @Override
        protected int getDefaultPort() {
            return port;
        }
    }
}
