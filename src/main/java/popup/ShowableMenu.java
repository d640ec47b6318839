package popup;

import androidx.appcompat.widget.k0_2;

/**
 * Popup contract: show, dismiss, query visibility and access the list view.
 */
public interface ShowableMenu {
    void dismiss();

    k0_2 getListView();

    boolean isShowing();

    void show();
}
