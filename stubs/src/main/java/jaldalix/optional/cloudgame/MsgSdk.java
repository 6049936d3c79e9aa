// Stand-in for the cloud pod's message SDK: the pod is a JSON file named by the system property
// "cloudgame.pod" ({"core_version", "config": {...}, "room_info": {...}}), and messages to the
// client are appended as lines to "<pod file>.client".
package jaldalix.optional.cloudgame;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSdk {

    public interface Receiver<T> {
        void receive(T value);
    }

    private final File pod;

    public MsgSdk(Context context) {
        String path = System.getProperty("cloudgame.pod");
        pod = path == null ? null : new File(path);
    }

    public boolean isCloud() {
        return pod != null && pod.isFile();
    }

    public String getCoreVersion() {
        JSONObject json = read();
        return json == null ? null : json.optString("core_version");
    }

    /**
     * The receiver runs at once on the caller's thread, or never if the pod is missing, unreadable
     * or lacks the key.
     */
    public void queryConfig(Receiver<String> receiver) {
        deliver("config", receiver);
    }

    public void queryRoomInfo(Receiver<String> receiver) {
        deliver("room_info", receiver);
    }

    public void sendToClient(String message) {
        if (!isCloud()) {
            return;
        }
        try {
            Files.write(Paths.get(pod.getPath() + ".client"), (message + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // A failed write is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    private void deliver(String key, Receiver<String> receiver) {
        JSONObject json = read();
        JSONObject value = json == null ? null : json.optJSONObject(key);
        if (value != null) {
            receiver.receive(value.toString());
        }
    }

    private JSONObject read() {
        if (!isCloud()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(pod.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
