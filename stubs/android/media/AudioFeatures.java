// Stand-in for the phone maker's android.media.AudioFeatures (audio HAL feature queries): keeps what is set and answers it back.
package android.media;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AudioFeatures {
    public static final String VALUE_OK = "OK";
    public static final String KEY_STATE = "state";
    public static final String KEY_RETURN = "return";

    /** "tag.key" -> value: what was set. */
    private static final Map<String, String> values = new HashMap<>();

    /**
     * This stub ignores the context, name and cookie.
     */
    public AudioFeatures(Context context, String name, Object cookie) {
    }

    /** Each queried key is answered with its stored value; keys the device does not know are left out. */
    public String getAudioFeature(String query, Object cookie) {
        TagParameters asked = new TagParameters(query);
        TagParameters reply = new TagParameters((String) null);
        synchronized (values) {
            for (String key : asked.map.keySet()) {
                String value = values.get(asked.tag + "." + key);
                if (value != null) {
                    reply.map.put(key, value);
                }
            }
            if (asked.map.isEmpty()) {
                String prefix = asked.tag + ".";
                for (Map.Entry<String, String> e : values.entrySet()) {
                    if (e.getKey().startsWith(prefix)) {
                        reply.map.put(e.getKey().substring(prefix.length()), e.getValue());
                    }
                }
            }
        }
        reply.map.put(KEY_RETURN, VALUE_OK);
        return reply.toString();
    }

    /** Stores every pair under its tag; a "*_set_*" key is also answered for "*_get_*". */
    public String setAudioFeature(String params, Object cookie) {
        TagParameters set = new TagParameters(params);
        synchronized (values) {
            if ("A2DPPLAYLIST".equals(set.tag)) values.keySet().removeIf(k -> k.startsWith("A2DPPLAYLIST.")); // the play list is replaced whole
            for (Map.Entry<String, String> e : set.map.entrySet()) {
                values.put(set.tag + "." + e.getKey(), e.getValue());
                values.put(set.tag + "." + e.getKey().replace("_set_", "_get_"), e.getValue());
            }
        }
        return KEY_RETURN + "=" + VALUE_OK;
    }

    /** "tag;k=v;k=v": a tag (absent when the first part holds '=') and its key/value pairs. */
    public static class TagParameters {
        final String tag;
        final Map<String, String> map = new LinkedHashMap<>();

        public TagParameters(String params) {
            String tag = null;
            if (params != null) {
                for (String part : params.split(";")) {
                    int i = part.indexOf('=');
                    if (i > 0) {
                        map.put(part.substring(0, i), part.substring(i + 1));
                    } else if (i < 0 && !part.isEmpty() && tag == null && map.isEmpty()) {
                        tag = part;
                    }
                }
            }
            this.tag = tag;
        }

        public void put(String key, Object value) {
            map.put(key, String.valueOf(value));
        }

        public String get(String key) {
            return map.get(key);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            String value = map.get(key);
            return value == null ? defaultValue : "true".equals(value) || "1".equals(value);
        }

        public int getInt(String key, int defaultValue) {
            try {
                return Integer.parseInt(map.get(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(tag == null ? "" : tag);
            for (Map.Entry<String, String> e : map.entrySet()) {
                sb.append(sb.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            return sb.toString();
        }
    }
}
