/*
 * Turns the web addresses found in text into clickable spans that open in WebViewActivity. One
 * shared instance stores the context of the latest linkify call. Each span's UrlClickListener
 * reads that context when it is clicked.
 */
package org.ixvato.live.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class LinkifyHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LinkifyHelper instance;
    Context context;
    public static LinkifyHelper getInstance() {
        if (instance == null) {
            instance = new LinkifyHelper();
        }
        return instance;
    }

    public CharSequence linkify(Context context, String content){
        // Overwrites the shared context, so links made by earlier calls also start their
        // activities from the context passed here.
        this.context = context;
        List<String> urls = new ArrayList<>();
        // Collects every match of the platform's web-URL pattern first, then adds the spans in a
        // second loop.
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()){
            urls.add(matcher.group());
        }
        SpannableString s = new SpannableString(content);
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // Each span covers url.length() characters from indexOf(url). SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text inserted at either end out of the link.
            s.setSpan(new ClickableUrlSpan(new UrlClickListener(this, url)), content.indexOf(url),
                    content.indexOf(url) + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * Adapts a View.OnClickListener to ClickableSpan, so a click on the span runs that listener.
     */
    class ClickableUrlSpan extends ClickableSpan {
        View.OnClickListener listener;
        public ClickableUrlSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }
    }
}
