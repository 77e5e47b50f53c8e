/*
 * A base Volley listener that decodes a JSON envelope of code, data and desc, and manages a
 * loading view inside an optional container. Constructors post showLoading to the main thread.
 * onResponse converts data into the subclass's type argument for onGetDataSuccess, or routes error
 * codes to onFailure or the login screen. onErrorResponse maps network errors to a toast message.
 * Every path ends in onFinish, which removes the loading view when isdialog is set.
 */
package org.ixvato.live.http;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixvato.live.R;
import org.ixvato.live.activity.LoginActivity;

import utils.LogUtils;
import utils.StringUtils;

public  abstract class QGHttpHandler<T> implements Response.Listener<String>, Response.ErrorListener{
    AnimationDrawable animationDrawable;
    private boolean isdialog = true;// 是否显示加载动画
    private int requestingSize;

    private Context mContext;
    private ViewGroup container; // 封装在此容器中的弹窗会被移除
    private RelativeLayout loading;
    private PopupWindow popupWindow;
    private AnimationDrawable animation;
    private String loadingText;
    private boolean isShowPop = false;

    public QGHttpHandler(Context context, ViewGroup container) {
        mContext = context;
        this.container = container;
        // Both constructors without a flag always show loading. With no container the post still
        // runs, but addLoading adds nothing.
        showLoading();
    }

    public QGHttpHandler(Context context) {
        mContext = context;
        showLoading();
    }

    public QGHttpHandler(Context context, boolean isdialog) {
        mContext = context;
        this.isdialog = isdialog;
        if (isdialog)
            showLoading();
    }

    public QGHttpHandler(Context context, boolean isShowLoading, ViewGroup container) {
        super();
        this.isdialog = isShowLoading;
        this.mContext = context;
        this.container = container;
        if (isdialog) {
            showLoading();
        }
    }

    @Override
    public void onResponse(String responseString) {
        try {
            LogUtils.log(StringUtils.format(responseString));
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("code") && jsonObject.getString("code").equals("10000")) {
                Gson gson = new Gson();
                Type type = getType();
                // A success without data still reports null and finishes. The early return skips
                // the final onFinish, so it runs once.
                if(!jsonObject.has("data")){
                	onGetDataSuccess(null);
                	onFinish();
                	return;
                }
                String content = jsonObject.getString("data");
                // getString returns nested objects and arrays as JSON text, which Gson parses into
                // T. For T of String or Object, the raw data text is passed, or the whole response
                // when data is empty. For example, data {"id":1} with a model T becomes that
                // model, and empty data with a model T gives null.
                onGetDataSuccess((T) ((type == String.class || type == Object.class) ? (content != null && !content.equals("") ? content : responseString) : (content.equals("") ? null : gson.fromJson(content, type))));
            } else if (jsonObject.has("code") && Integer.parseInt(jsonObject.getString("code")) >= 10001) {
                // 100007: 请重新登陆
                if (jsonObject.getString("code").equals("100007") && mContext != null) {
                    // Code 100007 opens LoginActivity without calling onFailure, so no toast
                    // appears.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // Other codes of 10001 or above go to onFailure with desc as the message, and
                    // onFinish then runs twice. Codes below 10001 other than 10000 only finish. A
                    // non-numeric code or a missing desc throws and is caught.
                    int code = jsonObject.getInt("code");
                    onFailure(code, null, jsonObject.getString("desc"), null);
                }
            }

            // Responses without a code reach the onFinish(String) hook, which does nothing unless
            // overridden, and then the normal onFinish.
            if (!jsonObject.has("code")) {
                onFinish(responseString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Exceptions from onGetDataSuccess, Gson or parsing are only printed; the caller gets
            // no onFailure, just onFinish.
            e.printStackTrace();
        }
        onFinish();
    }

    public void onFinish(String responseString) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // This matches only a TimeoutError without a message, since Throwable.toString appends
            // ": message" when one is set. Every other error shows the check-network text.
            if (error.toString().equals("com.android.volley.TimeoutError")) {
                onFailure(0, null, mContext.getResources().getString(R.string.network_timeout), null);
            } else {
                onFailure(0, null, mContext.getResources().getString(R.string.check_network), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onGetDataSuccess(T data) throws JSONException;

    /**
     * headers and throwable are ignored. A blank message skips the toast, and onFinish runs either
     * way.
     */
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (mContext != null && responseString != null) {
            LogUtils.log(StringUtils.format(responseString));
            if (mContext != null && !responseString.trim().equals(""))
                Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
        }
        onFinish();
    }

    public void onFinish() {
        if (isdialog) {
            removeLoading();
        }
    }

    private Type getType() {
        Type type = String.class;
        // T is read from the direct superclass of the concrete subclass. If that superclass is not
        // parameterized, T is taken as String, so onResponse passes text instead of calling Gson.
        Type mySuperClass = getClass().getGenericSuperclass();
        if (mySuperClass instanceof ParameterizedType) {
            type = ((ParameterizedType) mySuperClass).getActualTypeArguments()[0];
        }
        return type;
    }

    private void showLoading() {
        // Posting to the main looper keeps view changes on the UI thread even when the handler is
        // built elsewhere.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                addLoading();
            }
        });

    }

    public void addLoading() {
        if ((mContext != null) && (container != null)) {
            // The loading layout is inflated once and reused, and laid out to fill the container
            // from its top.
            if (loading == null)
                loading = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            loading.setLayoutParams(lp);
            ImageView progerss_iv = loading.findViewById(R.id.progerss_iv);
            animationDrawable = (AnimationDrawable) progerss_iv.getBackground();
            animationDrawable.start();
            container.addView(loading);
        }
    }

    public synchronized void removeLoading() {
        if (isShowPop) {
            removePopwindowLoading();
        } else {
            // requestingSize is never raised in this class, so each call drops it to at most -1,
            // removes the view and resets it to 0. The animation stops at once, while the view
            // removal is posted to the main thread.
            requestingSize--;
            if (requestingSize <= 0) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if ((container != null) && (loading != null)) {
                            container.removeView(loading);
                        }
                    }
                });
                requestingSize = 0;
            }
        }
    }

    private void removePopwindowLoading() {
        if (animation != null) {
            animation.stop();
        }
        popupWindow.dismiss();
        isShowPop = false;
        this.loadingText = null;
    }

}
