/*
 * Base activity that registers each page in ActivityStack from onCreate until onDestroy, keeps a
 * self reference and the shared ImageLoader for subclasses, and offers screen width, launch and
 * close helpers.
 */
package org.ixvato.live.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.ixvato.live.application.ActivityStack;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {

    public BaseActivity context;
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so a subclass's onCreate can use context once it has
        // called super.
        context = this;
        imageLoader = ImageLoader.getInstance();
        ActivityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, pairing the add made in onCreate.
        ActivityStack.remove(this);
        super.onDestroy();
    }

    /**
     * 屏幕宽度（像素），对话框和列表项也用它，不依赖某个页面
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 关闭页面；子类重写 finish() 时也可调用
     */
    public void closePage() {
        // Calls Activity.finish directly and skips any subclass finish override, so that override
        // can call closePage without recursing.
        super.finish();
    }

    protected void afterClosePage() {
    }
}
