// Stand-in for the socket-channel client library: told whether a message went out.
package jaldalix.optional.cloudgame;

public interface abou {
    void onSendResult(abrl msg, boolean successful);
}
