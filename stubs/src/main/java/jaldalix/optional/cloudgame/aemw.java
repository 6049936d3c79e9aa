// Stand-in for the object-storage client library: a put of a local file as an object.
package jaldalix.optional.cloudgame;

public class aemw {
    aemx object;
    String filePath;

    public aemw a(aemx object) {
        this.object = object;
        return this;
    }

    public aemw DA(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
