/*
 * A row of the account card; tapping it passes the row's action string to
 * ForumAccountFragment.onAction.
 */
package com.wellaren.ui.forum;

import android.view.View;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

/**
 * One row of the account card. A tap hands the row's action to the fragment.
 */
final class AccountCard extends g {

    final AccountCardList cardList;
    String label;
    String value;
    int iconResId;
    /**
     * One of the strings that ForumAccountFragment.onAction switches on, such as "SIGNIN" or
     * "PROFILE".
     */
    String action;

    AccountCard(AccountCardList cardList, a_2 card) {
        super(card);
        this.cardList = cardList;
    }

    @Override
    public void onClick(View view) {
        // Goes through the card list to reach the fragment that owns the card.
        cardList.fragment.onAction(action);
    }
}
