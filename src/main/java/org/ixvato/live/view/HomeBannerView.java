/*
 * Builds the home-screen banner carousel: a ViewPager of images with a row of radio-button dots,
 * fed either with a banner list or with a copy cached as JSON in shared preferences.
 * setDataOfBanner is the entry point, and the constructor calls it with null to read the cache.
 * applyBannerData sizes the pager from the first banner's aspect ratio. showBanners then makes one
 * ImageView and one dot per banner and attaches the adapter, click and touch listeners.
 * Auto-scroll loops through scrollHandler: BannerAutoScroller posts the next index to
 * BannerHandler and reschedules itself, and touches stop and restart it.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.HomeBannerlist;
import org.ixvato.live.network.LiveApi;

public class HomeBannerView extends FrameLayout {

    /**
     * The package's listener and callback classes read this context to start activities.
     */
    Context context;

    private RadioGroup radioGroup;
    ViewPager bannerPager;
    private RadioButton radioButton;
    List<ImageView> bannerImages;
    private ImageView imageView;
    List<RadioButton> radioButtonList;

    DisplayImageOptions displayOptions;

    private OnTouchListener touchListener = new BannerTouchListener(this);

    private ViewPager.OnPageChangeListener pageListener = new BannerPageChangeListener(this);

    /**
     * Stays 0 until the first non-empty list arrives. It is then computed once and kept for later
     * calls.
     */
    int bannerHeight = 0;

    private Runnable autoScrollTask = new BannerAutoScroller(this);

    Handler scrollHandler = new BannerHandler(this);

    /**
     * BannerClickListener calls this for type "2", and BannerJoinCallback chooses the activity to
     * open from the reply.
     */
    final void requestJoinRoom(String roomId) {
        LiveApi.getInstance().joinLiveRoom(context, roomId, new BannerJoinCallback(this, context));
    }

    private void showBanners(List<HomeBannerlist> data, boolean needScroll) {
        ((View) bannerPager.getParent()).setVisibility(View.VISIBLE);

        // The lists are rebuilt on every call, so the adapter set below only sees this call's
        // banners.
        bannerImages = new ArrayList<ImageView>();
        radioButtonList = new ArrayList<RadioButton>();

        // 广播Viewpager框架
        ViewGroup.LayoutParams flp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 广播小点框的样式
        RadioGroup.LayoutParams rp =
                new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each dot is a square whose side comes from the dimen, with half a side of margin on each
        // side. Neighbouring dots are therefore one side apart.
        int radioButtonHeight = (int) getResources().getDimension(R.dimen.home_banner_radio_height);
        rp.height = radioButtonHeight;
        rp.width = radioButtonHeight;
        rp.leftMargin = radioButtonHeight / 2;
        rp.rightMargin = radioButtonHeight / 2;

        for (int i = 0; i < data.size(); i++) {
            radioButton = new RadioButton(context);
            // A drawable with a null bitmap hides the default radio circle, so only the selector
            // background shows.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radioButton.setLayoutParams(rp);
            radioButton.setBackgroundResource(R.drawable.home_banner_radio_selector);
            imageView = new ImageView(context);
            imageView.setLayoutParams(flp);

            // The tag carries the banner record that BannerClickListener reads on a tap.
            imageView.setTag(data.get(i));

            ImageLoader.getInstance().displayImage(data.get(i).getPicurl(), imageView);

            bannerImages.add(imageView);
            radioButtonList.add(radioButton);
            radioGroup.addView(radioButton);
        }

        bannerPager.setCurrentItem(0);
        // setDataOfBanner only reaches here with a non-empty list, so index 0 exists.
        radioButtonList.get(0).setChecked(true);
        bannerPager.setOnPageChangeListener(pageListener);
        bannerPager.setOnTouchListener(touchListener);

        bannerPager.setAdapter(new BannerPagerAdapter());

        bindClickListeners();

        if (needScroll) {
            startAutoScroll();
        }

    }

    /**
     * Each page object is the ImageView itself, so isViewFromObject is a plain identity check.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return bannerImages == null ? 0 : bannerImages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerImages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(bannerImages.get(position));
            return bannerImages.get(position);
        }
    };

    private void bindClickListeners() {
        for (int i = 0; i < bannerImages.size(); i++) {
            bannerImages.get(i).setOnClickListener(new BannerClickListener(this));
        }
    }

    private void applyBannerData(List<HomeBannerlist> data, boolean scroll) {
        if (data != null && data.size() > 0) {
            if (bannerHeight == 0) {
                int picHeight = data.get(0).getPicheight();
                // Example: screen width 1080 and a 750x300 picture give 1080*300/750 = 432. The
                // multiply happens before the integer division, and picwidth must be nonzero.
                bannerHeight = BaseActivity.getScreenWidth() * picHeight / data.get(0).getPicwidth();
                bannerPager.getLayoutParams().height = bannerHeight;
            }
        }

        // The cached path passes false, so it only sizes the pager and does not build pages or
        // dots.
        if (scroll) {
            showBanners(data, scroll);
        }
    }

    public HomeBannerView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    private void init() {
        View.inflate(context, R.layout.ui_home_banner_layout, this);

        displayOptions =
                new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(0)).build();
        findViews();

        // null makes setDataOfBanner fall back to the JSON cached by an earlier run.
        setDataOfBanner(null);
    }

    private void findViews() {
        bannerPager = (ViewPager) findViewById(R.id.home_banner_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.home_banner_linearlayout);
    }

    final void startAutoScroll() {
        // Removing first keeps repeated starts from queuing more than one pending task.
        scrollHandler.removeCallbacks(autoScrollTask);
        scrollHandler.postDelayed(autoScrollTask, 3000);
    }

    final void stopAutoScroll() {
        scrollHandler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Once true, later non-empty lists are ignored for the life of this view.
     */
    private boolean dataSaved = false;

    public void setDataOfBanner(List<HomeBannerlist> data) {

        SharedPreferences bannerInfoSharedPreferences = context.getSharedPreferences("homebanner", Context.MODE_PRIVATE);
        // Read on every call but used only when data is null.
        String jsonContent = bannerInfoSharedPreferences.getString("bannerinfo", null);

        if (data != null) {
            if (data.size() > 0) {
                if (!dataSaved) {
                    SharedPreferences.Editor editor = bannerInfoSharedPreferences.edit();
                    Gson gson = new Gson();
                    String content = gson.toJson(data);

                    editor.putString("bannerinfo", content);
                    editor.commit();

                    dataSaved = true;
                    // Clears dots left from an earlier fill, so each banner has exactly one dot.
                    radioGroup.removeAllViews();
                    applyBannerData(data, true);
                }
            } else {
                ((View) bannerPager.getParent()).setVisibility(View.GONE);
            }
        } else if (jsonContent != null) {
            Gson gson = new Gson();
            // A cached list that parses to null or empty hides the banner area below.
            List<HomeBannerlist> cachedData = gson.fromJson(jsonContent, new BannerListTypeToken(this).getType());
            if (cachedData != null && cachedData.size() > 0) {
                radioGroup.removeAllViews();
                applyBannerData(cachedData, false);
            } else {
                ((View) bannerPager.getParent()).setVisibility(View.GONE);
            }
        }
    }
}
