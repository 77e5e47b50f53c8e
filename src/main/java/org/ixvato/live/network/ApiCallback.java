/*
 * Turns a Volley string response into a typed success or failure callback and shows a loading view
 * while the call runs. The constructor posts ShowLoadingTask to the main looper, which adds an
 * inflated spinner to container once both context and container are set. onResponse passes the
 * text to onJsonResponse, which branches on the JSON "code": "10000" deserializes "data" into the
 * subclass's type argument, codes from 10001 up go to onFailure or the login screen, and a missing
 * code goes to onRawResponse. Each path reaches onFinished, whose hideLoading posts
 * HideLoadingTask to remove the spinner on the main thread.
 */
package org.ixvato.live.network;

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

public abstract class ApiCallback<T> implements Response.ErrorListener, Response.Listener {

    /**
     * Parent that the loading view is added to; package-private so HideLoadingTask can remove the
     * view from it.
     */
    ViewGroup container;
    private Context context;// 附加一个回调, 回调时需要使用 上下文.
    private boolean showLoading = true;
    private PopupWindow popupWindow;
    private String message;
    private boolean dialogShowing = false;
    /**
     * Decremented by hideLoading, which only hides once the count is zero or below and then resets
     * it to 0.
     */
    private int pendingCount;
    private AnimationDrawable animation;
    AnimationDrawable progressDrawable;
    RelativeLayout loadingView;

    public ApiCallback(Context context) {
        this.context = context;
        // Posted rather than called directly, so the view work runs on the main thread even when
        // the callback is built on another thread.
        postShowLoading();
    }

    //获取抽象类的ture类型的参数类型
    private Type getResponseType() {
        // 得到泛型父类
        Type superClass = getClass().getGenericSuperclass();
        Type type;
        // Only the direct superclass is checked: class A extends ApiCallback<Foo> yields Foo, but
        // for class B extends A the superclass is A, not a ParameterizedType, so String.class is
        // returned.
        if (superClass instanceof ParameterizedType) { //是参数化类型
            ParameterizedType pt = (ParameterizedType) superClass;
            //getActualTypeArguments返回表示此类型实际类型参数的Type对象的数组
            type = pt.getActualTypeArguments()[0]; //泛型类型
        } else { //普通的字符串类型
            type = String.class;
        }
        return type;
    }

    //提交一个显示Loading
    private void postShowLoading() {
        //处于主线程的handler
        Handler handler = new Handler(Looper.getMainLooper());
        //执行一个线程
        handler.post(new ShowLoadingTask(this));
    }

    //ShowLoading  需要显示一个view，然后添加到container下面
    public void showLoading() {
        if (context != null && container != null) {
            if (loadingView == null) {
                // loadingView is inflated once and reused, so it must have been removed by
                // HideLoadingTask before this runs again; ViewGroup.addView rejects a child that
                // already has a parent.
                loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.main_dialog, null);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            loadingView.setLayoutParams(layoutParams);
            ImageView imageView = loadingView.findViewById(R.id.progerss_iv);
            // The progerss_iv background must be an AnimationDrawable or this cast throws
            // ClassCastException.
            progressDrawable = (AnimationDrawable) imageView.getBackground();
            progressDrawable.start();
            container.addView(loadingView);
        }
    }

    private void dismissLoading() {
        if (animation != null) {
            animation.stop();
        }
        popupWindow.dismiss();
        dialogShowing = false;
        message = null;
    }

    public synchronized void hideLoading() {
        if (dialogShowing) {
            dismissLoading();
        } else {
            pendingCount--;
            // With pendingCount at 0, one call drops it to -1, which passes this check, stops the
            // drawable, posts the removal and resets the count to 0.
            if (pendingCount <= 0) {
                if (progressDrawable != null) {
                    progressDrawable.stop();
                }
                Handler handler = new Handler   // 通过handler对象插入一个线程任务到UI线程的消息队列
                        (Looper.getMainLooper());
                handler.post(new HideLoadingTask(this));
                pendingCount = 0;
            }
        }
    }

    public void onRawResponse(String response) {
    }

    //得到json数据，主要处理数据，调用abstract的onSuccesss
    public void onJsonResponse(String response) {
        try {
            LogUtils.log(StringUtils.format(response));

            JSONObject object = new JSONObject(response);
            if (object.has("code")
                    && object.getString("code").equals("10000")) {
                Gson gson = new Gson();
                //通过子类声明的泛型获取T的实际类型
                Type type = getResponseType();
                T result;
                // A success without "data" calls onSuccess(null) and returns early, so onFinished
                // runs here and not again at the end.
                if (!object.has("data")) { // 获取 data中的内容, 泛型指定的类型
                    onSuccess(null);
                    onFinished();
                    return;
                }
                // getString returns the raw JSON text of "data" even when it is an object or
                // array, which Gson then parses into type.
                String resultValue = object.getString("data");
                if (type != String.class && type != Object.class) {
                    if (!resultValue.equals("")) {
                        result = gson.fromJson(resultValue, type);
                    } else {
                        result = null;
                    }
                    onSuccess(result);
                } else {
                    // For String or Object type arguments nothing is parsed: a non-empty "data"
                    // string is passed as is, and an empty one makes onSuccess receive the whole
                    // response text.
                    if (resultValue != null && !resultValue.equals("")) {
                        result = (T) resultValue;
                        onSuccess(result);
                    } else {
                        onSuccess((T) response);
                    }
                }
            } else if (object.has("code")
                    && Integer.parseInt(object.getString("code")) >= 10001) {
                // Code "100007" with a context opens LoginActivity instead of reporting a failure;
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
                if (object.getString("code").equals("100007") && context != null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // onFailure calls onFinished itself, so this path reaches hideLoading twice,
                    // once there and once at the end.
                    onFailure(object.getInt("code"), null,
                            object.getString("desc"), null);
                }
            }
            if (!object.has("code")) {
                onRawResponse(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFinished();
    }

    public void onFinished() {
        if (showLoading) {
            hideLoading();
        }
    }


    /**
     * Toasts responseString only when there is a context and the string is not blank, so the empty
     * message fetchRefresh sends when offline is logged but not shown. Every call ends in
     * onFinished.
     */
    public void onFailure(int httpCode, Header[] headers, String responseString, Throwable e) {
        if (context != null && responseString != null) {
            LogUtils.log(StringUtils.format(responseString));
            if (context != null && !responseString.trim().equals("")) {
                Toast.makeText(context, responseString,
                        Toast.LENGTH_SHORT).show();
            }
        }
        onFinished();
    }

    public abstract void onSuccess(T response) throws JSONException;


    @Override
    public void onErrorResponse(VolleyError error) {
        // context must be non-null here: otherwise getResources throws, the catch swallows it, and
        // neither onFailure nor onFinished runs.
        try {
            // A timeout is told apart by toString() returning the bare class name. Any other error
            // (no connection, a server error) fails with the check-network message.
            if (error.toString().equals("com.android.volley.TimeoutError")) {
                onFailure(0, null, context.getResources().getString(
                        R.string.network_timeout), null);
            } else {
                onFailure(0, null, context.getResources().getString(
                        R.string.check_network), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        // RequestHelper only queues StringRequests with this callback as listener, so the cast
        // holds for them.
        onJsonResponse((String) response);
    }
}
