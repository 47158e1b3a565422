/*
 * Holds the views of one message row so they are found once per row.
 */
package com.wellaren.ui.forum;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A message row's child views, kept in the row's tag so that they are looked up once.
 */
final class MessageViewHolder {

    /**
     * The list screen the row belongs to.
     */
    final ForumMessagesFragment fragment;
    TextView author;
    TextView time;
    TextView title;
    TextView shortContent;
    ImageView avatar;

    MessageViewHolder(ForumMessagesFragment fragment) {
        this.fragment = fragment;
    }
}
