/*
 * Passcode-change screen that runs the verify, enter and confirm flow of PasscodeFragment in the
 * photo-grid style. It inflates its own layout and supplies a PhotoGridController built on that
 * view.
 */
package com.pritera.lockscreen.photo.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.LockScreenController;
import com.pritera.lockscreen.photo.controller.photo.PhotoGridController;

public class ChangePasscodeFragment extends PasscodeFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    @Override
    protected LockScreenController createController() {
        // getView() is set here because the base class calls createController from onViewCreated,
        // after this layout has been inflated.
        return new PhotoGridController(getView());
    }
}
