/*
 * Builds a plain TextView header showing title A at size 20 with fixed padding.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the card library's card header, which no registry serves under this name: a title
 * line. Only what the app calls is here.
 */
public class e {

    /** The title. */
    public String A;
    protected final Context v;

    public e(Context context) {
        v = context;
    }

    /** The header's view. */
    public View a() {
        TextView title = new TextView(v);
        title.setText(A);
        title.setTextSize(20);
        title.setPadding(24, 24, 24, 24);
        return title;
    }
}
