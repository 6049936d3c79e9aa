package jaldalix.optional.cloudgame;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The debug tool's logger (DebugTool.logger): keeps the last MAX_LOGS entries and the tags they
 * carry, from any thread, and tells its observer of each change.
 */
public class DebugLogger {

    private static final int MAX_LOGS = 1000;

    /**
     * Handed to the observer as it is, so a filter applied later still sees every kept entry; a
     * concurrent queue, so it can be read on the view's thread while entries are logged.
     */
    private final Queue<LogEntry> logs = new ConcurrentLinkedQueue<>();
    private int size = 0;
    /**
     * Entry count for each tag; its key set is the live set of tags.
     */
    private final Map<String, Integer> tagCounts = new ConcurrentHashMap<>();
    private LogObserver observer;

    public void log(int level, String tag, String msg) {
        add(new LogEntry(level, tag, msg, null));
    }

    /**
     * As the three-argument log, with the throwable's stack trace in the extras.
     */
    public void log(int level, String tag, String msg, Throwable tr) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("stacktrace", Log.getStackTraceString(tr));
        add(new LogEntry(level, tag, msg, extras));
    }

    private synchronized void add(LogEntry entry) {
        logs.add(entry);
        size++;
        if (entry.getTag() != null) {
            tagCounts.merge(entry.getTag(), 1, Integer::sum);
        }
        if (observer != null) {
            observer.onLogAdded(entry);
        }
        if (size > MAX_LOGS) {
            LogEntry oldest = logs.poll();
            size--;
            if (oldest.getTag() != null) {
                tagCounts.computeIfPresent(oldest.getTag(), (tag, count) -> count > 1 ? count - 1 : null);
            }
            if (observer != null) {
                observer.onLogRemoved(oldest);
            }
        }
    }

    public synchronized void clear() {
        logs.clear();
        size = 0;
        tagCounts.clear();
        if (observer != null) {
            observer.onLogsCleared();
        }
    }

    /**
     * Tags of the kept entries; the set follows later changes.
     */
    public Set<String> getTags() {
        return tagCounts.keySet();
    }

    /**
     * The previous observer is released; the new one, if any, gets the kept entries.
     */
    public synchronized void setObserver(LogObserver observer) {
        if (this.observer != null) {
            this.observer.onLogsReleased();
        }
        this.observer = observer;
        if (observer != null) {
            observer.onLogsLoaded(logs);
        }
    }
}
