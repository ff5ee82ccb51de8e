/*
 * Lets the user pick the lock screen style with a radio group that shows the stored value and
 * writes every change straight to Preferences. LockScreenActivity reads the style on its next
 * creation. The toolbar's back arrow goes the same way as the system Back key.
 */
package com.pritera.lockscreen.photo.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.Preferences;

/**
 * Chooses the lock screen style: 0 Classic (blurred wallpaper) or 1 Modern (photo cells).
 */
public class StyleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.style_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView, because getView() is only set once onCreateView
        // has returned.
        setupToolbar();

        RadioGroup group = (RadioGroup) getView().findViewById(R.id.style_group);
        // The stored style is checked before the listener is attached, so this first check does
        // not write it back.
        group.check(Preferences.getStyle(getActivity()) == 0 ? R.id.style_classic : R.id.style_modern);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than style_classic stores 1, Modern.
                Preferences.setStyle(checkedId == R.id.style_classic ? 0 : 1, getActivity());
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.style);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the arrow through the activity's own Back handling, as the hardware key
                // would.
                getActivity().onBackPressed();
            }
        });
    }
}
