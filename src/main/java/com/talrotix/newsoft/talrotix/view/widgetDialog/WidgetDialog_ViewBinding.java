/*
 * Binds a WidgetDialog's close_iv view so a click calls closeDialogClicked on it, and undoes that
 * in unbind. Unbind may run once; a second call throws because target is already null.
 */
package com.talrotix.newsoft.talrotix.view.widgetDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotix.newsoft.talrotix.R;

public class WidgetDialog_ViewBinding implements Unbinder {
  private WidgetDialog target;

  private View closeDialogView;

  @UiThread
  public WidgetDialog_ViewBinding(WidgetDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'closeDialogClicked'");
    closeDialogView = view;
    // The debouncing listener ignores a tap that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeDialogClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener also drops the captured target, which the listener still holds after
    // the field is nulled.
    closeDialogView.setOnClickListener(null);
    closeDialogView = null;
  }
}
