/*
 * Appends one DataModel to a ModelAdapter when run, creating the adapter's item list first if it
 * is null, then notifies the adapter so its views refresh, and finally removes any still-pending
 * posts of this same runnable from the scan task's handler.
 */
package raltalix.statussaver.acts;

import raltalix.statussaver.model.DataModel;

import app.adapters.ModelAdapter;

import java.util.ArrayList;

public final class AddModelTask implements Runnable {

    public final SaverActivity.ScanTask scanTask;
    public final ModelAdapter adapter;
    public final DataModel model;

    public AddModelTask(final SaverActivity.ScanTask scanTask, final ModelAdapter adapter, final DataModel model) {
        this.scanTask = scanTask;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void run() {
        if (adapter.items == null) {
            adapter.items = new ArrayList<>(0);
        }
        adapter.items.add(this.model);
        adapter.notifyDataSetChanged();
        scanTask.handler.removeCallbacks(this);
    }
}
