// Stand-in for the object-storage client library: builds a client for an endpoint. Region and
// credentials are taken as the caller passes them; this stand-in's store signs nothing.
package jaldalix.optional.cloudgame;

public class aebl {
    public aebk b(String region, String endPoint, String accessKey, String secretKey, String sessionToken) {
        return new aebk(endPoint);
    }
}
