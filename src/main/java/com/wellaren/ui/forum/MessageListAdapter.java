/*
 * Binds ForumMessage rows into a message box list, keeping a MessageViewHolder in each row's tag
 * so recycled rows skip the findViewById calls. For each row it shows the short content and the
 * subject only when non-empty, and picks an author label from the box the fragment shows. It
 * formats the sent time as time of day for today or as a date otherwise, applies dark or light
 * text colors, and loads the sender's avatar through the fragment's image loader or shows a themed
 * default image.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.util.DateFormatter;
import com.wellaren.util.ErrorLogger;
import com.ultoo.free.recharge.and.sms.sm.R;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class MessageListAdapter extends ArrayAdapter<ForumMessage>
{
    /**
     * Supplies boxId for the author rule, plus the image loader and options for avatars.
     */
    final ForumMessagesFragment fragment;
    private ApplicationContext appContext;
    private LayoutInflater inflater;
    /**
     * getView reads rows from this reference by position rather than through getItem.
     */
    private List<ForumMessage> messages;
    /**
     * Row layout getView inflates; the layout given to super in the constructor is not the one
     * used here.
     */
    private int layoutResId;

    public MessageListAdapter(ForumMessagesFragment messagesFragment, Context context,
                              List messages, int layoutResId)
    {
        super(context, R.layout.forum_message_box, messages);
        fragment = messagesFragment;
        appContext = (ApplicationContext)context.getApplicationContext();
        this.messages = messages;
        this.layoutResId = layoutResId;
        inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * New rows are inflated without a parent and get a fresh holder, and recycled rows reuse the
     * holder in their tag. Any exception is logged and rowView is returned as far as it was bound,
     * which is null if inflation itself failed.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        MessageViewHolder holder;
        try {
            if (rowView == null)
            {
                rowView = inflater.inflate(layoutResId, null, false);
                holder = new MessageViewHolder(fragment);
                holder.author = (TextView)rowView.findViewById(R.id.messageauthor);
                holder.time = (TextView)rowView.findViewById(R.id.messagetime);
                holder.title = (TextView)rowView.findViewById(R.id.messagetitle);
                holder.shortContent = (TextView)rowView.findViewById(R.id.shortcontent);
                holder.avatar = (ImageView)rowView.findViewById(R.id.usericon);
                rowView.setTag(holder);
            }
            else
            {
                holder = (MessageViewHolder)rowView.getTag();
            }
            ForumMessage message = messages.get(position);

            // Each field is set on both branches because rows are recycled, so a reused row would
            // otherwise keep the previous message's text or visibility.
            if (message.shortContent != null && message.shortContent.length() > 0)
            {
                holder.shortContent.setText(message.shortContent);
                holder.shortContent.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.shortContent.setVisibility(View.GONE);
            }
            // In a box named INBOX (any case) the author is the sender, falling back to the first
            // recipient; in any other box it is the first recipient, falling back to the sender.
            // The text is empty when neither exists.
            if (fragment.boxId.equalsIgnoreCase("INBOX")) {
                if (message.senderName != null) {
                    holder.author.setText(message.senderName);
                } else {
                    if (message.recipients != null && message.recipients.size() > 0) {
                        holder.author.setText(message.recipients.get(0).name);
                    } else {
                        holder.author.setText("");
                    }
                }
            }
            else if (message.recipients != null && message.recipients.size() > 0) {
                holder.author.setText(message.recipients.get(0).name);
            }
            else {
                if (message.senderName != null) {
                    holder.author.setText(message.senderName);
                } else {
                    holder.author.setText("");
                }
            }

            // Both formats use the device's default time zone. For example, a message sent earlier
            // today shows only its time, while one sent yesterday shows its date. With no date the
            // field stays visible but blank, so rows keep the same layout.
            Date sentDate = message.sentDate;
            if (sentDate != null)
            {
                holder.time.setVisibility(View.VISIBLE);
                Date currentTime = new Date();
                if (DateFormatter.isSameDay(sentDate, currentTime))
                {
                    holder.time.setText(DateFormatter.formatTime(appContext, sentDate, TimeZone.getDefault()));
                }
                else
                {
                    holder.time.setText(DateFormatter.formatDate(appContext, sentDate, TimeZone.getDefault()));
                }
            }
            else
            {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("");
            }
            // Any PrimaryBgColor other than exactly "DARK" gets the light colors; title, time,
            // author and short content are recolored on every bind.
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
            {
                holder.title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                holder.time.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                holder.author.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
                holder.shortContent.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
            }
            else
            {
                holder.title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                holder.time.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                holder.author.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
                holder.shortContent.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
            }
            if (message.subject != null && message.subject.length() > 0)
            {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(message.subject);
            }
            else
            {
                holder.title.setVisibility(View.GONE);
            }

            // A null or empty URL shows the themed default avatar, which also replaces any image a
            // recycled row still holds.
            if (message.senderAvatarUrl != null && message.senderAvatarUrl.length() > 0)
            {
                fragment.imageLoader.displayImage(message.senderAvatarUrl, holder.avatar, fragment.imageOptions);
            }
            else
            {
                if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                {
                    holder.avatar.setImageResource(R.drawable.default_avatar_dark);
                }
                else
                {
                    holder.avatar.setImageResource(R.drawable.default_avatar_light);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return rowView;
    }
}
