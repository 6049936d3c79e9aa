package jaldalix.optional.cloudgame;

/**
 * The trace module's switches, as the settings deliver them.
 */
public class CloudGameConfig {
    public static boolean isTraceEnabled() {
        return CloudTraceReportConfig.Companion.isReportEnabled();
    }
}
