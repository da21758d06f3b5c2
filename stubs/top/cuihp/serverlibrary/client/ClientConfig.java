package top.cuihp.serverlibrary.client;

/**
 * Stand-in for top.cuihp.serverlibrary's ClientConfig (no registry serves the library): the
 * address a {@link MinaClient} connects to.
 */
public class ClientConfig {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public static class Builder {
        private final ClientConfig config = new ClientConfig();

        public Builder setIp(String ip) {
            config.ip = ip;
            return this;
        }

        public Builder setPort(int port) {
            config.port = port;
            return this;
        }

        public ClientConfig build() {
            return config;
        }
    }
}
