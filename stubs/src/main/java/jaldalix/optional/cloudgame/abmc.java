// Stand-in for the plugin framework's lookup of the host app's context. The plugin runs in the
// host's own process here, so the host's context is the one passed in.
package jaldalix.optional.cloudgame;

import android.content.Context;

public class abmc {
    public static Context X(Context context) {
        return context;
    }
}
