/*
 * Builds the account card's header view. Without an avatar URL it returns the inherited header
 * view unchanged. With one, it puts an ImageView before that view in a row.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.gmariotti.cardslib.library.a.e;

/**
 * The account card's header: the title, after the user's avatar when there is one.
 */
final class AccountHeaderCard extends e {

    final AccountCardList cardList;
    String avatarUrl;

    AccountHeaderCard(AccountCardList cardList, Context context) {
        super(context);
        this.cardList = cardList;
    }

    @Override
    public View a() {
        View title = super.a();
        // No avatar: the inherited view is returned as it is.
        if (TextUtils.isEmpty(avatarUrl)) {
            return title;
        }
        // LinearLayout defaults to horizontal, so the avatar sits to the left of the title.
        LinearLayout header = new LinearLayout(v);
        ImageView avatar = new ImageView(v);
        // ImageLoader fetches the image asynchronously; the header is returned before the image
        // arrives.
        ImageLoader.getInstance().displayImage(avatarUrl, avatar);
        header.addView(avatar);
        header.addView(title);
        return header;
    }
}
