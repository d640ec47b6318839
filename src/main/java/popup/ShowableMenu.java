/*
 * Lets callers show, dismiss and query a popup menu and its list view.
 */
package popup;

import android.widget.ListView;

public interface ShowableMenu {
    void dismiss();

    ListView getListView();

    boolean isShowing();

    void show();
}
