package jaldalix.optional.cloudgame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * One line of the debug log: level 1 to 5 (V, D, I, W, E), tag, message, the time it was logged,
 * and extras (such as a stack trace) or null.
 */
public class LogEntry {

    private static final String LEVEL_NAMES = "VDIWE";

    private final int level;
    private final String tag;
    private final String message;
    private final long timestamp;
    private final Map<String, String> extras;

    public LogEntry(int level, String tag, String message, Map<String, String> extras) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.extras = extras;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * HH:mm:ss.SSS in the local time zone.
     */
    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(timestamp));
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return level >= 1 && level <= LEVEL_NAMES.length() ? String.valueOf(LEVEL_NAMES.charAt(level - 1)) : String.valueOf(level);
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * "key: value" for each extra, joined by separator; "" when there are none.
     */
    public String formatExtras(String separator) {
        if (extras == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(extra.getKey()).append(": ").append(extra.getValue());
        }
        return sb.toString();
    }

    /**
     * Time, level, tag, message and extras, as copied to the clipboard.
     */
    @Override
    public String toString() {
        String line = formatTime(timestamp) + " " + getLevelName() + " " + tag + " " + message;
        return extras == null ? line : line + " " + formatExtras(", ");
    }
}
