/*
 * Shows the device's images in a three-column grid and returns one image's file path to whichever
 * activity started this screen for a result, reached through the "/common/album" ARouter route.
 * initData wires the views, hands the shared pictures list to AlbumAdapter and asks for storage
 * permission. Once that permission is held, a worker thread reads MediaStore paths into the list
 * and refreshes the grid on the UI thread. A grid tap, or a successful camera capture into
 * cameraFile, puts the path under PICTURE_RESULT, sets RESULT_OK and finishes. Permission results
 * pass through EasyPermissions, which calls the method annotated with the matching code (1000 for
 * storage, 1001 for camera) again once access is granted.
 */
package com.tortenex.common.album;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.R;
import com.tortenex.common.core.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/*
 * 照片
 */
@Route(path = "/common/album")
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AlbumAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra key for the chosen path; the grid-tap path and the camera path both use it, so
     * callers read one key whatever the source.
     */
    public static final String PICTURE_RESULT = "picture.result";

    /**
     * Matched in onActivityResult; permission codes 1000 and 1001 arrive through
     * onRequestPermissionsResult instead, so they cannot be confused with this one.
     */
    private static final int REQUEST_CODE_CAMERA = 0;

    RecyclerView recyclerView;

    ImageView backImageView;

    ImageView cameraImageView;

    private Activity activity;
    private AlbumAdapter adapter;
    /**
     * The same list instance the adapter reads, so appending here and calling notifyDataSetChanged
     * is how the grid grows; it is changed only on the UI thread.
     */
    private final List<String> pictures = new ArrayList<>();
    /**
     * Runs on a plain worker thread. It reads every external MediaStore image path, newest
     * modified first. It then adds them to pictures and refreshes the grid on the UI thread,
     * because the adapter's list and views may be touched only there.
     */
    private final Runnable loadPicturesTask = new Runnable() {
        @Override
        public void run() {
            ContentResolver resolver = AlbumActivity.this.getContentResolver();
            Cursor cursor = null;
            // Rows are collected into this local list first, so the worker thread never touches
            // the list the adapter is reading.
            final List<String> found = new ArrayList<>();
            try {
                // 需要的数据库字段
                String[] pictureQuery = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
                // 根据时间排序
                String pictureSortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                // With no selection every image row under the external content URI comes back;
                // only DATA is read, though _ID and DATE_MODIFIED are also projected.
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictureQuery, null, null, pictureSortOrder);
                // moveToFirst is false for an empty result, so nothing is added, but an update is
                // still posted and only redraws an empty grid.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        found.add(path);
                    } while (cursor.moveToNext());
                }
                // runOnUiThread only queues the update, so the finally block may close the cursor
                // before it runs; found already holds plain strings by then.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pictures.addAll(found);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            } finally {
                // Closes the cursor even if the query or reading throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    //相机拍照后的图片文件
    private File cameraFile;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_album;
    }

    @Override
    public void initData() {
        cameraImageView = findViewById(R.id.camera_image_view);
        recyclerView = findViewById(R.id.recycler_view);
        backImageView = findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(this);
        cameraImageView.setOnClickListener(this);

        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AlbumAdapter(this, pictures);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Runs last so the adapter is attached before the loader can call notifyDataSetChanged on
        // it.
        requestPermissionPhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter keeps its listener in a static field: let go of this screen, unless a
        // newer one has already taken its place.
        if (adapter.getOnItemClickListener() == this) {
            adapter.setOnItemClickListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns here and leaves the screen open, so the user can still pick
        // from the grid.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CAMERA:   //拍照
                // The file only exists if the camera app actually wrote to the URI it was given.
                if (cameraFile != null && cameraFile.exists()) {
                    Intent intent = new Intent();
                    intent.putExtra(PICTURE_RESULT, cameraFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Two separate ifs: the camera view is matched by reference and the back view by id, and
        // each click is checked against both.
        if (v == cameraImageView) {
            requestPermissionCamera();
        }
        if (v.getId() == R.id.back_image_view) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same list the adapter binds from, so it maps straight to the
        // path shown in that cell.
        String path = pictures.get(position);

        Intent intent = new Intent();
        intent.putExtra(PICTURE_RESULT, path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    // 若有权限被永久拒绝，提示去设置页开启
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // A plain denial does nothing, so the next request asks again; only "don't ask again"
        // leads to the settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("需要权限").setRationale("你拒绝了我们的权限申请，我们不能进行正常的操作，是否去设置权限？").build().show();
        }
    }

    /**
     * 请求到图库权限
     */
    @AfterPermissionGranted(1000)
    public void requestPermissionPhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            // Each call starts a fresh thread and appends its results; the list is never cleared
            // first.
            new Thread(loadPicturesTask).start();
        } else {
            // Uses the code 1000 from the annotation, so a later grant calls this method again and
            // starts the load.
            EasyPermissions.requestPermissions(this, "需要获取你的照片", 1000, perms);
        }
    }

    @AfterPermissionGranted(1001)
    public void requestPermissionCamera() {
        String[] perms = {Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            // The millisecond timestamp gives each capture its own name, e.g.
            // IMG_1700000000000.jpg, inside the app's own external DCIM directory.
            cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.tortenex.common.FileProvider", cameraFile));
            // Lets the camera app write the image through that content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, "需要获取你的相机", 1001, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions so it can call onPermissionsGranted,
        // onPermissionsDenied and the annotated method for that code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
