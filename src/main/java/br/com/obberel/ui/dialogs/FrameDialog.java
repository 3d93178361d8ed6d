/*
 * Subclasses the material Dialog and its Builder so that the builder creates FrameDialog objects.
 * It routes the library's generic callbacks to overloads typed with FrameDialog and
 * FrameDialogFragment. Subclasses override the typed overloads; by default both action buttons
 * dismiss the dialog.
 */
package br.com.obberel.ui.dialogs;

import android.content.Context;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

/**
 * A material Dialog framing a content view. Its Builder hands out FrameDialog and
 * FrameDialogFragment instead of the plain material types.
 */
public class FrameDialog extends Dialog {

    public FrameDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder extends Dialog.Builder {

        public Builder(int styleId) {
            super(styleId);
        }

        @Override
        protected Dialog onBuild(Context context, int styleId) {
            // Every dialog this Builder makes is a FrameDialog, which is why the cast in
            // onBuildDone holds.
            return new FrameDialog(context, styleId);
        }

        @Override
        protected void onBuildDone(Dialog dialog) {
            onBuildDone((FrameDialog) dialog);
        }

        /**
         * Called once the dialog holds its content view, so its views can be looked up.
         */
        protected void onBuildDone(FrameDialog dialog) {
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            // The cast expects a FrameDialogFragment, which is what
            // FrameDialogFragment.newInstance produces. Any other DialogFragment type throws
            // ClassCastException here.
            onPositiveActionClicked((FrameDialogFragment) fragment);
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            onNegativeActionClicked((FrameDialogFragment) fragment);
        }

        /**
         * Closes the dialog.
         */
        public void onPositiveActionClicked(FrameDialogFragment fragment) {
            fragment.dismiss();
        }

        /**
         * Closes the dialog.
         */
        public void onNegativeActionClicked(FrameDialogFragment fragment) {
            fragment.dismiss();
        }
    }
}
