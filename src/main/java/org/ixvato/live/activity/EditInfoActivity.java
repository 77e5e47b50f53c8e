/*
 * Shows the current user's profile and opens an editor for each field. loadUserInfo reads the
 * stored uid and fetches the profile through LiveApi with EditInfoCallback, and rows react to taps
 * only once user is non-null. Each editor is started for a result with its own request code.
 * onActivityResult writes the returned value into both the matching view and its field, so the
 * next time that editor opens it starts from the new value. An avatar change reloads the whole
 * profile instead.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;

/**
 * 编辑用户资料界面
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields hold the values passed to each editor; onActivityResult replaces them after a
     * successful edit.
     */
    String name;
    int gender;
    String sign;
    String avatarUrl;
    String portraitUrl;
    String phone;
    CircleImageView avatarView;
    TextView nameView;
    TextView genderView;
    TextView idView;
    TextView signView;
    TextView phoneView;
    DisplayImageOptions displayOptions;
    TutuUsers user;
    private int uid;
    private LinearLayout nameLayout;
    private LinearLayout avatarLayout;
    private LinearLayout genderLayout;
    private LinearLayout signLayout;
    private LinearLayout phoneLayout;

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // The uid is read from the "mcc" preferences under "mcc_uid"; 0 is used when none is
        // stored.
        uid = context.getSharedPreferences("mcc",
                Context.MODE_PRIVATE).getInt("mcc_uid", 0);
        LiveApi.getInstance().fetchUserInfo(context, uid,
                new EditInfoCallback(this, context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, e.g. from an editor closed without result data, changes nothing.
        if (data != null) {
            switch (requestCode) {
                case 3: // 呢称成功
                    String newName = data.getStringExtra("name");
                    // An empty or missing name keeps the previous one on screen.
                    if (!TextUtils.isEmpty(newName)) {
                        nameView.setText(newName);
                        name = newName;
                    }
                    break;
                case 4: // 性别成功
                    // A missing extra counts as 1 and is shown as 男; any other value is shown as
                    // 女. This is the same reading of the code that EditGenderActivity uses.
                    int newGender = data.getIntExtra("gender", 1);
                    if (newGender == 1) {
                        genderView.setText("男");
                    } else {
                        genderView.setText("女");
                    }
                    gender = newGender;
                    break;
                case 5: // 签名成功
                    String newSign = data.getStringExtra("sign");
                    if (!TextUtils.isEmpty(newSign)) {
                        signView.setText(newSign);
                        sign = newSign;
                    }
                    break;
                case 6: // 绑定手机
                    String newPhone = data.getStringExtra("phone");
                    // BindPhoneActivity receives this field as its "phone" extra, so the new
                    // number shows as bound the next time it opens.
                    if (!TextUtils.isEmpty(newPhone)) {
                        phoneView.setText(newPhone);
                        phone = newPhone;
                    }
                    break;
                case 2: // 更新头像
                    String avatarTime = data.getStringExtra("avatarTime");
                    // The new avatar is not read from the intent; a non-empty avatarTime only
                    // triggers a fresh fetch of the profile.
                    if (!TextUtils.isEmpty(avatarTime)) {
                        loadUserInfo();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until user is set, so no editor opens before the profile fields are
        // loaded.
        if (user != null) {
            switch (v.getId()) {
                // Request codes 2 to 6 pair each editor with its branch in onActivityResult: 2
                // avatar, 3 name, 4 gender, 5 sign, 6 phone.
                case R.id.ll_name: // 更改呢称
                    Intent intent = new Intent(this, EditNameActivity.class);
                    intent.putExtra("name", name);
                    startActivityForResult(intent, 3);
                    break;
                case R.id.ll_avatar:// 更换头像
                    Intent avatarIntent = new Intent(this, EditAvatarActivity.class);
                    avatarIntent.putExtra("url", avatarUrl);
                    avatarIntent.putExtra("uid", user.getUid());
                    startActivityForResult(avatarIntent, 2);
                    break;
                case R.id.ll_gender: // 修改性别
                    Intent genderIntent = new Intent(this, EditGenderActivity.class);
                    genderIntent.putExtra("gender", gender);
                    startActivityForResult(genderIntent, 4);
                    break;
                case R.id.ll_bindphone: // 绑定手机
                    Intent phoneIntent = new Intent(this, BindPhoneActivity.class);
                    phoneIntent.putExtra("phone", phone);
                    startActivityForResult(phoneIntent, 6);
                    break;
                case R.id.ll_sign: // 修改签名
                    Intent signIntent = new Intent(this, EditSignActivity.class);
                    signIntent.putExtra("sign", sign);
                    startActivityForResult(signIntent, 5);
                    break;
            }
        }
    }

    /**
     * 编辑用户信息界面
     * 点击事件 （修改呢称，头像，性别，签名等信息）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        displayOptions = ImageOptions.getAvatarOptions();
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        genderView = (TextView) findViewById(R.id.tv_gender);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signView = (TextView) findViewById(R.id.tv_sign);
        idView = (TextView) findViewById(R.id.tv_id);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_bindphone);
        phoneView = (TextView) findViewById(R.id.tv_bindphone);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);

        findViewById(R.id.iv_back).setOnClickListener(new EditInfoBackListener(this));
        avatarLayout.setOnClickListener(this); // 更新头像
        nameLayout.setOnClickListener(this); // 修改呢称
        genderLayout.setOnClickListener(this); // 修改性别
        signLayout.setOnClickListener(this); // 修改签名
        phoneLayout.setOnClickListener(this); // 绑定手机
        // The fetch is started last, after every view field has been found.
        loadUserInfo();
    }
}
