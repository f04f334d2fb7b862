/*
 * Downloads an APK update through the system DownloadManager and opens the package installer when
 * the download finishes. startDownload enqueues the request, keeps its id and registers a
 * completion receiver. The receiver queries that id and on success installs, or on failure shows a
 * toast and unregisters. The id and manager live in fields, so each instance tracks only its most
 * recent download.
 */
package com.tortenex.user.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.tortenex.common.util.ToastUtil;

import java.io.File;

public class DownloadUtils {

    /**
     * The same name is used for the download destination and for the installer lookup.
     */
    String apkName = "NTMU.apk";

    private DownloadManager downloadManager;
    private Context context;
    private long downloadId;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    /**
     * 开始下载
     */
    public void startDownload(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置通知栏标题
        request.setTitle("小邂逅版本更新");
        request.setDescription("正在下载中");
        request.setVisibleInDownloadsUi(true);
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + apkName);
        if (file != null && file.exists()) {
            file.delete();
        }
        //设置下载的路径
        request.setDestinationInExternalFilesDir(context,
                Environment.DIRECTORY_DOWNLOADS, apkName);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        ToastUtil.INSTANCE.showLongToast(context, "开始更新");
        // Registered on the application context, not the passed one. It is removed only by
        // installApk or by the failure branch, so a pending, paused or running status leaves it
        // registered.
        context.getApplicationContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadComplete();
        }
    };

    private void onDownloadComplete() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // The broadcast intent itself is never read; the status comes from querying the stored
        // downloadId, so a completion broadcast for any other download also triggers this lookup.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    context.getApplicationContext().unregisterReceiver(downloadReceiver);
                    break;
            }
        }
        c.close();
    }

    /**
     * 安装
     */
    private void installApk() {
        final File apkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + apkName);
        if (!apkFile.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file Uri cannot be handed to another app, so the APK is exposed through
        // the FileProvider authority with a read grant; older versions pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context, "com.tortenex.common.FileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            //否则使用Uri.fromFile(file)方法获取Uri
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.getApplicationContext().startActivity(intent);
        //解注册
        context.getApplicationContext().unregisterReceiver(downloadReceiver);
    }

}
