/*
 * Second page of the promo flow: it shows fragment_second_page and forwards a next press to its
 * host, which must implement OnPromoSecondPageInteractionListener, to open the third page. The
 * host is captured in onAttach and dropped in onDetach, so onNextPressed only reaches it while
 * attached.
 */
package com.talrotix.newsoft.talrotix.view.promo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotix.newsoft.talrotix.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecondPageFragment extends Fragment {

    private OnPromoSecondPageInteractionListener mListener;

    public SecondPageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second_page, container, false);
    }

    public void onNextPressed() {
        // After onDetach the listener is null, so a late press does nothing.
        if (mListener != null) {
            mListener.openThirdPage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPromoSecondPageInteractionListener) {
            mListener = (OnPromoSecondPageInteractionListener) context;
        } else {
            // A host lacking the interface fails here, at attach time, with its own toString in
            // the message.
            throw new RuntimeException(context.toString()
                    + " must implement OnPromoSecondPageInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnPromoSecondPageInteractionListener {
        void openThirdPage();
    }
}
