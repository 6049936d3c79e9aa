package jaldalix.optional.cloudgame;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets through entries at the chosen level or above and, once any tag is chosen, only those with a
 * chosen tag. Each change of level or tags is passed on to the observer's flush.
 */
public class LogFilter {

    private int level = 0;
    private final Set<String> tags = new HashSet<>();
    private LogObserver observer;

    public boolean accept(LogEntry entry) {
        return entry.getLevel() >= level && (tags.isEmpty() || tags.contains(entry.getTag()));
    }

    public void setObserver(LogObserver observer) {
        this.observer = observer;
    }

    public void setLevel(int level) {
        this.level = level;
        flush();
    }

    public void addTag(String tag) {
        tags.add(tag);
        flush();
    }

    public void removeTag(String tag) {
        tags.remove(tag);
        flush();
    }

    private void flush() {
        if (observer != null) {
            observer.flush();
        }
    }
}
