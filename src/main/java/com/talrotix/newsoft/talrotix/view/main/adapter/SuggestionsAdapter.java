/*
 * Shows a list of Suggestion items in a RecyclerView, one suggestion_item row each, and reports
 * row taps to an OnItemClicked listener. The adapter keeps the list it was given rather than a
 * copy, so removeItem and removeAll also change the caller's list. Each ViewHolder receives the
 * listener when it is created, so setOnClick must be called before rows are first created; later
 * calls do not reach holders that already exist.
 */
package com.talrotix.newsoft.talrotix.view.main.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.models.Suggestion;

import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the constructor's caller; every change here must be followed by a notify call so
     * the RecyclerView stays in step with the list.
     */
    private List<Suggestion> itemsData;
    private OnItemClicked onClick;

    public SuggestionsAdapter(List<Suggestion> itemsData) {
        this.itemsData = itemsData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_item, parent, false);
        return new ViewHolder(view, onClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(itemsData.get(position));
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Function set the listener for the {@link ViewHolder} callbacks.
     *
     * @param onClick the listener of the Adapter callbacks.
     */
    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    /**
     * Function remove item from list.
     *
     * @param position from item in the list.
     */
    public void removeItem(int position) {
        // List.remove throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        itemsData.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward so they pick up their shifted positions; with five
        // items, removing index 1 leaves four and rebinds starting at index 1.
        notifyItemRangeChanged(position, itemsData.size());
    }

    /**
     * Clear and notify adapter for change.
     */
    public void removeAll() {
        itemsData.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView url;
        private ConstraintLayout root;
        private OnItemClicked onClick;
        private Suggestion suggestion;

        public ViewHolder(View view, OnItemClicked onClick) {
            super(view);
            this.onClick = onClick;
            title = view.findViewById(R.id.tv_suggestion_title);
            url = view.findViewById(R.id.tv_suggestion_url);
            root = view.findViewById(R.id.suggestion_root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports whichever suggestion was last bound, since a recycled holder is
                    // rebound to new items.
                    onClick.onSuggestionClick(suggestion);
                }
            });
        }

        /**
         * Function to bind data in {@link ViewHolder}.
         *
         * @param suggestion passed from {@link SuggestionsAdapter}
         */
        public void bind(Suggestion suggestion) {
            this.suggestion = suggestion;
            title.setText(suggestion.getTitle());
            // Link suggestions also fill the URL view and make it visible; others hide it.
            if (suggestion.isLink()) {
                url.setText(suggestion.getUrl());
                url.setVisibility(View.VISIBLE);
            } else {
                url.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClicked {
        void onSuggestionClick(@NonNull Suggestion suggestion);
    }
}
