// Stand-in for Tencent MMKV (its native store is not served for the JVM): each store keeps its key/values
// in memory and writes them all to one file under the root directory after every change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String sRootDir;
    private static final Map<String, MMKV> sInstances = new HashMap<>();

    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", null);
    }

    /**
     * Open stores are dropped, so they are read again from the files under rootDir.
     */
    public static String initialize(String rootDir, LibLoader loader) {
        // The loader is never called, since no native library is loaded here; MMKV hands it the
        // name of its native library to load.
        synchronized (sInstances) {
            sRootDir = rootDir;
            sInstances.clear();
        }
        return rootDir;
    }

    /**
     * mode and cryptKey are ignored, so the default store is neither encrypted nor kept in step
     * across processes, unlike MMKV, which encrypts with a given key and syncs across processes in
     * MULTI_PROCESS_MODE.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        synchronized (sInstances) {
            if (sRootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV mmkv = sInstances.get(DEFAULT_ID);
            if (mmkv == null) {
                mmkv = new MMKV(new File(sRootDir, DEFAULT_ID));
                sInstances.put(DEFAULT_ID, mmkv);
            }
            return mmkv;
        }
    }

    private final File mFile;
    private final Map<String, byte[]> mValues = new LinkedHashMap<>();

    private MMKV(File file) {
        mFile = file;
        load();
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return encode(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized boolean encode(String key, byte[] value) {
        if (value == null) {
            remove(key);
            return true;
        }
        mValues.put(key, value.clone());
        return save();
    }

    public synchronized String decodeString(String key) {
        byte[] bytes = mValues.get(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public synchronized byte[] decodeBytes(String key) {
        byte[] bytes = mValues.get(key);
        return bytes == null ? null : bytes.clone();
    }

    public synchronized MMKV remove(String key) {
        if (mValues.remove(key) != null) {
            save();
        }
        return this;
    }

    /** Every change is already written when it is made. */
    public boolean commit() {
        return true;
    }

    /**
     * Reads only this stub's own layout (a count, then length-prefixed keys and values), not the
     * file format MMKV writes.
     */
    private void load() {
        if (!mFile.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(mFile))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = new String(readBytes(in), StandardCharsets.UTF_8);
                mValues.put(key, readBytes(in));
            }
        } catch (IOException e) {
            mValues.clear();
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    /** Written to a temporary file first and then renamed over the store, so a store file is always whole. */
    private boolean save() {
        File dir = mFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(mFile.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(mValues.size());
            for (Map.Entry<String, byte[]> entry : mValues.entrySet()) {
                byte[] key = entry.getKey().getBytes(StandardCharsets.UTF_8);
                out.writeInt(key.length);
                out.write(key);
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(mFile);
    }
}
