/*
 * Uploads a small file through OSSPutFileUtil to TestServer's OSS endpoint, then reads it back
 * from getUrl. The upload is keyed by the user id and the avatar type. The test waits for the
 * callback and checks that the server recorded the object key and the uploader's uid.
 */
package com.tortenex.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSSPutFileUtilTest {

    @Test
    public void anUploadedPictureIsServedBackAtItsUrl() throws Exception {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = File.createTempFile("picture", ".jpg");
        // Eight fixed bytes whose round trip is compared exactly.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);
        List<String> results = new ArrayList<>();

        OSSPutFileUtil upload = new OSSPutFileUtil(me.id + "_1.jpg", picture.getPath(), OSSPutFileUtil.TYPE_AVATAR);
        upload.uploadFileWithCallback(activity, new OSSPutFileUtil.OSSCallBack() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(String msg) {
                results.add(msg);
            }
        });
        // The upload completes asynchronously, so the test waits for either callback.
        TestServer.await(() -> !results.isEmpty());

        assertEquals(List.of("ok"), results);
        // The returned URL is served by TestServer, so reading it back proves the bytes were
        // stored unchanged.
        try (InputStream served = new URL(upload.getUrl()).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }
        // Each upload is recorded with its object key and the uid of the user who made it.
        assertTrue(TestServer.get().oss.uploads().stream()
                .anyMatch(u -> u.object.equals("im/img/avatar/" + me.id + "_1.jpg") && u.uid.equals(String.valueOf(me.id))));
    }
}
