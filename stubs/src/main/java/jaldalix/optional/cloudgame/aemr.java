// Stand-in for the object-storage client library: the outcome of a put.
package jaldalix.optional.cloudgame;

public class aemr {
    private final String requestId;
    private final int statusCode;

    aemr(String requestId, int statusCode) {
        this.requestId = requestId;
        this.statusCode = statusCode;
    }

    public String agh() {
        return "requestId=" + requestId + ", statusCode=" + statusCode;
    }
}
