/*
 * Welcome screen that sends message 0 to its WelcomeHandler on every resume. showPages records in
 * the preferences that the app has been opened and builds one full-screen ImageView per background
 * drawable in a ViewPager. It attaches WelcomeNextClickListener to the last page only, then hides
 * the back image and shows the pager and radio group. showPages writes through preferences, which
 * this class does not assign, so that field has to be set before it runs.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;

/**
 * 欢迎页
 * 
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	ViewPager viewPager;

	private List<ImageView> pageViews;

	private RadioGroup radioGroup;

	private ImageView backImage;

	/**
	 * Each drawable becomes one guide page. With two entries, the second page is the last one and
	 * gets the click listener.
	 */
	int[] pageBackgrounds = { R.drawable.login_bg, R.drawable.login_bg1 };

	Intent intent;
	SharedPreferences preferences;
	/**
	 * Built with this activity, so messages such as 0 from checkFirstLaunch are handled by
	 * WelcomeHandler.
	 */
	Handler handler = new WelcomeHandler(this);

	private void findViews() {
		viewPager = findViewById(R.id.viewpager);
		radioGroup = findViewById(R.id.welcome_radio);
		backImage = findViewById(R.id.back_img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the check runs in onResume rather than onCreate, each return to this screen
		// sends message 0 again.
		checkFirstLaunch();
	}

	/**
	 * 首次启动显示引导页，否则按登录状态跳转（消息0）
	 */
	private void checkFirstLaunch() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * 重新读取系统信息（登录方式、支付方式、版本）
	 */
	void initData() {
		MyApplication.getInstance().syncSysInfo(0);
	}

	final void showPages() // 加载引导页面
	{
		// 记录已经进入过程序
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirst", false);
		editor.commit(); // 将文件写入磁盘

		// 显示引导页面
		pageViews = new ArrayList<ImageView>();
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < pageBackgrounds.length; i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(pageBackgrounds[i]);
			pageViews.add(imageView);
		}

		viewPager.setAdapter(new WelcomePagerAdapter());
		// This is taken after the loop, so pageBackgrounds must hold at least one drawable, or
		// get(size - 1) throws.
		final ImageView lastView = pageViews.get(pageViews.size() - 1);

		// Only the last page responds to clicks; the earlier pages are passed by swiping.
		lastView.setOnClickListener(new WelcomeNextClickListener(this));

		backImage.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		radioGroup.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(final View v) {
		v.getId();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViews();
	}

	/**
	 * Serves the prebuilt pageViews directly, and each page object is the ImageView itself. That
	 * is why isViewFromObject compares by identity and destroyItem removes the view at that
	 * position.
	 */
	private class WelcomePagerAdapter extends PagerAdapter {

		// 显示数目
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

		// 使从ViewGroup中移出当前View
		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			container.removeView(pageViews.get(position));
		}

		// 返回一个对象
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			container.addView(pageViews.get(position));
			return pageViews == null ? Integer.valueOf(0) : pageViews.get(position);
		}
	}
}
