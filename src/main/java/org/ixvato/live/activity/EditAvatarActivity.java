/*
 * Shows an avatar from the url extra and, for the logged-in owner, replaces it through several
 * steps. A sheet offers gallery or camera. The image is copied or written to imagePath,
 * ClipImageActivity crops it in place, and the crop is shown and uploaded on a new thread. The
 * steps share state through fields: imagePath is the one file that every step reads and
 * overwrites, timestamp is set just before the upload thread starts, and avatarKey is what
 * saveAvatarInfo sends. The OSS client is built on the first upload and reused for later ones.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.SelectImgDialog;

/**
 * 查看/更换头像：相册或拍照 -> 裁切 -> 上传 OSS -> 保存头像时间
 * Other users' avatars are only shown; the change buttons are hidden for them.
 */
public class EditAvatarActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult switches on; they must differ so that gallery, camera
     * and crop results can be told apart.
     */
    static final int REQUEST_GALLERY = 1;
    static final int REQUEST_CAMERA = 2;
    static final int REQUEST_CLIP = 3;

    // The tree holds no OSS account: the endpoint goes through MyApplication.rewriteUrl (live.server)
    // and the key pair is a placeholder (the stand-in server does not check the signature).
    private static final String OSS_ENDPOINT = "https://api.example";
    /**
     * Bucket for every upload; inside it each object key is prefixed with the uid.
     */
    private static final String OSS_BUCKET = "avatar";
    private static final String OSS_ACCESS_KEY_ID = "live-avatar";
    private static final String OSS_ACCESS_KEY_SECRET = "live-avatar";

    SelectImgDialog selectDialog;
    Uri photoUri;
    /** Local file of the taken/picked photo, overwritten by the crop. */
    String imagePath;
    /** Upload time; the object name and the new avatar time. */
    long timestamp;
    /**
     * Sent to the server as the avatar value by saveAvatarInfo, and returned to the caller as the
     * avatarTime extra.
     */
    String avatarKey;
    private int uid;
    private ImageView avatarView;
    private OSS oss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);
        // Defaults to 0 when the extra is absent; the uid picks both the local file name and the
        // object key prefix.
        uid = getIntent().getIntExtra("uid", 0);
        // One fixed file per uid on external storage, e.g. uid 42 gives avatar_42.png, and the
        // copy, crop and upload all use this same path.
        imagePath = new File(Environment.getExternalStorageDirectory(), "avatar_" + uid + ".png").getAbsolutePath();
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader.displayImage(getIntent().getStringExtra("url"), avatarView);

        selectDialog = new SelectImgDialog(this);
        selectDialog.setListener(new EditAvatarSheetListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new EditAvatarBackListener(this));
        findViewById(R.id.tv_choose).setOnClickListener(new EditAvatarChooseListener(this));
        findViewById(R.id.bt_confirm).setOnClickListener(new EditAvatarConfirmListener(this));
        TutuUsers me = MyApplication.getInstance().getCurrentUser();
        // A null current user counts as not the owner, so a logged-out viewer also gets the
        // read-only screen.
        if (me == null || me.getUid() != uid) {
            findViewById(R.id.tv_choose).setVisibility(View.GONE);
            findViewById(R.id.bt_confirm).setVisibility(View.GONE);
        }
    }

    /**
     * 弹出选择（相册/拍照）
     */
    void startUpload() {
        selectDialog.show();
    }

    void pickFromGallery() {
        // The picker answers with REQUEST_GALLERY and a content Uri in data, which
        // onActivityResult copies to imagePath.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The REQUEST_CAMERA branch does not read the returned intent; it crops whatever is at
        // imagePath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Runs on the upload thread; the OSS callbacks report the result.
     */
    void uploadFile(String path, String objectName) throws IOException {
        // The client is created once and kept in oss, so later uploads reuse the same endpoint,
        // credentials and configuration.
        if (oss == null) {
            // An IP endpoint (live.server) is addressed by path and sent this Host header.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setIpWithHeader(Uri.parse(OSS_ENDPOINT).getHost());
            // rewriteUrl leaves the endpoint unchanged unless the live.server property is set.
            oss = new OSSClient(getApplicationContext(), MyApplication.rewriteUrl(OSS_ENDPOINT),
                    new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET), conf);
        }
        // Key {uid}/{time} in the avatar bucket, as ImageUrls names it: .../avatar/{uid}/{time}.
        PutObjectRequest put = new PutObjectRequest(OSS_BUCKET, uid + "/" + objectName, path);
        // asyncPutObject returns at once; progress and completion arrive later on the listeners
        // created here with this activity.
        put.setProgressCallback(new OssProgressListener(this));
        oss.asyncPutObject(put, new OssCompletionListener(this));
    }

    /**
     * 保存新的头像时间；EditInfoActivity 收到 avatarTime 后重新读取资料
     */
    void saveAvatarInfo() {
        // Only avatarKey is passed as a non-null field value, and EditAvatarSaveCallback handles
        // the reply.
        LiveApi.getInstance().updateUserInfo(this, null, null, avatarKey, null,
                new EditAvatarSaveCallback(this, this));
        // The result is set without waiting for the server, so the caller gets avatarTime whether
        // or not the save succeeds.
        setResult(RESULT_OK, new Intent().putExtra("avatarTime", avatarKey));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop ends here, leaving imagePath and the shown avatar as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GALLERY:
                // A missing Uri or a failed copy stops the flow before cropping.
                if (data != null && data.getData() != null && copyToImagePath(data.getData())) {
                    // The source and output are both imagePath, so the crop overwrites the copied
                    // image in place.
                    ClipImageActivity.start(this, imagePath, REQUEST_CLIP, imagePath);
                }
                break;
            case REQUEST_CAMERA:
                ClipImageActivity.start(this, imagePath, REQUEST_CLIP, imagePath);
                break;
            case REQUEST_CLIP:
                // Decodes the cropped file on the main thread so the new avatar shows before the
                // upload finishes.
                avatarView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                // Set once per crop, before the thread starts, so the value is fixed by the time
                // the upload task runs.
                timestamp = System.currentTimeMillis();
                // The upload runs off the main thread.
                new Thread(new EditAvatarUploadTask(this)).start();
                break;
        }
    }

    /**
     * 把相册选中的图片复制到 imagePath
     */
    private boolean copyToImagePath(Uri uri) {
        // Both start as null so the finally block closes only the streams that were actually
        // opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(imagePath);
            // Copies in 8192-byte chunks, e.g. a 20000-byte image takes reads of 8192, 8192 and
            // 3616 bytes, then -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // True only after the whole stream is written; the finally block still runs before the
            // method returns.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A close error is only logged and does not change the value already being returned.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
