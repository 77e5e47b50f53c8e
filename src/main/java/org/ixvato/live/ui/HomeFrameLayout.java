/*
 * Builds the home screen: two radio tabs switch a content frame between a red page and a follow
 * page, and two buttons open the search and top activities. Both pages are created once and
 * reused; a tab switch removes every child of the frame and adds the chosen page. This detaches
 * one page and attaches the other, so their own attach and detach handlers start and stop their
 * loading. The red page is placed in the frame at setup, and detaching this layout releases both
 * pages.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.ixvato.live.R;
import org.ixvato.live.activity.SearchActivity;
import org.ixvato.live.activity.TopActivity;
import utils.DensityUtil;

public class HomeFrameLayout extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {



private HomeRedUI redPage;
private HomeFollowUI followPage;
private Context context;
private FrameLayout contentLayout;
private RadioButton redTab;
private RadioButton followTab;

int selectedTextSize;
int normalTextSize;

public HomeFrameLayout(Context context){
	super(context);
	this.context = context;
	initLayout();

	// TextView.setTextSize(float) reads its value as sp, so the pixel dimensions are converted to
	// sp first; the int result is truncated by px2sp.
	selectedTextSize = DensityUtil.px2sp(context, getResources().getDimension(R.dimen.text_size_720_36px));
	normalTextSize = DensityUtil.px2sp(context, getResources().getDimension(R.dimen.text_size_720_32px));
}

/**
 * The order matters: findViews adds redPage, so the pages must exist first, and setListener needs
 * the tabs found by findViews.
 */
private void initLayout(){
		inflate(context, R.layout.activity_home, this);
		createPages();
		findViews();
	setListener();
}

private void findViews(){
	contentLayout = (FrameLayout) findViewById(R.id.home_content_framelayout);
	// The red page is shown before any tab event, so it is the first page the user sees.
	contentLayout.addView(redPage);

	redTab = (RadioButton) findViewById(R.id.home_red_title);
	followTab = (RadioButton) findViewById(R.id.home_guanzhu_title);
}

	public void createPages() {
		redPage = new HomeRedUI(context);
		followPage = new HomeFollowUI(context);
	}

	public void releasePages() {
		// Both pages are released even when one was never attached; each page's release skips
		// unregistering when it holds no receiver.
		redPage.release();
		followPage.release();
	}

	/**
	 * Reloads only while this layout has a parent, and then only the page now in the content
	 * frame, since an unattached page would register a receiver no detach would undo.
	 */
	public void refreshPages() {
		if (getParent() != null) {
			if (redPage.getParent() != null) {
				redPage.loadData();
			}
			if (followPage.getParent() != null) {
				followPage.loadData();
			}
		}
	}

	/**
	 * Only the page now in the content frame is scrolled; the hidden page keeps its position.
	 */
	public void scrollPagesToTop() {
		if (redPage.getParent() != null) {
			redPage.scrollToTop();
		}
		if (followPage.getParent() != null) {
			followPage.scrollToTop();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// Unchecked events are ignored, so the swap runs once, for the tab that became checked. For
	// example, checking the follow tab enlarges its text, shrinks the red tab's and replaces the
	// red page with the follow page.
	if(isChecked) {
		switch (buttonView.getId()) {
			case R.id.home_red_title:
				redTab.setTextSize(selectedTextSize);
				followTab.setTextSize(normalTextSize);
				contentLayout.removeAllViews();
				contentLayout.addView(redPage);
				break;

			case R.id.home_guanzhu_title:
				redTab.setTextSize(normalTextSize);
				followTab.setTextSize(selectedTextSize);
				contentLayout.removeAllViews();
				contentLayout.addView(followPage);
				break;

			default:
				break;
		}
	}
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
		case R.id.searchImg:
			context.startActivity(new Intent(context, SearchActivity.class));
			break;
		case R.id.top:
			context.startActivity(new Intent(context, TopActivity.class));
			break;
		default:
			break;
	}
}



	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The pages also release themselves on their own detach; their null receiver checks keep
		// this second release from unregistering twice.
		releasePages();
	}

	public void setListener(){
	redTab.setOnCheckedChangeListener(this);
	followTab.setOnCheckedChangeListener(this);
	findViewById(R.id.searchImg).setOnClickListener(this);
	findViewById(R.id.top).setOnClickListener(this);
}

}
