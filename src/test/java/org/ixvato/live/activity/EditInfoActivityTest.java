/*
 * Opens edit my info through the personal tab and settings, then drives each editor. Every check
 * compares the screens with the server's own record for the user. An editor's result is passed
 * back to edit my info by hand, which makes it reload, and the personal tab also shows the new
 * value. Refused saves use a swapped route that is put back in a finally block. The bind-phone
 * tests read the issued code from the server and step the resend countdown on the looper clock.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit my info from the settings: its editors, and binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    private final StandInServer server = TestServer.get();
    private MainActivity main;
    private EditInfoActivity editInfo;
    /**
     * This is the server's live record for the signed-in user, so each assertion sees what the
     * server stored.
     */
    private JsonObject stored;

    /** Starts the app signed in, opens the personal tab, the settings and edit my info. */
    private void start(String phone) {
        TutuUsers me = TestServer.signIn(phone);
        stored = server.users.get(me.getUid());
        // personalTab waits until the tab shows the user and its second load has landed, so the
        // later tab checks compare against settled text.
        main = TestServer.personalTab();
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity settings = TestServer.openNext(SettingActivity.class);
        settings.findViewById(R.id.tv_edit_info).performClick();
        editInfo = TestServer.openNext(EditInfoActivity.class);
        // Edit my info fills its fields once its user arrives, so the tests wait for it before
        // reading them.
        TestServer.waitFor(() -> editInfo.user != null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the editor's result back to edit my info, as the system does when the editor closes. */
    private void back(Activity editor) {
        // Finishing is checked first, because a result only exists once the editor has closed
        // itself.
        assertTrue(editor.isFinishing());
        shadowOf(editInfo).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    @Test
    public void editMyNameShowsItThereAndOnThePersonalTab() {
        start("13900080201");
        // A new user's name shows as the phone it signed in with, and the gender shows as the
        // female label by default.
        assertEquals("13900080201", text(editInfo, R.id.tv_name));
        assertEquals(stored.get("uid").getAsString(), text(editInfo, R.id.tv_id));
        assertEquals("女", text(editInfo, R.id.tv_gender));
        assertEquals(editInfo.getString(R.string.nobind), text(editInfo, R.id.tv_bindphone));

        editInfo.findViewById(R.id.ll_name).performClick();
        EditNameActivity editor = TestServer.openNext(EditNameActivity.class);
        assertEquals("13900080201", text(editor, R.id.et_name));
        ((EditText) editor.findViewById(R.id.et_name)).setText("新昵称");
        editor.findViewById(R.id.bt_complete).performClick();
        // The toast appears when the save reply arrives, and by then the server has stored the new
        // nickname.
        TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新昵称", stored.get("nickname").getAsString());
        back(editor);
        assertEquals("新昵称", text(editInfo, R.id.tv_name));
        assertEquals("新昵称", text(main, R.id.tv_userInfo));
    }

    @Test
    public void editMyGender() {
        start("13900080202");
        editInfo.findViewById(R.id.ll_gender).performClick();
        EditGenderActivity editor = TestServer.openNext(EditGenderActivity.class);
        RadioButton boy = (RadioButton) editor.findViewById(R.id.rb_boy);
        RadioButton girl = (RadioButton) editor.findViewById(R.id.rb_girl);
        assertTrue(girl.isChecked());
        // Index 2 is the right-hand compound drawable, the mark that moves to the checked option.
        assertNotNull(girl.getCompoundDrawables()[2]);

        boy.performClick();
        assertNotNull(boy.getCompoundDrawables()[2]);
        assertNull(girl.getCompoundDrawables()[2]);
        editor.findViewById(R.id.bt_complete).performClick();
        TestServer.waitFor(editor::isFinishing);
        // The server stores the male choice as gender 1.
        assertEquals(1, stored.get("gender").getAsInt());
        back(editor);
        assertEquals("男", text(editInfo, R.id.tv_gender));
        assertEquals(R.drawable.ic_mine_boy, MemberInfoActivityTest.icon(main.findViewById(R.id.iv_gender)));
    }

    @Test
    public void editMySignWithItsCounterCappedAt50() {
        start("13900080203");
        editInfo.findViewById(R.id.ll_sign).performClick();
        EditSignActivity editor = TestServer.openNext(EditSignActivity.class);
        EditText sign = (EditText) editor.findViewById(R.id.et_sign);
        // The counter reads length/50. Four characters show as 4/50.
        assertEquals("0/50", text(editor, R.id.tv_editnum));
        sign.setText("今天开播");
        assertEquals("4/50", text(editor, R.id.tv_editnum));
        // This text is 55 characters long (five runs of ten plus five more). The field keeps 50 of
        // them and the counter stops at 50/50.
        sign.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
        assertEquals(50, sign.getText().length());
        assertEquals("50/50", text(editor, R.id.tv_editnum));

        // The sign is set back to a short value before saving, so what the server stores can be
        // checked exactly.
        sign.setText("今天开播");
        editor.findViewById(R.id.bt_complete).performClick();
        TestServer.waitFor(editor::isFinishing);
        assertEquals("今天开播", stored.get("sign").getAsString());
        back(editor);
        assertEquals("今天开播", text(editInfo, R.id.tv_sign));
        assertEquals("今天开播", text(main, R.id.tv_userSign));
    }

    @Test
    public void aBlankNameOrSignSendsNothingAndARefusedNameShowsTheServersText() {
        start("13900080204");
        editInfo.findViewById(R.id.ll_name).performClick();
        EditNameActivity nameEditor = TestServer.openNext(EditNameActivity.class);
        ((EditText) nameEditor.findViewById(R.id.et_name)).setText("");
        nameEditor.findViewById(R.id.bt_complete).performClick();
        // An empty name is rejected on the device with a toast, so no save is sent.
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());

        // Every save is refused with this text. The previous handler is put back in the finally
        // block.
        StandInServer.Route save = server.route("/user/setuserinfo.php", (p, b) -> {
            throw new StandInServer.Refusal(10040, "昵称已被使用");
        });
        try {
            ((EditText) nameEditor.findViewById(R.id.et_name)).setText("重名");
            nameEditor.findViewById(R.id.bt_complete).performClick();
            // The refusal text appears in the editor's error view, and the editor stays open.
            TestServer.waitFor(() -> "昵称已被使用".equals(text(nameEditor, R.id.tv_erroe)));
        } finally {
            server.route("/user/setuserinfo.php", save);
        }
        assertFalse(nameEditor.isFinishing());

        editInfo.findViewById(R.id.ll_sign).performClick();
        EditSignActivity signEditor = TestServer.openNext(EditSignActivity.class);
        // A new user's sign is empty, so tapping complete right away tests the blank case.
        signEditor.findViewById(R.id.bt_complete).performClick();
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast());
        // settle gives any save that might have been sent time to arrive before the stored fields
        // are checked.
        TestServer.settle();
        assertFalse(signEditor.isFinishing());
        // Both stored fields are unchanged: the name is still the phone, and the sign is still
        // empty.
        assertEquals("13900080204", stored.get("nickname").getAsString());
        assertEquals("", stored.get("sign").getAsString());
    }

    @Test
    public void bindAPhoneWithTheCodeFromTheSms() {
        start("13900080205");
        editInfo.findViewById(R.id.ll_bindphone).performClick();
        BindPhoneActivity bind = TestServer.openNext(BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.et_phonenum)).setText("13700080205");
        bind.findViewById(R.id.bt_getcode).performClick();
        // The countdown starts at 60 only after the server has answered the code request.
        TestServer.waitFor(() -> text(bind, R.id.bt_getcode).equals(bind.getString(R.string.sending) + "(60)"));
        assertEquals(bind.getString(R.string.withdraw_getcode_success), ShadowToast.getTextOfLatestToast());
        // Moving the looper clock forward one second steps the countdown to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(bind.getString(R.string.sending) + "(59)", text(bind, R.id.bt_getcode));
        // Tapping again during the countdown shows the already-sent toast with the remaining count
        // instead of restarting the countdown.
        bind.findViewById(R.id.bt_getcode).performClick();
        assertEquals(String.format(bind.getString(R.string.withdraw_getcode_already_send), 58),
                ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.et_phonecode)).setText(server.lastCode("13700080205"));
        bind.findViewById(R.id.bt_bind).performClick();
        TestServer.waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13700080205", stored.get("bindphone").getAsString());
        back(bind);
        assertEquals("13700080205", text(editInfo, R.id.tv_bindphone));
    }

    @Test
    public void aWrongCodeIsRefusedAndBindsNothing() {
        start("13900080206");
        editInfo.findViewById(R.id.ll_bindphone).performClick();
        BindPhoneActivity bind = TestServer.openNext(BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.et_phonenum)).setText("13700080206");
        bind.findViewById(R.id.bt_getcode).performClick();
        TestServer.waitFor(() -> text(bind, R.id.bt_getcode).equals(bind.getString(R.string.sending) + "(60)"));
        ((EditText) bind.findViewById(R.id.et_phonecode)).setText("0000".equals(server.lastCode("13700080206")) ? "1111" : "0000");
        bind.findViewById(R.id.bt_bind).performClick();
        // The bind-fail toast appears when the refusal arrives. The screen stays open and the
        // stored bindphone stays empty.
        TestServer.waitFor(() -> bind.getString(R.string.bind_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertEquals("", stored.get("bindphone").getAsString());
    }
}
