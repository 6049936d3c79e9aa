package jaldalix.optional.cloudgame;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Plain Gson for the ws channel's cmds and acks, so numbers in Object-typed fields read as Double.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns null for null or malformed input.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
