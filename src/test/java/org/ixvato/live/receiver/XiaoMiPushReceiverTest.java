/*
 * Tests the app's MiPush message receiver by sending it broadcasts shaped as the push library's.
 * Registration at app start must subscribe a topic and set the user's uid as the alias. A
 * pass-through message for a private chat posts a notification unless a chat screen is on top.
 * Tapping a notification opens the screen its action names. The helpers read the recorded command
 * broadcasts, deliver a message and run the main looper, so the receiver has finished before the
 * assertions.
 */
package org.ixvato.live.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.TIMManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.activity.PrivateMessageActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.activity.WebViewActivity;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiPushReceiverTest {

    private final StandInServer server = TestServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The arguments of each push command the app's receiver was told of, as "command [args]". */
    private List<String> commands() {
        // Each entry joins the command name and the argument list's toString, so a test can match
        // a whole string such as the topic command with [1.0, null].
        List<String> commands = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PushMessageReceiver.ACTION.equals(intent.getAction())
                    && PushMessageReceiver.TYPE_COMMAND.equals(intent.getStringExtra(PushMessageReceiver.EXTRA_TYPE))) {
                commands.add(intent.getStringExtra(PushMessageReceiver.EXTRA_COMMAND) + " "
                        + intent.getStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS));
            }
        }
        return commands;
    }

    private void push(String type, String content) {
        // Limited to the app's package so only its own receiver gets it, with the message type and
        // the JSON content as extras.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type).putExtra(PushMessageReceiver.EXTRA_CONTENT, content));
        // Broadcasts are delivered on the main looper, so idling it here lets the receiver finish
        // before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationSubscribesTheTopicAndSetsTheUsersAlias() {
        TutuUsers me = TestServer.signIn("13900090031");
        // Cleared before the restart so only the commands of the new start are read.
        shadowOf(app).clearBroadcastIntents();
        TestServer.restartApp();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> commands = commands();
        // Registration must come first; subscription and alias may follow in either order.
        assertEquals(MiPushClient.COMMAND_REGISTER, commands.get(0).split(" ")[0]);
        assertTrue(commands.toString(), commands.contains(MiPushClient.COMMAND_SUBSCRIBE_TOPIC + " [1.0, null]"));
        assertTrue(commands.toString(), commands.contains(MiPushClient.COMMAND_SET_ALIAS + " [" + me.getUid() + ", null]"));
    }

    @Test
    public void aPassThroughMessageShowsANotificationUnlessTheChatIsOnTop() {
        int peer = server.newUser("推送友").get("uid").getAsInt();
        TutuUsers me = TestServer.signIn("13900090032");
        // Sent before launch, so the IM holds the conversation once it signs in; the wait below
        // checks for exactly one.
        TestServer.sendPrivate(peer, me.getUid(), "在吗");
        TestServer.launch(MainActivity.class);
        TestServer.waitFor(() -> TIMManager.getInstance().getConversationCount() == 1);

        // JSON with the message action, the sender's uid, and the title and text the notification
        // must show.
        String content = "{\"action\":\"message\",\"actionuid\":\"" + peer + "\",\"msgtitle\":\"推送友\",\"msgcontent\":\"在吗\"}";
        push(PushMessageReceiver.TYPE_PASS_THROUGH, content);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("推送友", shadowOf(notification).getContentTitle().toString());
        assertEquals("在吗", shadowOf(notification).getContentText().toString());

        // Tapping it opens the chat, which shows the conversation.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The intent saved in the notification's PendingIntent is opened as the chat, whose title
        // must be the peer's name.
        PrivateMessageActivity chat = TestServer.open(PrivateMessageActivity.class, tapped);
        TestServer.settle();
        assertEquals("推送友", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // With a chat on top, the next one shows nothing.
        manager.cancelAll();
        // A running task with the chat as its top activity is set on the activity manager, which
        // the receiver consults before posting.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = new ComponentName(app, PrivateMessageActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        push(PushMessageReceiver.TYPE_PASS_THROUGH, content);
        // While a chat is on top, no notification is posted.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tappingANotificationOpensTheChatTheLiveTheProfileOrThePage() throws Exception {
        int peer = server.newUser("通知友").get("uid").getAsInt();
        TestServer.signIn("13900090033");
        String liveid = server.live.publishLive(peer, "通知直播").get("liveid").getAsString();

        // The message action opens the chat, with the peer's uid as a string extra named peer.
        push(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "{\"action\":\"message\",\"actionuid\":\"" + peer + "\"}");
        assertEquals(String.valueOf(peer), TestServer.openNext(PrivateMessageActivity.class).getIntent().getStringExtra("peer"));

        // syslivedetail carries the live's id in actionid; the room is fetched before the player
        // opens, so the test waits for the start.
        push(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "{\"action\":\"syslivedetail\",\"actionuid\":\"3\",\"actionid\":\"" + liveid + "\"}");
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        JoinRoom room = (JoinRoom) TestServer.openNext(VideoPlayerActivity.class).getIntent().getSerializableExtra("intent_join_room");
        assertEquals(liveid, room.getLiveinfo().getLiveid());

        push(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "{\"action\":\"sysuserhomepage\",\"actionid\":\"" + peer + "\"}");
        // sysuserhomepage opens the profile, with actionid passed as an int uid.
        assertEquals(peer, TestServer.openNext(MemberInfoActivity.class).getIntent().getIntExtra("uid", 0));

        String page = System.getProperty("live.server") + "/page/notice.html";
        // syshttp passes actionid unchanged as the url for the web screen.
        push(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "{\"action\":\"syshttp\",\"actionid\":\"" + page + "\"}");
        assertEquals(page, TestServer.openNext(WebViewActivity.class).getIntent().getStringExtra("url"));
    }
}
