/*
 * Last page of the promo flow: it shows fragment_third_page and asks its host, which must
 * implement OnPromoThirdPageInteractionListener, to close the promo when done is pressed. The host
 * reference lives only from onAttach to onDetach.
 */
package com.talrotix.newsoft.talrotix.view.promo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotix.newsoft.talrotix.R;

public class ThirdPageFragment extends Fragment {

    private OnPromoThirdPageInteractionListener mListener;

    public ThirdPageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_third_page, container, false);
    }

    public void onDonePressed() {
        // A press after onDetach finds a null listener and is dropped.
        if (mListener != null) {
            mListener.closePromo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes onAttach throw a RuntimeException naming that context.
        if (context instanceof OnPromoThirdPageInteractionListener) {
            mListener = (OnPromoThirdPageInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPromoThirdPageInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding on to a host it has left.
        mListener = null;
    }

    public interface OnPromoThirdPageInteractionListener {
        void closePromo();
    }
}
