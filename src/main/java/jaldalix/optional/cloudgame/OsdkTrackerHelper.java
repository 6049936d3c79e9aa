package jaldalix.optional.cloudgame;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launch parameters the host hands in: its own params (action_id, room_id, user_id...) and the
 * host app's params. Both maps go into every trace report's category.
 */
public class OsdkTrackerHelper {
    private static final Map<String, String> sParams = new ConcurrentHashMap<>();
    private static final Map<String, String> sHostParams = new ConcurrentHashMap<>();

    public static void putParam(String key, String value) {
        sParams.put(key, value);
    }

    public static void putHostParam(String key, String value) {
        sHostParams.put(key, value);
    }

    /**
     * "" when absent.
     */
    public static String getParam(String key) {
        String value = sParams.get(key);
        return value == null ? "" : value;
    }

    /**
     * "" when absent.
     */
    public static String getHostParam(String key) {
        String value = sHostParams.get(key);
        return value == null ? "" : value;
    }

    public static Map<String, String> getCommonParams() {
        return sParams;
    }

    public static Map<String, String> getExtraParams() {
        return sHostParams;
    }
}
