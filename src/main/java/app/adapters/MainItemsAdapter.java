package app.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AdManager;
import app.core.AppVariant;
import app.status.ConfigLoader;

import raltalix.statussaver.R;
import raltalix.statussaver.acts.MainActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The main screen's grid: the variants of ConfigLoader.ensureDefaults(), favourites first and
 * otherwise in the list's order. Each card and its favourite mark carry the variant as tag and
 * report clicks to the listener.
 */
public final class MainItemsAdapter extends RecyclerView.Adapter<MainItemsAdapter.Holder> {
    public final MainActivity activity;
    public final View.OnClickListener listener;
    public final ArrayList<AppVariant> items = new ArrayList<>(0);
    public HashSet<String> favorites = new HashSet<>(0);

    public MainItemsAdapter(final MainActivity activity, final View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        refresh(false);
    }

    /**
     * Rebuilds the list from the current config and favourites; notify redraws the grid.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refresh(final boolean notify) {
        favorites = AdManager.getInstance(activity).getPrefs().getFavorites();
        items.clear();
        for (final AppVariant variant : ConfigLoader.ensureDefaults()) {
            if (favorites.contains(variant.packageName)) items.add(variant);
        }
        for (final AppVariant variant : ConfigLoader.ensureDefaults()) {
            if (!favorites.contains(variant.packageName)) items.add(variant);
        }
        if (notify) notifyDataSetChanged();
    }

    /**
     * Called when the config has loaded: the grid shows its variants.
     */
    public void setLoaded(final boolean loaded) {
        refresh(loaded);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_variant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final AppVariant variant = items.get(position);
        holder.card.setTag(variant);
        holder.card.setOnClickListener(listener);
        holder.ivFav.setTag(variant);
        holder.ivFav.setOnClickListener(listener);
        holder.ivFav.setSelected(favorites.contains(variant.packageName));
        holder.tvName.setText(variant.name);
        // icon is a drawable id for the built-in variants and an icon url for the server's apps
        if (variant.icon instanceof Integer) holder.ivIcon.setImageResource((Integer) variant.icon);
        else Glide.with(activity).load(variant.icon).into(holder.ivIcon);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final MaterialCardView card;
        public final ImageView ivIcon, ivFav;
        public final TextView tvName;

        public Holder(final View view) {
            super(view);
            card = (MaterialCardView) view;
            ivIcon = view.findViewById(R.id.ivIcon);
            ivFav = view.findViewById(R.id.ivFav);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}
