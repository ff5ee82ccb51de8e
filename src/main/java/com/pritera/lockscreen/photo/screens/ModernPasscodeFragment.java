/*
 * Shows the modern lock screen as a preview. It inflates the passcode layout, builds a
 * PhotoGridController over it and switches it on once the view exists, then releases it when the
 * fragment is destroyed. The field holds it as a LockScreenController, and only setActive and
 * release are called on it.
 */
package com.pritera.lockscreen.photo.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.LockScreenController;
import com.pritera.lockscreen.photo.controller.photo.PhotoGridController;

public class ModernPasscodeFragment extends Fragment {
    LockScreenController controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        controller = new PhotoGridController(getView());

        controller.setActive(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.release();
    }
}
