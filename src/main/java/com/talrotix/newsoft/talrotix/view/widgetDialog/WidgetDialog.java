/*
 * Inflates widget_dialog, lets ButterKnife bind close_iv's click to closeDialogClicked, and
 * releases that binding when the view is destroyed.
 */
package com.talrotix.newsoft.talrotix.view.widgetDialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talrotix.newsoft.talrotix.R;

/**
 * Tells how to put the search widget on the home screen. The close icon dismisses it.
 */
public class WidgetDialog extends DialogFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_dialog, container, false);
        // The Unbinder is kept because onDestroyView needs it; it is only set once onCreateView
        // has run.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.close_iv)
    void closeDialogClicked() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding removes the close icon's listener, which holds this fragment.
        unbinder.unbind();
    }
}
