// Stand-in for the object-storage client library: the error a failed request throws.
package jaldalix.optional.cloudgame;

public class aebf extends RuntimeException {
    public aebf(String message, Throwable cause) {
        super(message, cause);
    }
}
