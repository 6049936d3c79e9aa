// Stand-in for the object-storage client library: names the object a request acts on.
package jaldalix.optional.cloudgame;

public class aemx {
    String bucket;
    String key;

    public aemx Ds(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public aemx Dt(String key) {
        this.key = key;
        return this;
    }
}
