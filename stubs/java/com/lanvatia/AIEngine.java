// Stand-in for the speech-evaluation SDK's native engine (JNI; no registry serves it). Engines are
// handles; a session collects the fed audio, and at stop it answers through the callback, as the
// engine does when its cloud scoring service can't be reached: a JSON result with errId and error.
package com.lanvatia;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final class Session {
        String id;
        aiengine_callback callback;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    private static final Map<Long, Session> engines = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized int aiengine_get_device_id(byte[] deviceId, Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] bytes = (id == null ? "" : id).getBytes();
        System.arraycopy(bytes, 0, deviceId, 0, Math.min(bytes.length, deviceId.length));
        return 0;
    }

    public static synchronized long aiengine_new(String config, Context context) {
        long handle = nextHandle++;
        engines.put(handle, new Session());
        return handle;
    }

    public static synchronized int aiengine_delete(long engine) {
        return engines.remove(engine) == null ? -1 : 0;
    }

    /** Starts a session; its id is written into id (zero-terminated). */
    public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object userData) {
        Session session = engines.get(engine);
        if (session == null) {
            return -1;
        }
        session.id = UUID.randomUUID().toString().replace("-", "");
        session.callback = callback;
        session.audio.reset();
        byte[] bytes = session.id.getBytes();
        System.arraycopy(bytes, 0, id, 0, Math.min(bytes.length, id.length - 1));
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        Session session = engines.get(engine);
        if (session == null || session.id == null) {
            return -1;
        }
        session.audio.write(data, 0, size);
        return 0;
    }

    public static int aiengine_stop(long engine) {
        Session session;
        synchronized (AIEngine.class) {
            session = engines.get(engine);
            if (session == null || session.id == null) {
                return -1;
            }
        }
        String result = String.format(Locale.US,
                "{\"recordId\":\"%s\",\"errId\":70001,\"error\":\"the speech scoring service is not available (%d bytes of audio)\"}",
                session.id, session.audio.size());
        byte[] data = result.getBytes();
        session.callback.run(session.id.getBytes(), AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
        return 0;
    }
}
