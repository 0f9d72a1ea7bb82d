package app.net.cache.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * System DNS that remembers the last addresses of each host and answers with them when a lookup
 * fails.
 */
public class CustomDns implements Dns {

    private final Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            cache.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> cached = cache.get(hostname);
            if (cached == null || cached.isEmpty()) {
                throw e;
            }
            return cached;
        }
    }

    public void clear() {
        cache.clear();
    }
}
