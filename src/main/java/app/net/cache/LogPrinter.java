package app.net.cache;

/**
 * Receives the lines of the HTTP log.
 */
public interface LogPrinter {
    void print(String message);
}
