/*
 * Links DownloadsActivity's annotated fields and click method to views in its layout, and undoes
 * the link. The constructor finds each view by id, assigns list and tv on the target, and wires
 * the close icon to closeDownloadsClick. unbind clears those fields and the listener, and it can
 * succeed only once per binding.
 */
package com.talrotix.newsoft.talrotix.view.downloads;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotix.newsoft.talrotix.R;

public class DownloadsActivity_ViewBinding implements Unbinder {
  private DownloadsActivity target;

  private View closeDownloadsView;

  @UiThread
  public DownloadsActivity_ViewBinding(DownloadsActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadsActivity_ViewBinding(final DownloadsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.list = Utils.findRequiredViewAsType(source, R.id.downloads_recycler, "field 'list'", RecyclerView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv_no_downloads, "field 'tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close_downloads, "method 'closeDownloadsClick'");
    // Kept so that unbind can detach the click listener.
    closeDownloadsView = view;
    // The debouncing listener ignores repeat clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeDownloadsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadsActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.tv = null;

    // Removing the listener releases the anonymous class's hold on the activity.
    closeDownloadsView.setOnClickListener(null);
    closeDownloadsView = null;
  }
}
