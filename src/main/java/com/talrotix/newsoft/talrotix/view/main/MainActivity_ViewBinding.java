/*
 * Looks up three check boxes into MainActivity's fields and eleven clickable views. Each clickable
 * view is kept in its own field and given a debouncing listener that forwards the clicked view to
 * target.onNavigationItemSelected, so that one handler has to tell the items apart by the view it
 * receives. unbind undoes this: it clears the target, nulls the check box fields, then detaches
 * and drops each listener. The binding is single-use, since target doubles as the bound flag.
 */
package com.talrotix.newsoft.talrotix.view.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotix.newsoft.talrotix.R;

/**
 * Wires MainActivity's popup check boxes and its popup items to onNavigationItemSelected. The
 * source is the inflated popup view, not the window.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it to reject a second call.
   */
  private MainActivity target;

  /**
   * This and the following view fields exist only so unbind can remove the listener set on each
   * view; nothing else reads them.
   */
  private View darkContainerView;

  private View addTabMenuItemView;

  private View adblockContainerView;

  private View backMenuItemView;

  private View desktopSiteContainerView;

  private View bookmarksMenuItemView;

  private View downloadMenuItemView;

  private View reloadMenuItemView;

  private View downloadsMenuItemView;

  private View addBookmarksMenuItemView;

  private View widgetMenuItemView;

  /**
   * Every lookup is required: if source lacks any of these ids, ButterKnife throws
   * IllegalStateException naming the field or method from the description string, and the bindings
   * made before it stay in place.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts, so a view with this id that is not a CheckBox fails here
    // rather than later in MainActivity.
    target.darkCheckbox = Utils.findRequiredViewAsType(source, R.id.dark_checkbox, "field 'darkCheckbox'", CheckBox.class);
    target.adblockCheckbox = Utils.findRequiredViewAsType(source, R.id.adblock_checkbox, "field 'adblockCheckbox'", CheckBox.class);
    target.desktopSiteCheckbox = Utils.findRequiredViewAsType(source, R.id.desktop_site_checkbox, "field 'desktopSiteCheckbox'", CheckBox.class);
    // The click is bound to the container around the dark check box, not the check box itself; the
    // same holds for adblock_container and desktop_site_container below.
    view = Utils.findRequiredView(source, R.id.dark_container, "method 'onNavigationItemSelected'");
    darkContainerView = view;
    // DebouncingOnClickListener drops clicks on any debounced view until its re-enable task runs
    // on the main thread, so a double tap on an item calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_tab_menu_item, "method 'onNavigationItemSelected'");
    addTabMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.adblock_container, "method 'onNavigationItemSelected'");
    adblockContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_menu_item, "method 'onNavigationItemSelected'");
    backMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_site_container, "method 'onNavigationItemSelected'");
    desktopSiteContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmarks_menu_item, "method 'onNavigationItemSelected'");
    bookmarksMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_menu_item, "method 'onNavigationItemSelected'");
    downloadMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reload_menu_item, "method 'onNavigationItemSelected'");
    reloadMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.downloads_menu_item, "method 'onNavigationItemSelected'");
    downloadsMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_bookmarks_menu_item, "method 'onNavigationItemSelected'");
    addBookmarksMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_menu_item, "method 'onNavigationItemSelected'");
    widgetMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first, because the field is nulled before the other fields are cleared.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, MainActivity's check box fields are null, so code that runs later must not
    // assume they are set.
    target.darkCheckbox = null;
    target.adblockCheckbox = null;
    target.desktopSiteCheckbox = null;

    // Each listener is an anonymous class holding the final target, so removing it drops the popup
    // view's path back to the activity; nulling only the field would leave that reference on the
    // view.
    darkContainerView.setOnClickListener(null);
    darkContainerView = null;
    addTabMenuItemView.setOnClickListener(null);
    addTabMenuItemView = null;
    adblockContainerView.setOnClickListener(null);
    adblockContainerView = null;
    backMenuItemView.setOnClickListener(null);
    backMenuItemView = null;
    desktopSiteContainerView.setOnClickListener(null);
    desktopSiteContainerView = null;
    bookmarksMenuItemView.setOnClickListener(null);
    bookmarksMenuItemView = null;
    downloadMenuItemView.setOnClickListener(null);
    downloadMenuItemView = null;
    reloadMenuItemView.setOnClickListener(null);
    reloadMenuItemView = null;
    downloadsMenuItemView.setOnClickListener(null);
    downloadsMenuItemView = null;
    addBookmarksMenuItemView.setOnClickListener(null);
    addBookmarksMenuItemView = null;
    widgetMenuItemView.setOnClickListener(null);
    widgetMenuItemView = null;
  }
}
