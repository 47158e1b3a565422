/*
 * The parent card is ignored.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.view.View;

/**
 * Stand-in for the card library's list row: a row of a list card, told when its view is tapped.
 */
public abstract class g implements View.OnClickListener {

    public g(a_2 parentCard) {
    }
}
