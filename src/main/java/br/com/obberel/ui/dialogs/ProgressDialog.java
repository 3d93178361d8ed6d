/*
 * Builds non-cancelable dialog fragments that show a spinning progress indicator and a message.
 * Each create overload subclasses FrameDialog.Builder, gives it the dialog_progress content layout
 * and wraps it in a FrameDialogFragment. Once the dialog is built, onBuildDone styles the frame
 * and fills in the layout's views. The two overloads differ only in taking a String or a string
 * resource id.
 */
package br.com.obberel.ui.dialogs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obberel.ui.R;

import com.rey.material.widget.ProgressView;

public class ProgressDialog
{
    /**
     * Creates a progress dialog with a message
     */
    public static FrameDialogFragment create(final Context context, final String message)
    {
        FrameDialog.Builder builder = new FrameDialog.Builder(R.style.ProgressDialog)
        {
            // Runs after the dialog is built, so it can look up views. It relies on
            // dialog_progress holding views with the ids progressView and messageText.
            @Override
            protected void onBuildDone(final FrameDialog dialog)
            {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.elevation(0);
                dialog.maxElevation(0);
                dialog.showDivider(false);

                ProgressView progressView = (ProgressView) dialog.findViewById(R.id.progressView);
                // getDimension returns a float pixel size and the cast truncates it, so 48.75
                // becomes a 48 by 48 square.
                progressView.setLayoutParams(new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dialog_progress_medium), (int) context.getResources().getDimension(R.dimen.dialog_progress_medium)));
                progressView.start();

                TextView messageText = (TextView) dialog.findViewById(R.id.messageText);
                messageText.setText(message);
            }

            @Override
            public void onPositiveActionClicked(FrameDialogFragment fragment)
            {
                // Both action overrides only delegate to the base builder, so button handling is
                // unchanged.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(FrameDialogFragment fragment)
            {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.contentView(R.layout.dialog_progress);

        FrameDialogFragment dialog = FrameDialogFragment.newInstance(builder);
        // Back presses and outside touches won't dismiss it, so the caller must dismiss the
        // returned fragment when the work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Creates a progress dialog with a resource message
     */
    public static FrameDialogFragment create(final Context context, final int message)
    {
        // Built exactly as in the String overload above, except for the type of the message.
        FrameDialog.Builder builder = new FrameDialog.Builder(R.style.ProgressDialog)
        {
            @Override
            protected void onBuildDone(final FrameDialog dialog)
            {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.elevation(0);
                dialog.maxElevation(0);
                dialog.showDivider(false);

                ProgressView progressView = (ProgressView) dialog.findViewById(R.id.progressView);
                progressView.setLayoutParams(new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dialog_progress_medium), (int) context.getResources().getDimension(R.dimen.dialog_progress_medium)));
                progressView.start();

                TextView messageText = (TextView) dialog.findViewById(R.id.messageText);
                // setText(int) treats the value as a string resource id, so a value that isn't one
                // throws Resources.NotFoundException instead of printing a number.
                messageText.setText(message);
            }

            @Override
            public void onPositiveActionClicked(FrameDialogFragment fragment)
            {
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(FrameDialogFragment fragment)
            {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.contentView(R.layout.dialog_progress);

        FrameDialogFragment dialog = FrameDialogFragment.newInstance(builder);
        dialog.setCancelable(false);
        return dialog;
    }
}
