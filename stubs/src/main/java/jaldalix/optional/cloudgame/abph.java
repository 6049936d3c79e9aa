// Stand-in for the socket-channel client library: receives a channel's messages and connect events
// (extra holds "url" and "error_code"), on OkHttp's threads.
package jaldalix.optional.cloudgame;

import org.json.JSONObject;

public interface abph {
    void onReceiveMsg(abrl msg);

    void onReceiveConnectEvent(absm connectEvent, JSONObject extra);
}
