/*
 * Checks that uploadHighlightObject PUTs a picture and a video to a mock object store and reports
 * the resulting keys through its callback. setUp writes two small files into a temporary folder
 * and starts the server. upload() builds a Storage aimed at that server with bucket "bucket",
 * starts the upload and blocks on a latch until the callback fires. Each test queues the server's
 * replies before calling upload(), because MockWebServer answers requests in the order they were
 * enqueued.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploaderUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    /**
     * Paths of the files setUp writes; the expected keys end with these files' extensions.
     */
    private String picture;
    private String video;

    @Before
    public void setUp() throws Exception {
        server.start();
        File p = folder.newFile("cover.png");
        Files.write(p.toPath(), "png-bytes".getBytes());
        File v = folder.newFile("clip.mp4");
        Files.write(v.toPath(), "mp4-bytes".getBytes());
        picture = p.getPath();
        video = v.getPath();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object[] upload() throws Exception {
        UploaderUtils.Storage storage = new UploaderUtils.Storage();
        storage.setEndPoint(server.url("/").toString());
        storage.setBucketName("bucket");
        CountDownLatch latch = new CountDownLatch(1);
        // The callback may run on another thread. The AtomicReference and the latch carry its
        // three arguments back to the test thread, and the 10-second await fails the test instead
        // of letting it hang if the callback never comes.
        AtomicReference<Object[]> result = new AtomicReference<>();
        // Keys are expected as the root path, a slash, digits, then the file's extension, for
        // example ad/42/1000/<digits>.png.
        UploaderUtils.Companion.uploadHighlightObject(new String[]{picture}, new String[]{video}, "ad/42/1000",
                storage, (success, pictures, videos) -> {
                    result.set(new Object[]{success, pictures, videos});
                    latch.countDown();
                    return null;
                });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void putsEachFileUnderRootPathAndCallsBackKeys() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());

        Object[] result = upload();
        assertEquals(true, result[0]);
        String pictureKey = ((String[]) result[1])[0];
        String videoKey = ((String[]) result[2])[0];
        assertTrue(pictureKey, pictureKey.matches("ad/42/1000/\\d+\\.png"));
        assertTrue(videoKey, videoKey.matches("ad/42/1000/\\d+\\.mp4"));

        // The picture's request is taken first, so the upload must send the picture before the
        // video.
        RecordedRequest first = server.takeRequest();
        assertEquals("PUT", first.getMethod());
        assertEquals("/bucket/" + pictureKey, first.getPath());
        assertEquals("png-bytes", first.getBody().readUtf8());
        RecordedRequest second = server.takeRequest();
        assertEquals("/bucket/" + videoKey, second.getPath());
        assertEquals("mp4-bytes", second.getBody().readUtf8());
    }

    @Test
    public void serverErrorCallsBackFalse() throws Exception {
        // Only one reply is queued, so the first PUT fails with 500; the callback must then report
        // false with an empty picture array.
        server.enqueue(new MockResponse().setResponseCode(500));

        Object[] result = upload();
        assertFalse((Boolean) result[0]);
        assertArrayEquals(new String[0], (String[]) result[1]);
    }
}
