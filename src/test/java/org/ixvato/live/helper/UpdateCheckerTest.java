/*
 * Tests the update check that runs when the app starts. The server's initsysinfo reply offers a
 * version and a forced version, and the main screen asks to update when the offer is newer than
 * the installed version. Accepting starts UpdateService, which downloads the package and asks to
 * install it. A forced update's dialog cannot be cancelled, and declining it closes the main
 * screen. Each test sets the offer before starting the app, and tearDown restores it.
 */
package org.ixvato.live.helper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.ixvato.live.TestServer;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.server.StandInServer;
import org.ixvato.live.service.UpdateService;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        // Resets the offer to 1.0 with no notes and the forced version to 0, so later tests on the
        // shared server see no update.
        server.pages.offerVersion("1.0", "");
        server.pages.forceVersion("0");
    }

    /** Starts the app anew (it reads initsysinfo) as a signed-in user, up to the main screen. */
    private static MainActivity startApp(String phone) {
        // Signs in first so restartApp reloads that user; the new application reads the version
        // config at start, and the wait makes sure it has done so before the main screen checks
        // it.
        TestServer.signIn(phone);
        MyApplication app = TestServer.restartApp();
        TestServer.waitFor(() -> app.versionConfig != null);
        return TestServer.launch(MainActivity.class);
    }

    @Test
    public void aNewerVersionAsksAtTheMainScreenAndUpdateDownloadsIt() throws Exception {
        server.pages.offerVersion("1.1", "修复已知问题");
        // Mounted external storage gives the download somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startApp("13911000011");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本：1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());

        // Idling after the click runs the posted work that starts the service.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test builds UpdateService
        // from the recorded intent and delivers one start command.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the download, the service starts an install activity for the package file; the
        // file is read back from the path in the intent's data and compared with what the server
        // served.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("PK\3\4 live 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), UTF_8));
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOlderVersionWithShorterPartsIsNoUpdate() {
        // The installed version is set to 1.10 through the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10";
        // The test expects a part-by-part numeric comparison: 10 > 9 in the second part, so 1.9.9
        // is older even though text order would put it after 1.10. A forced version equal to the
        // offer does not make it an update.
        server.pages.offerVersion("1.9.9", "");
        server.pages.forceVersion("1.9.9");
        startApp("13911000013");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aForcedUpdateCannotBeDeclinedOrDismissed() {
        server.pages.offerVersion("1.2", "");
        server.pages.forceVersion("1.2");
        MainActivity main = startApp("13911000012");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[强制更新]发现新版本：1.2", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // For a forced update, the negative button closes the main screen rather than letting it
        // go on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
