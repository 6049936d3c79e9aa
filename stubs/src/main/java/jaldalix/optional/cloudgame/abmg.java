// Stand-in for the host framework's marker of classes kept whole for reflection and Gson.
package jaldalix.optional.cloudgame;

public interface abmg {
}
