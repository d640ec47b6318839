/*
 * Backs the statuses grid. onBindViewHolder tags the card and both action icons of a row with that
 * row's DataModel and gives them one shared listener, so the listener tells the actions apart by
 * which view was clicked and reads the file from its tag. The owner assigns items, and the grid
 * stays empty until it does. Glide loads each thumbnail from the model's uri into the holder's
 * icon.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import raltalix.statussaver.R;
import raltalix.statussaver.model.DataModel;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * The statuses grid: a card per file with its thumbnail, a download and a share icon. The card
 * and both icons carry the DataModel as tag and report clicks to the listener.
 */
public final class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.Holder> {
    public final Context context;
    public final View.OnClickListener listener;
    /**
     * Assigned from outside. While it is null there are no rows, and getItemCount reports 0 rather
     * than throwing.
     */
    public ArrayList<DataModel> items;

    public ModelAdapter(final Context context, final View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final DataModel model = items.get(position);
        // The tags and the listener are set again on every bind because holders are reused for
        // other positions; a stale tag would make a click act on the previous file.
        for (final View view : new View[]{holder.card, holder.ivDownload, holder.ivShare}) {
            view.setTag(model);
            view.setOnClickListener(listener);
        }
        Glide.with(context).load(model.uri).into(holder.ivIcon);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final MaterialCardView card;
        public final ImageView ivIcon, ivDownload, ivShare;

        public Holder(final View view) {
            super(view);
            // The inflated item_status root is itself the card, so this cast fails if that
            // layout's root changes type.
            card = (MaterialCardView) view;
            ivIcon = view.findViewById(R.id.ivIcon);
            ivDownload = view.findViewById(R.id.ivDownload);
            ivShare = view.findViewById(R.id.ivShare);
        }
    }
}
