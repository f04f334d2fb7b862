/*
 * Tests the photo flow from TokePhotoUtils through AlbumActivity: pick, then crop, plus the camera
 * and back buttons. A fake MediaStore provider holds two pictures under DCIM. setUp registers it
 * and grants the storage and camera permissions, so the album lists them without asking. openAlbum
 * waits for the album's grid to fill; the test then taps a picture and checks the result, the crop
 * request and the camera intent the album starts.
 */
package com.tortenex.common.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.tortenex.common.R;
import com.tortenex.common.util.TokePhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /**
     * Builds the same external-storage DCIM path the provider's rows use, so expected paths match
     * exactly.
     */
    private static String dcim() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM").getPath();
    }

    /** The device's MediaStore: two pictures, newest first as asked. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever projection the album asks for. Each row supplies three
            // values, filling the requested columns in order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{2, dcim() + "/new.jpg", 200});
            cursor.addRow(new Object[]{1, dcim() + "/old.jpg", 100});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY routes the album's MediaStore queries to
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the album goes straight to listing pictures instead of requesting
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static AlbumActivity openAlbum(Intent intent) throws InterruptedException {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // The grid fills after a load that posts back to the main looper. The loop polls up to 100
        // times, 20 ms apart (2 s), idling the looper each time until items appear.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle flushes anything posted along with the last batch.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    @Test
    public void pickOpensTheAlbumWhichReturnsTheTappedPictureThenCropGivesAFileAndTheCameraAUri() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TokePhotoUtils.getInstance().pickImage(host);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Picking uses request code 201; the crop below is started with 202.
        assertEquals(201, pick.requestCode);

        AlbumActivity album = openAlbum(pick.intent);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Measuring and laying out the grid creates its holders; without this,
        // findViewHolderForAdapterPosition(0) would be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Position 0 is new.jpg, the provider's first row, so that is the path expected back.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        String picked = shadowOf(album).getResultIntent().getStringExtra(AlbumActivity.PICTURE_RESULT);
        assertEquals(dcim() + "/new.jpg", picked);
        assertTrue(album.isFinishing());

        // The picked path goes straight into cropSquare, which starts the crop for result with
        // request code 202.
        TokePhotoUtils.getInstance().cropSquare(host, Uri.parse(picked), 201);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(202, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is a content Uri from the app's FileProvider; its path ends with the
        // crop file's name. That file's directory must already exist so the crop can write there.
        assertEquals("com.tortenex.common.FileProvider", output.getAuthority());
        File cropFile = TokePhotoUtils.getInstance().getCropFile();
        assertTrue(output.getPath().endsWith(cropFile.getName()));
        assertTrue(cropFile.getParentFile().isDirectory());

        // The camera button hands the camera a content: Uri; back finishes.
        album = openAlbum(new Intent());
        album.findViewById(R.id.camera_image_view).performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        album.findViewById(R.id.back_image_view).performClick();
        assertTrue(album.isFinishing());
    }
}
