/*
 * Displays a list of bookmarks, each row showing a name, a URL and a page image, and forwards taps
 * to one listener. The adapter keeps the list it was given and edits it in place on removal, so
 * the caller's list shrinks too. Taps on the name or URL report the bookmark last bound to that
 * holder. The delete area reports the bookmark and position captured at the last bind. setOnClick
 * must run before rows are created, because each holder copies the listener when it is built.
 */
package com.talrotix.newsoft.talrotix.view.bookmarks.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;

import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClicked {
        void onBookmarkClick(@NonNull Bookmark model);

        void onDeleteClick(@NonNull Bookmark model, int position);
    }

    private OnItemClicked onClick;

    private List<Bookmark> itemsData;

    public BookmarksAdapter(List<Bookmark> itemsData) {
        this.itemsData = itemsData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bookmarks_item, viewGroup, false);

        // The holder keeps the listener current at creation; a later setOnClick does not reach
        // holders already created.
        return new ViewHolder(itemLayoutView, onClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bind(itemsData.get(position));

        // Set again on every bind so the captured position follows the holder's current row. The
        // bounds check skips a stale position: with three items, removing index 2 leaves size 2,
        // so a click still carrying position 2 is ignored.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position < itemsData.size())
                    onClick.onDeleteClick(itemsData.get(position) ,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public void setOnClick(OnItemClicked listener) {
        this.onClick = listener;
    }

    public void removeItem(int position) {
        if(position < itemsData.size()) {
            itemsData.remove(position);
            notifyItemRemoved(position);
            // Marks rows from position onward as changed so they rebind and their delete listeners
            // capture the shifted positions; after removing index 1 of 4, the row that was at 2
            // rebinds with position 1.
            notifyItemRangeChanged(position, itemsData.size());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView url;
        private TextView name;
        private RelativeLayout delete;
        private ImageView image;

        /**
         * Updated on each bind and read by the name and URL listeners, which are set only once, in
         * the constructor.
         */
        private Bookmark bookmark;

        private OnItemClicked onClick;

        public ViewHolder(View itemLayoutView, OnItemClicked onClick) {
            super(itemLayoutView);
            this.onClick = onClick;
            url = itemLayoutView.findViewById(R.id.tv_bookmarks_url);
            name = itemLayoutView.findViewById(R.id.tv_bookmarks_name);
            delete = itemLayoutView.findViewById(R.id.container_bookmarks_delete);
            image = itemLayoutView.findViewById(R.id.iv_page_image);
            initListeners();
        }

        public void bind(Bookmark bookmark) {
            this.bookmark = bookmark;
            url.setText(bookmark.getUrl());
            name.setText(bookmark.getName());
            // Rows without stored image bytes fall back to the default page icon.
            if(bookmark.getImage() != null)
                 image.setImageBitmap(byteArrayToBitmap(bookmark.getImage()));
            else
                 image.setImageResource(R.drawable.ic_page);
        }

        private void initListeners() {
            url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onBookmarkClick(bookmark);
                }
            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onBookmarkClick(bookmark);
                }
            });
        }

        private Bitmap byteArrayToBitmap(byte[] data) {
            // Decodes the whole array; BitmapFactory returns null for bytes it cannot decode, and
            // a null bitmap leaves the image view empty.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
