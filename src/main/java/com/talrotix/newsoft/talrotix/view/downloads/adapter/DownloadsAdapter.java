/*
 * Shows each download as a row with its name and date and reports taps to an OnItemClicked
 * listener. Name and image taps report the holder's current Download through the listener each
 * holder copied at creation. Delete taps are wired in onBindViewHolder and report the position
 * held at bind time. The adapter keeps the list it was given, and removeItem changes that list
 * directly. setOnClick must be called before rows are created, or the holders keep a null
 * listener.
 */
package com.talrotix.newsoft.talrotix.view.downloads.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.models.Download;

import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list instance, not a copy; removeItem changes it.
     */
    private List<Download> itemsData;

    private OnItemClicked onClick;

    public DownloadsAdapter(List<Download> itemsData) {
        this.itemsData = itemsData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.downloads_item, parent, false);
        // The listener is copied into the holder now, so later setOnClick calls don't reach
        // existing holders.
        return new ViewHolder(v, onClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only creates this ViewHolder type, which the cast relies on.
        final ViewHolder myHolder = (ViewHolder) holder;
        myHolder.bind(itemsData.get(position));
        // Set again on every bind, so the listener captures the position from this bind.
        myHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the callback once the list has shrunk to or below the captured position.
                if (position < itemsData.size()){
                    onClick.onDeleteClick(itemsData.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView date;
        private RelativeLayout delete;
        private ImageView download;

        private OnItemClicked onClick;
        /**
         * Replaced on every bind; the listeners set once in initListeners read it at click time,
         * so recycled holders report their current item.
         */
        private Download downloadItem;

        public ViewHolder(View itemView, OnItemClicked onClick) {
            super(itemView);

            this.onClick = onClick;

            name = itemView.findViewById(R.id.tv_download_name);
            date = itemView.findViewById(R.id.tv_download_date);
            delete = itemView.findViewById(R.id.container_download_delete);
            download = itemView.findViewById(R.id.iv_download_image);

            initListeners();
        }

        public void bind(Download downloadItem) {
            this.downloadItem = downloadItem;
            name.setText(this.downloadItem.getName());
            date.setText(this.downloadItem.getDate());
        }

        private void initListeners() {
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onDownloadClick(downloadItem);
                }
            });

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onDownloadClick(downloadItem);
                }
            });
        }
    }

    /**
     * Implemented by DownloadsActivity to receive open and delete taps.
     */
    public interface OnItemClicked {
        void onDeleteClick(@NonNull Download downloadItem, int position);

        void onDownloadClick(@NonNull Download downloadItem);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position < itemsData.size()){
            itemsData.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from position onward, so delete listeners capture fresh positions;
            // removing index 1 of 4 leaves 3, and the row that was at 2 now deletes with position
            // 1.
            notifyItemRangeChanged(position, itemsData.size());
        }
    }
}
