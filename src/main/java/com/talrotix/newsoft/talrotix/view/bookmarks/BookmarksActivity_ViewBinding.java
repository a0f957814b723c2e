/*
 * Connects the bookmarks screen's fields and close button to the views in its layout, and undoes
 * that on release. The constructor looks up each required view by id and assigns it to the
 * activity's package-visible fields. It then routes close clicks to closeBookmarksClick through a
 * debouncing listener. unbind clears those fields and the listener, and it may run only once.
 */
package com.talrotix.newsoft.talrotix.view.bookmarks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotix.newsoft.talrotix.R;

public class BookmarksActivity_ViewBinding implements Unbinder {
  private BookmarksActivity target;

  private View closeBookmarksView;

  @UiThread
  public BookmarksActivity_ViewBinding(BookmarksActivity target) {
    // Without an explicit root, views are searched for from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookmarksActivity_ViewBinding(final BookmarksActivity target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.bookmarks_recycler, "field 'list'", RecyclerView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv_no_bookmarks, "field 'tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close_bookmarks, "method 'closeBookmarksClick'");
    closeBookmarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeBookmarksClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    BookmarksActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.tv = null;

    closeBookmarksView.setOnClickListener(null);
    closeBookmarksView = null;
  }
}
