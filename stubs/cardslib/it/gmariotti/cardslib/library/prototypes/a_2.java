/*
 * init() makes a new vertical layout and calls b(); only when b() calls o() are the header and
 * each row's inflated, click-wired view added.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import it.gmariotti.cardslib.library.a.e;

/**
 * Stand-in for the card library's list card, which no registry serves under this name: a header,
 * then one view a row, in a vertical LinearLayout. Only what the app calls is here.
 */
public abstract class a_2 {

    protected final Context v;
    private LinearLayout view;

    public a_2(Context context) {
        v = context;
    }

    /** The header. */
    protected abstract e a();

    /** Sets the card up; it lays out the children with o(). */
    protected abstract void b();

    /** The rows. */
    protected abstract List<g> c();

    /** The layout of a row's view. */
    public abstract int d();

    /** Binds a row to its view. */
    public abstract View a(g row, View convertView);

    /** Builds the card's view anew, from the header and rows as they are now. */
    public final View init() {
        view = new LinearLayout(v);
        view.setOrientation(LinearLayout.VERTICAL);
        b();
        return view;
    }

    /** Lays out the header, then each row, which gets its view's taps. */
    protected final void o() {
        view.addView(a().a());
        for (g row : c()) {
            View rowView = a(row, LayoutInflater.from(v).inflate(d(), view, false));
            rowView.setOnClickListener(row);
            view.addView(rowView);
        }
    }
}
