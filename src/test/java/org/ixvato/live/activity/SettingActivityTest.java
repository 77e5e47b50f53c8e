/*
 * Checks the settings screen opened from the main screen's personal tab. It covers the push switch
 * against the server's push record, cache clearing, the version and update entry, the entries that
 * open other screens, and sign-out. openSettings is the shared route from a main screen to
 * settings. One test swaps a server route for one that refuses and puts the old route back in a
 * finally block.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static StandInServer server;

    /** Before the app starts, so its start-up initsysinfo reaches the stand-in server. */
    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /** The main screen's personal tab, then its settings row. */
    static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.radio_personal).performClick();
        // Idling lets the personal tab appear before its settings row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_setting).performClick();
        return TestServer.openNext(SettingActivity.class);
    }

    @Test
    public void settingsShowAndSaveThePushOptionClearTheCacheAndShowTheVersion() throws Exception {
        // The push record starts at 1, so the switch is expected to load checked.
        server.profile.push.put(0, 1);
        TestServer.signIn("13911000001");
        // A 2048-byte file in the image loader's disk cache makes the shown cache size nonzero.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "avatar");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = openSettings(TestServer.launch(MainActivity.class));
        CheckBox push = (CheckBox) settings.findViewById(R.id.message_checkbox);
        TextView cache = (TextView) settings.findViewById(R.id.cache_textview);
        // The switch state and the cache size both arrive after the screen opens, so the test
        // waits for both.
        TestServer.waitFor(() -> push.isChecked() && cache.getText().toString().endsWith("KB"));
        assertNotEquals("0KB", cache.getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.activity_setting_update_version_tv)).getText().toString());

        push.performClick();
        // Unchecking writes 0 to the server's push record.
        TestServer.waitFor(() -> server.profile.push.get(0) == 0);
        assertFalse(push.isChecked());

        settings.findViewById(R.id.ll_clearcache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("清除缓存", ((TextView) confirm.findViewById(R.id.tv_tip_title)).getText().toString());
        // Confirming clears the cache at once: with no wait, the size reads 0KB and the file no
        // longer exists.
        confirm.findViewById(R.id.pop_tv_submit).performClick();
        assertEquals("0KB", cache.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.ll_update).performClick();
        // The update entry answers with the up-to-date toast.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedPushChangeShowsTheServersTextThenItsOwnAndTurnsTheSwitchBack() {
        server.profile.push.put(0, 1);
        TestServer.signIn("13911000002");
        SettingActivity settings = openSettings(TestServer.open(MainActivity.class, new Intent()));
        CheckBox push = (CheckBox) settings.findViewById(R.id.message_checkbox);
        TestServer.waitFor(push::isChecked);
        // route returns the handler it replaces, and the finally block puts it back even when the
        // wait fails.
        StandInServer.Route setPush = server.route("/user/setpush.php", (p, b) -> {
            // Every push change now gets refusal code 10005 carrying the server's text.
            throw new StandInServer.Refusal(10005, "操作太频繁");
        });
        try {
            push.performClick();
            // After the refusal the switch must end up checked again.
            TestServer.waitFor(push::isChecked);
        } finally {
            server.route("/user/setpush.php", setPush);
        }
        // Exactly two toasts appear, the server's text and then the screen's own 修改失败, and the
        // server record stays 1.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("操作太频繁"));
        assertEquals(1, (int) server.profile.push.get(0));
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        TutuUsers me = TestServer.signIn("13911000003");
        // The personal tab's user has landed before the sign-out below.
        MainActivity main = TestServer.personalTab();
        SettingActivity settings = openSettings(main);

        settings.findViewById(R.id.tv_edit_info).performClick();
        TestServer.openNext(EditInfoActivity.class);
        settings.findViewById(R.id.blacklist_tv).performClick();
        FollowFansBlackListActivity blacklist = TestServer.openNext(FollowFansBlackListActivity.class);
        // The blacklist screen receives the user's uid, type 3 and its title as extras.
        assertEquals(me.getUid(), blacklist.getIntent().getIntExtra("uid", 0));
        assertEquals(3, blacklist.getIntent().getIntExtra("type", 0));
        assertEquals("黑名单", blacklist.getIntent().getStringExtra("title"));
        settings.findViewById(R.id.feedback).performClick();
        TestServer.openNext(CustomFeedBackActivity.class);
        settings.findViewById(R.id.userprotocol).performClick();
        TestServer.openNext(WebViewActivity.class);

        // Sign-out is on the personal tab, next to the settings row.
        main.findViewById(R.id.tv_logout).performClick();
        TestServer.openNext(LoginActivity.class);
        // Signing out clears the login state and resets mcc_uid in the mcc preferences to 0.
        assertFalse(MyApplication.getInstance().isLoggedIn());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("mcc", 0).getInt("mcc_uid", 0));
    }
}
