// Stand-in for the socket-channel client library: a connect event, carrying the channel's new state.
package jaldalix.optional.cloudgame;

import com.bytedance.common.wschannel.event.ConnectionState;

public class absm {
    public final ConnectionState Bw;

    absm(ConnectionState state) {
        this.Bw = state;
    }
}
