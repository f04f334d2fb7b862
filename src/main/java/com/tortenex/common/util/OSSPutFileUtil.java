/*
 * Uploads one local file to an OSS bucket under an object key built from an upload type and a file
 * name, then reports the result to the caller on the activity's UI thread. Each upload creates a
 * new OSSClient. Its credential provider signs each request by sending the content to sign and the
 * login token to the app server, and returns the signature from the server's answer.
 * uploadFileWithCallback also attaches callback parameters that describe the object and the
 * uploader; uploadFile attaches none and signs through a different endpoint. getUrl joins a base
 * URL from ServerAddress with the same object key.
 */
package com.tortenex.common.util;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.tortenex.common.bean.OSSCallBackParamBean;
import com.tortenex.common.bean.OSSSignBean;
import com.tortenex.common.net.ServerAddress;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSPutFileUtil {
    /**
     * The upload type selects the folder under "img" in the object key; the constructor shows how.
     */
    public static final int TYPE_AVATAR = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_HOMEPAGE_PHOTO = 3;
    public static final int TYPE_FACE_IMAGE = 4;


    String bucket = "ntmu";

    /**
     * Set once in the constructor and read by getUrl, by both upload methods and by the callback
     * body.
     */
    String objectKey;


    /**
     * Path of the local file sent as the object content; its length is read when the callback body
     * is built.
     */
    String filePath;

    public OSSPutFileUtil(String filename, String filePath, int type) {

        String path = "";
        // Example: TYPE_AVATAR with filename "a.jpg" gives "img/avatar/a.jpg" and then objectKey
        // "im/img/avatar/a.jpg". An unknown type falls back to the same folder as TYPE_IMAGE.
        switch (type) {
            case TYPE_AVATAR:
                path = "img/avatar" + "/" + filename;
                break;
            case TYPE_IMAGE:
                path = "img" + "/" + filename;
                break;
            case TYPE_HOMEPAGE_PHOTO:
                path = "img/homepage/photolist" + "/" + filename;
                break;
            case TYPE_FACE_IMAGE:
                path = "img/homepage/face_img" + "/" + filename;
                break;
            default:
                path = "img" + "/" + filename;
                break;
        }
        objectKey = "im" + "/" + path;
        this.filePath = filePath;
    }

    public String getUrl() {
        // Depends only on objectKey, so the URL can be built without running an upload.
        return ServerAddress.url("http://im-file-oss.example/", "/") + objectKey;
    }


    /**
     * Starts the upload asynchronously and returns at once; callBack runs later on the activity's
     * UI thread, with either success or a fixed failure message.
     */
    public void uploadFileWithCallback(final Activity activity, final OSSCallBack callBack) {
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                OkHttpClient client = new OkHttpClient();
                try {
                    String url = ServerAddress.url("https://meeting.example/api/", "/api/") + "oss/getAppSign?content=" + URLEncoder.encode(content, "UTF-8")
                            + "&token=" + URLEncoder.encode(DataHelper.INSTANCE.getLoginToken(), "UTF-8");
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // execute() blocks the calling thread until the server answers.
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    Gson gson = new Gson();
                    OSSSignBean sign = gson.fromJson(json, OSSSignBean.class);
                    return sign.getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure, whether in network, encoding or parsing, ends here and gives null
                // as the signature.
                return null;
            }
        };


        String endpoint = ServerAddress.url("im-file-oss.example", "");
        // A new client is created for every upload, so no client state is shared between calls.
        final OSSClient oss = new OSSClient(activity, endpoint, credentialProvider, serverConfiguration());


        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);


        // An anonymous HashMap subclass filled in its instance initializer; it reads bucket,
        // objectKey and filePath from the enclosing instance.
        put.setCallbackParam(new HashMap<String,String>(){
            {

                OSSCallBackParamBean ossCallBackParamBean = new OSSCallBackParamBean();
                ossCallBackParamBean.setBucket(bucket);
                ossCallBackParamBean.setObject(objectKey);
                // The type is always declared as JPEG, whatever the file actually holds.
                ossCallBackParamBean.setMimeType("image/jpeg");
                // Length at the moment the request is built; File.length gives 0 when the file
                // does not exist.
                ossCallBackParamBean.setSize(new File(filePath).length());
                ossCallBackParamBean.setUid(String.valueOf(DataHelper.INSTANCE.getUserId()));
                // After storing the object, OSS posts callbackBody to this URL as JSON, as
                // callbackBodyType declares.
                put("callbackUrl", ServerAddress.url("http://meeting.example/api/", "/api/") + "oss/ossCallback");

                put("callbackBody",new Gson().toJson(ossCallBackParamBean));

                put("callbackBodyType","application/json");
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                // Posts to the activity's UI thread, so callBack may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess();
                    }
                });
            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                handleFailure(request,clientException,serviceException);
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exceptions are dropped here; the caller receives only this fixed
                        // message.
                        callBack.onFailure("上传失败");
                    }
                });
            }
        });

    }

    /**
     * Follows the same flow as uploadFileWithCallback, but without callback parameters, with a
     * different signing endpoint, and it logs the client exception on failure.
     */
    public void uploadFile(final Activity activity, final OSSCallBack callBack) {

        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                OkHttpClient client = new OkHttpClient();
                try {
                    // The only difference from the other provider is this endpoint path.
                    String url = ServerAddress.url("https://meeting.example/api/", "/api/") + "info/get_app_sign?content=" + URLEncoder.encode(content, "UTF-8")
                            + "&token=" + URLEncoder.encode(DataHelper.INSTANCE.getLoginToken(), "UTF-8");
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    Gson gson = new Gson();
                    OSSSignBean sign = gson.fromJson(json, OSSSignBean.class);
                    return sign.getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };


        String endpoint = ServerAddress.url("im-file-oss.example", "");
        final OSSClient oss = new OSSClient(activity, endpoint, credentialProvider, serverConfiguration());


        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess();
                    }
                });
            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client exception is logged only when it is non-null; the service exception
                // is never logged.
                if (clientException != null) {


                    clientException.printStackTrace();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure("上传失败");
                    }
                });
            }
        });

    }


    /**
     * Null (the SDK's defaults) unless the server setting is set. Its endpoint is an IP address,
     * for which the SDK sends the configuration's Host header; that is null by default.
     */
    private static ClientConfiguration serverConfiguration() {
        String server = ServerAddress.server();
        if (server == null) return null;
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setIpWithHeader(URI.create(server).getRawAuthority());
        return configuration;
    }

    /**
     * The upload methods above call both methods on the UI thread.
     */
    public interface OSSCallBack {
        void onSuccess();

        void onFailure(String msg);
    }
}
