/*
 * Binds a list of game-preference filters to RecyclerView rows, marking one row as selected with a
 * visible check image and yellow text while other rows show white text and no check. The selected
 * index lives in checkedPosition, which the adapter and every holder share. setCheckedPosition
 * maps a preference to a fixed index. A row click moves the selection, redraws the previously
 * selected row, then reports the click to the listener.
 */
package com.bravoto.betting.betsking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoto.betting.betsking.R;
import com.bravoto.betting.core.enums.AppEnum_GamePrefs;
import com.bravoto.betting.core.interfaces.AdapterItemFilterClickListener;

import java.util.ArrayList;

/**
 * Provides binding to views of list items for filter game presfs using RecyclerView.
 */
public class Adapter_Filter extends RecyclerView.Adapter<Adapter_Filter.SingleViewHolder> {

    private ArrayList<AppEnum_GamePrefs> items;
    private AdapterItemFilterClickListener listener;
    private Context context;
    /**
     * Starts at 0, so the first row counts as selected before any call. -1 is treated as no
     * selection: getSelected returns null and bind hides the check.
     */
    private int checkedPosition = 0;

    public Adapter_Filter(Context context, ArrayList<AppEnum_GamePrefs> items, AdapterItemFilterClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads the item at the shared index, so the list must hold more than checkedPosition entries
     * or get throws.
     */
    public AppEnum_GamePrefs getSelected() {
        return checkedPosition == -1
                ? null
                : items.get(checkedPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_filter, parent, false);
        return new SingleViewHolder(itemView);
    }

    /**
     * The fixed indices assume items is ordered ALL, ODD, BANKO, SUPRISE. No redraw is requested
     * here, so the new selection shows only when rows are next bound.
     */
    public void setCheckedPosition(AppEnum_GamePrefs pref) {
        switch (pref) {
            case ALL:
                checkedPosition = 0;
                break;
            case ODD:
                checkedPosition = 1;
                break;
            case BANKO:
                checkedPosition = 2;
                break;
            case SUPRISE:
                checkedPosition = 3;
                break;
        }

    }

    /**
     * checkedPosition is kept across the swap, so it must still fall inside the new list.
     */
    public void setItems(ArrayList<AppEnum_GamePrefs> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    //Custom ViewHolder which handles view of row
    class SingleViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageView;
        private AppCompatTextView textView;

        SingleViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.filter_text);
            imageView = view.findViewById(R.id.filter_check_image);
        }

        void bind(AppEnum_GamePrefs filter) {
            if (checkedPosition == -1) {
                this.imageView.setVisibility(View.GONE);
            } else {
                // The holder's current adapter position decides the styling.
                if (checkedPosition == getAdapterPosition()) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.st_yellow));
                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.st_white));
                }
            }

            // Stays empty for any preference not handled below.
            String text_filter = "";
            switch (filter) {
                case ALL:
                    text_filter = textView.getContext().getString(R.string.game_presfs_all);
                    break;
                case ODD:
                    text_filter = textView.getContext().getString(R.string.game_presfs_odd);
                    break;
                case BANKO:
                    text_filter = textView.getContext().getString(R.string.game_presfs_banko);
                    break;
                case SUPRISE:
                    text_filter = textView.getContext().getString(R.string.game_presfs_surprise);
                    break;
            }

            textView.setText(text_filter);

            // A fresh listener is attached on every bind, so it captures the filter bound most
            // recently to this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is styled at once. If the selection moved, the old row is
                    // rebound as unselected. For example, with row 0 selected, tapping row 2 turns
                    // row 2 yellow, rebinds row 0 white and sets the index to 2. Tapping the
                    // selected row again skips the redraw and only reports the click.
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.st_yellow));
                    if (checkedPosition != getAdapterPosition()) {
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                    }
                    // The listener receives the updated index along with the tapped filter.
                    listener.onItemFilterClicked(itemView, checkedPosition, filter);
                }
            });

        }
    }
}
