/*
 * Runs a static image pick, crop and upload sequence for a web page. takePhoto asks camera or
 * gallery, startPhotoZoom crops into photoPath, and uploadImage posts the file and broadcasts the
 * server url on EventBus. Two static fields carry state between the steps. activity is set only by
 * takePhoto, so takePhoto must run before the other two. photoPath is written here only in the
 * camera branch; it is public and is read by startPhotoZoom as the crop target.
 */
package com.common.webView;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;

import com.common.sys.sysCommon;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.bean.InfoReplyBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.ImagePathUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 网页上传图片：拍照(1)或相册(2) -> 裁剪(3) -> 上传，完成后发送 CommonEvent(60, 文件, 地址)。
 * 各步的结果由调用的 Activity 在 onActivityResult 中接着处理。
 */
public class UploadImage {
    /**
     * Request codes for startActivityForResult; the camera code 1 is also reused as the permission
     * request code.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果

    /**
     * Shared output file: the camera writes its shot here, and the crop writes its result here.
     */
    public static String photoPath;
    /**
     * Held statically between steps; it supplies the Context for dialogs and toasts and starts the
     * external activities.
     */
    private static Activity activity;

    /**
     * 选择拍照或相册
     */
    public static void takePhoto(View view, Activity act) {
        // Saved first because the dialog listener and the later steps read the static field, not
        // the parameter.
        activity = act;
        // 拍照、裁剪通过 file:// 地址交换图片
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        new AlertDialog.Builder(act)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the items array: 0 is camera, and any other
                        // value is gallery.
                        if (which == 0) {
                            // Runtime permissions exist only from API 23; on older versions the
                            // camera opens directly.
                            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Requests the permission and returns without waiting for the
                                // answer, so the user has to choose camera again after granting.
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, PHOTO_REQUEST_TAKEPHOTO);
                                ToastUtil.showToast(activity, "请允许使用相机后重试");
                                return;
                            }
                            // The millisecond timestamp gives each shot its own file name.
                            photoPath = ImagePathUtils.createPhotoFile() + "/" + getNowTime() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full-size image to photoPath
                            // instead of returning a thumbnail.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                            start(intent, PHOTO_REQUEST_TAKEPHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            start(intent, PHOTO_REQUEST_GALLERY);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shared launcher for both choices. A failure to start, such as no app handling the intent,
     * becomes a toast that names the camera for code 1 and the album otherwise.
     */
    private static void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtil.showToast(activity, "无法打开" + (requestCode == PHOTO_REQUEST_TAKEPHOTO ? "相机" : "相册"));
        }
    }

    /**
     * 裁剪图片，结果写回 photoPath
     */
    public static void startPhotoZoom(Uri uri, int height) {
        // The camera app's CROP action is not available on every device; the catch below covers
        // that case.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Square crop: a 1:1 aspect, with output height × height, so height 300 gives a 300×300
        // image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", height);
        intent.putExtra("outputY", height);
        // return-data false keeps the bitmap out of the result Intent; the image is read from
        // photoPath instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        intent.putExtra("outputFormat", "JPEG");
        // Lets the crop app read the source Uri and write the output Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            // 没有裁剪程序时直接上传
            uploadImage(new File(photoPath));
        }
    }

    /**
     * Used for file names; the fixed locale keeps the digits independent of the device settings.
     */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * 上传到服务器
     */
    public static void uploadImage(final File file) {
        // The shared loading dialog stays up until one of the two callbacks hides it.
        sysCommon.showProgressDialog(activity);
        ApiMineActions.uploadImage(file, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sysCommon.hideProgressDialog();
                // Gson returns null for an empty body, so bean is checked before use.
                UploadResult bean = new Gson().fromJson(responseInfo.result, UploadResult.class);
                // Event 60 is posted only when the status is 1 and a payload exists, and it
                // carries the local path plus the server url.
                if (bean != null && 1 == bean.getStatus() && bean.getInfo() != null) {
                    EventBus.getDefault().post(new CommonEvent(60, file.getAbsolutePath(), bean.getInfo().url));
                } else {
                    // Shows the server's error text when there is one, otherwise a generic failure
                    // message.
                    ToastUtil.showToast(activity, bean == null || bean.getError() == null ? "上传失败" : bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sysCommon.hideProgressDialog();
                ToastUtil.showToast(activity, "上传失败");
            }
        });
    }

    /**
     * Minimal reply model: only the url of the payload is read.
     */
    private static class UploadResult extends InfoReplyBean<UploadResult.Info> {
        static class Info {
            String url;
        }
    }
}
