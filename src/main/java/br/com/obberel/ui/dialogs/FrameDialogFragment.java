/*
 * newInstance creates a fragment and stores the given FrameDialog.Builder, by reference, in the
 * inherited mBuilder field.
 */
package br.com.obberel.ui.dialogs;

import com.rey.material.app.DialogFragment;

/**
 * The support DialogFragment that shows a FrameDialog built by its Builder.
 */
public class FrameDialogFragment extends DialogFragment {

    public static FrameDialogFragment newInstance(FrameDialog.Builder builder) {
        FrameDialogFragment fragment = new FrameDialogFragment();
        fragment.mBuilder = builder;
        return fragment;
    }
}
