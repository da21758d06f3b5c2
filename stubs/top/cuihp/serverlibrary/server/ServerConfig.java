package top.cuihp.serverlibrary.server;

/**
 * Stand-in for top.cuihp.serverlibrary's ServerConfig (no registry serves the library): the port
 * a {@link MinaServer} listens on.
 */
public class ServerConfig {
    private int port;

    public int getPort() {
        return port;
    }

    public static class Builder {
        private final ServerConfig config = new ServerConfig();

        public Builder setPort(int port) {
            config.port = port;
            return this;
        }

        public ServerConfig build() {
            return config;
        }
    }
}
