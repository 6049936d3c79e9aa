package jaldalix.optional.cloudgame;

import java.util.Queue;

/**
 * Follows the entries kept by the logger (DebugLogger), and the filter (LogFilter) it is shown through.
 */
public interface LogObserver {

    /**
     * The filter changed: apply it again to the loaded entries.
     */
    void flush();

    /**
     * The logger's kept entries, oldest first, handed over on registration.
     */
    void onLogsLoaded(Queue<LogEntry> logs);

    /**
     * No longer registered: drop what onLogsLoaded gave.
     */
    void onLogsReleased();

    void onLogAdded(LogEntry entry);

    /**
     * The oldest entry was dropped to keep the logger under its size.
     */
    void onLogRemoved(LogEntry entry);

    void onLogsCleared();
}
