package jaldalix.optional.cloudgame;

/**
 * Whether the pre-start logic is on, as the settings deliver it.
 */
public class PreStartManager {
    public static boolean isPreStartEnabled() {
        return CloudPreStartConfig.Companion.isEnabled();
    }
}
