/*
 * Drives the avatar screen end to end. The gallery or camera step is answered with a PNG written
 * by the test, the crop screen's result is passed back by hand, and the stored bytes and shown
 * images are checked. The server's users map and profile avatars are read directly: the stored
 * avatartime picks the upload to check, and a route swapped for a refusal is put back in a finally
 * block. A content provider registered under the media store's authority answers the app's calls
 * for the camera's output file.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Change my avatar (gallery or camera, crop, OSS upload, save), and view a member's big avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAvatarActivityTest {

    /**
     * Each instance reads the same shared server from TestServer.
     */
    private final StandInServer server = TestServer.get();
    private TutuUsers me;
    /**
     * stored is the server's own record for the signed-in user. The test reads the changes the
     * server makes to it, such as avatartime.
     */
    private JsonObject stored;
    private MainActivity main;

    /**
     * The system's media store, which Intent asks (for an app of target SDK below 30) to scan a
     * file given as the camera's output and name it; here it names it by the file's own uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Whatever method is called, the answer is the file uri of arg, stored under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The remaining provider methods answer with null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    /**
     * Starts the app signed in (on a device with its storage mounted), opens the personal tab and
     * waits for it to show me.
     */
    private void start(String phone) {
        // External storage is marked mounted first, since the camera step writes its output file
        // to a path the app chooses.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering the provider under MediaStore.AUTHORITY is what sends the app's media store
        // calls to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        me = TestServer.signIn(phone);
        stored = server.users.get(me.getUid());
        main = TestServer.launch(MainActivity.class);
        main.findViewById(R.id.radio_personal).performClick();
        // The image loader has a uri for the avatar view once the tab has bound the signed-in
        // user.
        TestServer.waitFor(() -> shown(main.findViewById(R.id.civ_userAvatar)) != null);
    }

    /** A photo as the gallery or the camera leaves it: a PNG of that size. */
    private static void writePhoto(File file, int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the crop starts from exactly the pixels written here.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Taps a change button, then the gallery (R.id.select_img) or the camera (R.id.select_picture)
     * in the sheet; the outside app hands back a photo; returns the crop screen, laid out.
     */
    private static ClipImageActivity choose(EditAvatarActivity avatar, int changeButton, int source) throws IOException {
        avatar.findViewById(changeButton).performClick();
        // The sheet of sources is taken as the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // This consumes the intent for the gallery or the camera, so the next openNext finds the
        // crop screen.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (source == R.id.select_img) {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            File photo = new File(avatar.getFilesDir(), "picked.png");
            // The gallery photo is wider than it is tall (400×300), while the camera photo below
            // is taller than it is wide (300×500). That way the square crop is tested on both
            // orientations.
            writePhoto(photo, 400, 300);
            // The gallery answers with the photo's uri in the result data.
            shadowOf(avatar).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera writes to the path the app gave in EXTRA_OUTPUT and answers with no data,
            // so the app must read that file.
            writePhoto(new File(output.getPath()), 300, 500);
            shadowOf(avatar).receiveResult(asked, Activity.RESULT_OK, null);
        }
        ClipImageActivity clip = TestServer.openNext(ClipImageActivity.class);
        // idle runs the crop screen's posted work so its view is laid out before its buttons are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return clip;
    }

    /** Taps ok or cancel on the crop screen and hands its result back when it closes. */
    private static void crop(EditAvatarActivity avatar, ClipImageActivity clip, int button) {
        clip.findViewById(button).performClick();
        // The wait runs the looper until the crop screen finishes, covering any work it does
        // before closing.
        TestServer.waitFor(clip::isFinishing);
        // The result is returned under the intent that started the crop screen, which is how
        // receiveResult matches it to the avatar screen's request.
        shadowOf(avatar).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    /** The avatar stored under my current avatar time: a square crop of the photo. */
    private Bitmap uploaded() {
        // The key is uid/avatartime, for example "7/0" for uid 7 before any save. After a save it
        // points at the newest upload.
        byte[] bytes = server.profile.avatars.get(me.getUid() + "/" + stored.get("avatartime").getAsString());
        assertNotNull(bytes);
        Bitmap avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Equal width and height confirm the upload is the square crop and not the original photo.
        assertEquals(avatar.getWidth(), avatar.getHeight());
        return avatar;
    }

    /** The url the image loader shows in the view. */
    private static String shown(View view) {
        // This is the uri the loader has for the view, or null if it was never asked to load one.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) view);
    }

    /**
     * Whether the view shows a picture downloaded from the avatar host (the uploaded one: the
     * host has no other for me), not the default avatar the app shows while loading and on failure.
     */
    private static boolean showsUpload(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // A bitmap decoded from downloaded bytes has no resource id, so it differs from the
        // default avatar drawable.
        return drawable instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() != R.drawable.ic_avatar_default;
    }

    private String avatarUrl(String time) {
        // For example, with time "0" this gives the host's path for uid/0/130.
        return "http://avatar.live.example/avatar/" + me.getUid() + "/" + time + "/130";
    }

    @Test
    public void changeMyAvatarFromTheGalleryInEditInfo() throws Exception {
        start("13900080801");
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity settings = TestServer.openNext(SettingActivity.class);
        settings.findViewById(R.id.tv_edit_info).performClick();
        EditInfoActivity editInfo = TestServer.openNext(EditInfoActivity.class);
        // The wait lets edit my info receive its user before the avatar row is tapped.
        TestServer.waitFor(() -> editInfo.user != null);
        editInfo.findViewById(R.id.ll_avatar).performClick();
        EditAvatarActivity avatar = TestServer.openNext(EditAvatarActivity.class);

        // This uses the gallery route from the confirm button, then the crop screen's ok.
        crop(avatar, choose(avatar, R.id.bt_confirm, R.id.select_img), R.id.okBtn);
        // The success toast appears once the save reply has arrived, which means avatartime has
        // changed.
        TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap cropped = uploaded();
        Bitmap preview = ((BitmapDrawable) ((ImageView) avatar.findViewById(R.id.iv_avatar)).getDrawable()).getBitmap();
        // The preview shows the cropped bitmap, so its width matches the stored upload.
        assertEquals(cropped.getWidth(), preview.getWidth());

        avatar.findViewById(R.id.iv_back).performClick();
        assertTrue(avatar.isFinishing());
        // Returning the avatar screen's result makes edit my info reload. The wait below also
        // covers the personal tab.
        shadowOf(editInfo).receiveResult(avatar.getIntent(), shadowOf(avatar).getResultCode(), shadowOf(avatar).getResultIntent());
        TestServer.waitFor(() -> showsUpload(editInfo.findViewById(R.id.civ_avatar))
                && showsUpload(main.findViewById(R.id.civ_userAvatar)));
    }

    @Test
    public void takeAPhotoFromThePersonalTabAfterACancelledCropThatSentNothing() throws Exception {
        start("13900080802");
        main.findViewById(R.id.civ_userAvatar).performClick();
        EditAvatarActivity avatar = TestServer.openNext(EditAvatarActivity.class);

        // The first pass is cancelled at the crop screen after taking a photo.
        crop(avatar, choose(avatar, R.id.tv_choose, R.id.select_picture), R.id.cancleBtn);
        // settle gives any request the cancel might have sent time to arrive before the store is
        // checked.
        TestServer.settle();
        // No stored avatar starts with this uid, so the cancelled crop uploaded nothing.
        assertTrue(server.profile.avatars.keySet().stream().noneMatch(key -> key.startsWith(me.getUid() + "/")));
        assertEquals("0", stored.get("avatartime").getAsString());

        // The same screen is used again, and this time the camera photo is cropped and saved.
        crop(avatar, choose(avatar, R.id.tv_choose, R.id.select_picture), R.id.okBtn);
        TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        uploaded();
        TestServer.waitFor(() -> showsUpload(main.findViewById(R.id.civ_userAvatar)));
    }

    @Test
    public void aRefusedSaveShowsTheServersTextAndKeepsTheOldAvatar() throws Exception {
        start("13900080803");
        main.findViewById(R.id.civ_userAvatar).performClick();
        EditAvatarActivity avatar = TestServer.openNext(EditAvatarActivity.class);
        // route returns the handler it replaces. Here every save is refused with the server's
        // text.
        StandInServer.Route save = server.route("/user/setuserinfo.php", (p, b) -> {
            throw new StandInServer.Refusal(10041, "头像审核中");
        });
        try {
            crop(avatar, choose(avatar, R.id.bt_confirm, R.id.select_img), R.id.okBtn);
            TestServer.waitFor(() -> "头像审核中".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The original save handler is put back even if the wait times out, because the server
            // and its routes are shared by every later test.
            server.route("/user/setuserinfo.php", save);
        }
        // A refused save leaves avatartime at "0", and the personal tab still loads the old
        // avatar's url.
        assertEquals("0", stored.get("avatartime").getAsString());
        assertTrue(shown(main.findViewById(R.id.civ_userAvatar)).startsWith(avatarUrl("0")));
    }

    @Test
    public void aMembersBigAvatarOpensReadOnly() {
        int member = server.newUser("头像主人").get("uid").getAsInt();
        // The member's avatartime is set directly on the server record, so the profile's urls are
        // built from it.
        server.users.get(member).addProperty("avatartime", "1700000000000");
        me = TestServer.signIn("13900080804");
        server.home.follow(me.getUid(), member, true);
        main = TestServer.personalTab();
        main.findViewById(R.id.ll_follow).performClick();
        FollowFansBlackListActivity follows = TestServer.openNext(FollowFansBlackListActivity.class);
        ListView rows = (ListView) follows.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows.getAdapter().getCount() > 2);
        // The tap goes to the row at position 1, with its view taken from the list's child at
        // index 1.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        MemberInfoActivity profile = TestServer.openNext(MemberInfoActivity.class);
        TestServer.waitFor(() -> profile.user != null);
        String url = "http://avatar.live.example/avatar/" + member + "/1700000000000";
        assertTrue(shown(profile.findViewById(R.id.iv_userAvatar)).startsWith(url + "/130"));

        profile.findViewById(R.id.iv_userAvatar).performClick();
        EditAvatarActivity avatar = TestServer.openNext(EditAvatarActivity.class);
        // The big avatar is loaded from the same base path as the profile picture, with a
        // different last segment.
        assertTrue(shown(avatar.findViewById(R.id.iv_avatar)).startsWith(url + "/1080"));
        // For another member's avatar both change buttons are hidden, so nothing can be uploaded.
        assertEquals(View.GONE, avatar.findViewById(R.id.tv_choose).getVisibility());
        assertEquals(View.GONE, avatar.findViewById(R.id.bt_confirm).getVisibility());
    }
}
