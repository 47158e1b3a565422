/*
 * Builds a card with a header and a list of account actions for a forum account screen, reading
 * all of its state from the owning ForumAccountFragment's account. The header shows the signed-in
 * user's name and avatar URL, or a localized account label otherwise. c() rebuilds the row list on
 * every call from the sign-in state and forum feature flags, tagging each row with an action
 * string such as SIGNIN or SIGNOUT. a(g, View) binds one of those rows into its view, and d()
 * picks a dark or light row layout from the configured primary background color.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.model.forum.ForumAccount;
import com.ultoo.free.recharge.and.sms.sm.R;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.a.e;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

public final class AccountCardList extends a_2 {

    /**
     * Owning fragment; its account and appContext supply the sign-in state, feature flags and
     * theme that every method here reads.
     */
    final ForumAccountFragment fragment;
    /**
     * Replaced by a fresh list on each call of c(), so rows never accumulate across rebuilds.
     */
    private List<g> cards;

    public AccountCardList(ForumAccountFragment fragment, Context context){
        super(context);
        this.fragment = fragment;
    }

    /**
     * Binds one row. The cast means every row passed in must be an AccountCard, as c() creates, or
     * a ClassCastException follows. The icon always gets the same semi-transparent blue tint
     * (alpha 200 of 255), whatever the theme.
     */
    @Override
    public View a(g card, View convertView) {
        TextView lblInfo = (TextView) convertView.findViewById(R.id.row_label);
        TextView valueInfo = (TextView) convertView.findViewById(R.id.row_value);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

        AccountCard accountCard = (AccountCard) card;

        lblInfo.setText(accountCard.label);
        valueInfo.setText(accountCard.value);
        icon.setImageResource(accountCard.iconResId);
        icon.setColorFilter(Color.argb(200, 60, 178, 239));

        return convertView;
    }

    /**
     * A signed-in account whose user name is null or empty falls back to the account label,
     * exactly like a signed-out one, and in both of those cases no avatar URL is set.
     */
    @Override
    protected e a() {
        AccountHeaderCard header = new AccountHeaderCard(this, v);
        if (fragment.account.isSignedIn() && !TextUtils.isEmpty(fragment.account.currentUser.userName)) {
            header.A = fragment.account.currentUser.userName;
            header.avatarUrl = fragment.account.currentUser.avatarUrl;
        } else {
            header.A = fragment.getString(R.string.account);
        }
        return header;
    }

    @Override
    protected void b() {
        o();
    }

    /**
     * Rows are added in a fixed order: signed out gives sign-in, then sign-up if enabled; signed
     * in gives messages and conversations when each is enabled, then profile and sign-out. For
     * example, a signed-in account with messages on and conversations off yields MESSAGE, PROFILE,
     * SIGNOUT.
     */
    @Override
    protected List<g> c() {

        cards = new ArrayList<g>();

        if (!fragment.account.isSignedIn()) {
            AccountCard c = new AccountCard(this, this);
            c.label = fragment.getString(R.string.sign_in);
            c.action = "SIGNIN";
            c.iconResId = R.drawable.ic_person_grey600_18dp;
            cards.add(c);
        }
        if (!fragment.account.isSignedIn()) {
            // A null config, a null flag or any value other than the exact string "1" leaves the
            // sign-up row out.
            ForumAccount account = fragment.account;
            // sign-up is offered only when the forum config enables it
            if (account.forumConfig != null && account.forumConfig.signUpEnabled != null
                    && account.forumConfig.signUpEnabled.equals("1")) {
                AccountCard c = new AccountCard(this, this);
                c.label = fragment.getString(R.string.sign_up);
                c.action = "SIGNUP";
                c.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(c);
            }
        }
        if (fragment.account.isSignedIn() && fragment.account.isMessageEnabled()) {
            AccountCard c = new AccountCard(this, this);
            c.label = fragment.getString(R.string.messages);
            c.action = "MESSAGE";
            c.iconResId = R.drawable.ic_message_grey600_18dp;
            cards.add(c);
        }

        if (fragment.account.isSignedIn() && fragment.account.isConversationEnabled()) {
            AccountCard c = new AccountCard(this, this);
            c.label = fragment.getString(R.string.conversations);
            c.action = "CONVERSATION";
            c.iconResId = R.drawable.ic_message_grey600_18dp;
            cards.add(c);
        }

        if (fragment.account.isSignedIn()) {
            AccountCard c = new AccountCard(this, this);
            c.label = fragment.getString(R.string.profile);
            c.action = "PROFILE";
            c.iconResId = R.drawable.ic_account_circle_grey600_48dp;
            cards.add(c);
        }

        if (fragment.account.isSignedIn()) {
            AccountCard c = new AccountCard(this, this);
            c.label = fragment.getString(R.string.sign_out);
            c.action = "SIGNOUT";
            c.iconResId = R.drawable.ic_person_grey600_18dp;
            cards.add(c);
        }

        return cards;
    }


    /**
     * Any PrimaryBgColor other than exactly "DARK" (case-sensitive) selects the light layout.
     */
    @Override
    public int d() {
        if (fragment.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            return R.layout.forum_account_cardwithlist_item_dark;
        } else {
            return R.layout.forum_account_cardwithlist_item_light;
        }
    }
}
