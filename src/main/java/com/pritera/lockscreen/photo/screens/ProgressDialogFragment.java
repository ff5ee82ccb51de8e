/*
 * Full-screen progress dialog that the user cannot cancel. It keeps the screen on, dims what lies
 * behind it, and shows a progress bar with a status text. The window flags and the dim level are
 * applied in onViewCreated, so setDimAmount has an effect only if it is called before the view is
 * created.
 */
package com.pritera.lockscreen.photo.screens;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aesoft.app.lockscreen.patternlocker.R;

public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = ProgressDialogFragment.class.getSimpleName();

    /**
     * Protected so subclasses can update the progress bar and the text.
     */
    protected ProgressBar progressBar;
    protected TextView percentText;

    /**
     * The default dims the background by 90%; 0 means no dimming and 1 means fully dark.
     */
    private float dimAmount = 0.9f;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the display on while the dialog is showing.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();


        lp.dimAmount = dimAmount;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The transparent window background leaves only the layout and the dim visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        // Back presses and outside touches cannot dismiss it, so the host must dismiss it in code.
        setCancelable(false);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        percentText = (TextView) getView().findViewById(R.id.percent_tv);
        percentText.setText(R.string.processing);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_saving_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resized to MATCH_PARENT on each resume.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
