// Stand-in for OkHttp's Address (not on the classpath); see README.
package app.core;

public final class ConnectionAddress {
    public final Url url;

    public ConnectionAddress(String host) {
        this.url = new Url(host);
    }

    public static final class Url {
        public final String host;

        public Url(String host) {
            this.host = host;
        }
    }
}
