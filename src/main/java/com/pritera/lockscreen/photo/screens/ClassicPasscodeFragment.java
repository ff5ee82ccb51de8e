/*
 * Shows the classic lock screen as a preview inside the app. It inflates the classic passcode
 * layout, makes its datetime_layout and idicator views visible, then builds a
 * ClassicBlurController over that view and switches it on. The same controller is released when
 * the fragment is destroyed.
 */
package com.pritera.lockscreen.photo.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.classic.ClassicBlurController;

public class ClassicPasscodeFragment extends Fragment {
    ClassicBlurController controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout_classic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getView().findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.idicator).setVisibility(View.VISIBLE);

        controller = new ClassicBlurController(getView());
        controller.setActive(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller built in onViewCreated, which is the only place it is assigned.
        controller.release();
    }

}
