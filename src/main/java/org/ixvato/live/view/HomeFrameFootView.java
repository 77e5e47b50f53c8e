/*
 * Builds its two children in code, stacked in a centred column: a default image first, then a
 * centred text line coloured from resources.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ixvato.live.R;

/**
 * Empty-state view of the home pages: an image over a line of text. The image stays hidden unless
 * setImageVisi shows it.
 */
public class HomeFrameFootView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public HomeFrameFootView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.default_img);
        imageView.setVisibility(View.GONE);
        addView(imageView);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.home_foot_text_color));
        addView(textView);
    }

    /**
     * The text stays empty until the host sets it here.
     */
    public void setTextVal(String text) {
        textView.setText(text);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); GONE also frees the image's
     * space in the column.
     */
    public void setImageVisi(int visibility) {
        imageView.setVisibility(visibility);
    }
}
