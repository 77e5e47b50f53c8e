/*
 * Stand-in for the Umeng share SDK (plain): the base of the app's WeChat callback screen
 * (wxapi/WXEntryActivity). onCreate turns the intent the WeChat stand-in (WXAPIFactory) starts it
 * with (extras wx_resp_type "auth", wx_errcode, wx_code, wx_state) into onResp(SendAuth.Resp).
 * The base onReq/onResp, and an intent with no answer, just close the screen.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ("auth".equals(intent.getStringExtra("wx_resp_type"))) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_OK);
            resp.code = intent.getStringExtra("wx_code");
            resp.state = intent.getStringExtra("wx_state");
            onResp(resp);
        } else {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
