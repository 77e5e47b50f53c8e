/*
 * Handles a tap on a banner image by reading the HomeBannerlist stored as the view's tag and
 * acting on its textdesc. "1" opens a web page with url, "3" opens a member profile with url
 * parsed as a uid, and "2" asks the banner view to join the room named by url. Any other value
 * does nothing.
 */
package org.ixvato.live.view;

import android.content.Intent;
import android.view.View;

import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.activity.WebViewActivity;
import org.ixvato.live.model.HomeBannerlist;

class BannerClickListener implements View.OnClickListener {

    final HomeBannerView homeBannerView;

    BannerClickListener(HomeBannerView homeBannerView) {
        this.homeBannerView = homeBannerView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {

            HomeBannerlist hl = (HomeBannerlist) v.getTag();

            if (hl.getTextdesc().equals("1")) {
                Intent intent = new Intent(homeBannerView.context, WebViewActivity.class);

                intent.putExtra("url", hl.getUrl());

                homeBannerView.context.startActivity(intent);

            } else if (hl.getTextdesc().equals("3")) {
                Intent intent = new Intent(homeBannerView.context, MemberInfoActivity.class);

                // url must hold a decimal integer here, or Integer.parseInt throws
                // NumberFormatException.
                intent.putExtra("uid", Integer.parseInt(hl.getUrl()));

                homeBannerView.context.startActivity(intent);

            } else if (hl.getTextdesc().equals("2")) {
                homeBannerView.requestJoinRoom(hl.getUrl());
            }
        }
    }
}
