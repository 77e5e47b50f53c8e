/*
 * Robolectric tests of the personal tab in MainActivity. They set user fields and follow relations
 * on the shared server, open the screen, click the personal radio button, then check the shown
 * texts and the screen each entry starts along with its extras. The ActivityController is kept in
 * a field so a test can drive the lifecycle after opening. Each test signs in with its own phone
 * number, and there is no setup or teardown between tests.
 */
package org.ixvato.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.activity.EditAvatarActivity;
import org.ixvato.live.activity.FollowFansBlackListActivity;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.MessageListActivity;
import org.ixvato.live.activity.MyCoinActivity;
import org.ixvato.live.activity.MyIncomeActivity;
import org.ixvato.live.activity.MyLevelActivity;
import org.ixvato.live.activity.SettingActivity;
import org.ixvato.live.activity.WebViewActivity;
import org.ixvato.live.activity.WithdrawActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.RequestHelper;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    private final StandInServer server = TestServer.get();

    /**
     * Kept so a test can move the screen through pause and resume after opening, as the
     * return-from-another-screen check does.
     */
    private ActivityController<MainActivity> controller;

    /** Opens the main screen, as the launcher does for a signed-in user. */
    private MainActivity openMain() {
        // setup() runs create, start and resume, so the screen's first load begins here.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return controller.get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersInfoAndCountsAndRefreshesThemOnReturnAndOnAnEdit() throws Exception {
        TutuUsers me = TestServer.signIn("13900055001");
        int uid = me.getUid();
        synchronized (server) {
            JsonObject user = server.users.get(uid);
            user.addProperty("nickname", "个人页的我");
            user.addProperty("sign", "今天也要开心");
            user.addProperty("beannum", 520);
            user.addProperty("isauth", 1);
            user.addProperty("authreason", "官方认证");
            user.addProperty("userauth", 1);
            user.addProperty("gender", 1);
        }
        // This user follows one account and is followed by two, so the page should show 1 and 2.
        server.home.follow(uid, server.account("phone:13900055002", null), true);
        server.home.follow(server.account("phone:13900055003", null), uid, true);
        server.home.follow(server.account("phone:13900055004", null), uid, true);

        MainActivity main = openMain();
        main.findViewById(R.id.radio_personal).performClick();
        TestServer.waitFor(() -> text(main, R.id.tv_userInfo).equals("个人页的我"));
        TestServer.settle(); // the tab's second load (the first came with the screen's resume)
        assertEquals("ID: " + uid, text(main, R.id.tv_userId));
        assertEquals("今天也要开心", text(main, R.id.tv_userSign));
        // The auth line is a fixed prefix plus authreason, and gender 1 picks the boy icon checked
        // below.
        assertEquals("认证: 官方认证", text(main, R.id.tv_userClass));
        assertTrue(main.findViewById(R.id.tv_auth_yes).isShown());
        assertEquals("520", text(main, R.id.tv_income));
        assertEquals("1", text(main, R.id.tv_follow));
        assertEquals("2", text(main, R.id.tv_fans));
        assertEquals(R.drawable.ic_mine_boy,
                shadowOf(((ImageView) main.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());

        // Back from another screen, the counts are fetched again.
        server.home.follow(server.account("phone:13900055005", null), uid, true);
        // Pause through resume, as when coming back from another screen; the new fan was added
        // first, so the fetch on resume gives 3.
        controller.pause().stop().restart().resume();
        TestServer.waitFor(() -> text(main, R.id.tv_fans).equals("3"));

        // A name edited on another screen shows at once.
        TutuUsers edited = MyApplication.getInstance().getCurrentUser();
        // The edit is stored with setUserInfo before the broadcast, so the receiver finds the new
        // name; nothing on the server changes.
        edited.setNickname("改过名的我");
        MyApplication.getInstance().setUserInfo(edited);
        main.sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USERINFO));
        TestServer.waitFor(() -> text(main, R.id.tv_userInfo).equals("改过名的我"));
    }

    @Test
    public void theAvatarTappedBeforeTheUserLoadsOpensNothing() {
        TestServer.signIn("13900055020");
        // No reply comes: the requests wait in a stopped queue.
        RequestHelper.getInstance().requestQueue.stop();
        MainActivity main = openMain();
        main.findViewById(R.id.radio_personal).performClick();
        // The avatar is tapped while no user reply has come; nothing started means the tap needs
        // the loaded user.
        main.findViewById(R.id.civ_userAvatar).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Reads the next start at once, without waiting for a reply, since these entries open their
     * screens directly on the click.
     */
    private static Intent tap(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachEntryOpensItsScreen() {
        TutuUsers me = TestServer.signIn("13900055010");
        MainActivity main = openMain();
        main.findViewById(R.id.radio_personal).performClick();
        // Waiting for the id makes sure the user has loaded; before that, the avatar tap opens
        // nothing, as the previous test shows.
        TestServer.waitFor(() -> text(main, R.id.tv_userId).equals("ID: " + me.getUid()));

        tap(main, R.id.ic_more, MessageListActivity.class);
        tap(main, R.id.ll_setting, SettingActivity.class);
        tap(main, R.id.ll_myCoin, MyCoinActivity.class);
        tap(main, R.id.ll_withdraw, WithdrawActivity.class);
        Intent avatar = tap(main, R.id.civ_userAvatar, EditAvatarActivity.class);
        assertEquals("http://avatar.live.example/avatar/" + me.getUid() + "/0/1080", avatar.getStringExtra("url"));
        assertEquals(me.getUid(), avatar.getIntExtra("uid", 0));
        assertEquals(me.getUid(), tap(main, R.id.ll_my_income, MyIncomeActivity.class).getIntExtra("uid", 0));
        // The list screen tells follows from fans by type: 1 for follows and 2 for fans.
        Intent follows = tap(main, R.id.ll_follow, FollowFansBlackListActivity.class);
        assertEquals(main.getString(R.string.follow), follows.getStringExtra("title"));
        assertEquals(me.getUid(), follows.getIntExtra("uid", 0));
        assertEquals(1, follows.getIntExtra("type", 0));
        Intent fans = tap(main, R.id.ll_fans, FollowFansBlackListActivity.class);
        assertEquals(main.getString(R.string.fans), fans.getStringExtra("title"));
        assertEquals(me.getUid(), fans.getIntExtra("uid", 0));
        assertEquals(2, fans.getIntExtra("type", 0));
        tap(main, R.id.ll_myLevel, MyLevelActivity.class);
        assertEquals("http://api.example/userauth/auth.php", tap(main, R.id.ll_auth, WebViewActivity.class).getStringExtra("url"));
    }
}
