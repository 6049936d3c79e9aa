// Stand-in for the object-storage client library: a client that PUTs files to
// <endPoint>/<bucket>/<key> over HTTP.
package jaldalix.optional.cloudgame;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class aebk {
    private final OkHttpClient client = new OkHttpClient();
    private final String endPoint;

    aebk(String endPoint) {
        // Endpoints are often given as a bare host name.
        this.endPoint = endPoint != null && !endPoint.contains("://") ? "https://" + endPoint : endPoint;
    }

    public aemr a(aemw put) {
        HttpUrl base = endPoint == null ? null : HttpUrl.parse(endPoint);
        if (base == null) {
            throw new aebf("invalid endpoint " + endPoint, null);
        }
        HttpUrl url = base.newBuilder().addPathSegments(put.object.bucket).addPathSegments(put.object.key).build();
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(put.filePath));
        Request request = new Request.Builder().url(url).put(body).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new aebf("put " + url + " failed: " + response.code() + " " + response.message(), null);
            }
            return new aemr(response.header("x-request-id"), response.code());
        } catch (IOException e) {
            throw new aebf("put " + url + " failed", e);
        }
    }
}
