// Stand-in for the phone maker's media ServiceProxy: the audio NV storage, kept in memory.
package com.vivo.media;

import java.util.HashMap;
import java.util.Map;

public class ServiceProxy {
    public static class AudioParameters {
        /**
         * This stub keeps the blobs only in this process's memory, so written NV data is lost when
         * the process ends.
         */
        private static final Map<Integer, byte[]> blobs = new HashMap<>();

        public static int ReadNvSize(int id) {
            switch (id) {
                case 1229343048:
                    return 8192;
                case 827540818:
                    return 4096;
                case 1297044048:
                    return 12288;
                default:
                    return -1;
            }
        }

        public static synchronized int ReadNvData(int id, byte[] buf, int size) {
            byte[] blob = blobs.get(id);
            if (blob != null) {
                System.arraycopy(blob, 0, buf, 0, Math.min(size, blob.length));
            }
            return size;
        }

        public static synchronized int WriteNvData(int id, byte[] buf, int size) {
            byte[] blob = new byte[size];
            System.arraycopy(buf, 0, blob, 0, size);
            blobs.put(id, blob);
            return size;
        }
    }
}
