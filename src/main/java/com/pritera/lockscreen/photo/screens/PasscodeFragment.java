/*
 * Base screen for setting or changing the unlock pattern in up to three steps: verify the stored
 * pattern if there is one, enter a new one, then confirm it. Subclasses supply the layout and a
 * LockScreenController. The controller reports each finished pattern as matching or not matching
 * the pattern given to setCorrectPattern, and onPatternComplete moves from step to step by
 * changing that pattern. When the confirmation matches, the pattern is saved to Preferences, the
 * fragment pops itself and the optional listener gets the new pattern. onDestroy sends null to a
 * listener that is still attached.
 */
package com.pritera.lockscreen.photo.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritera.lockscreen.photo.controller.LockScreenController;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.image.AppUtils;

import locker.android.lockpattern.widget.LockPatternView;

public abstract class PasscodeFragment extends Fragment {

    /**
     * These step values drive both onPatternComplete and the title text.
     */
    protected static final int STEP_VERIFY = 1;
    protected static final int STEP_ENTER = 2;
    protected static final int STEP_CONFIRM = 3;

    protected LockScreenController controller;
    protected int step;
    private TextView titleView;
    /**
     * Cleared after a successful save, so onDestroy reports null only when no new pattern was
     * stored.
     */
    protected OnPasscodeListener passcodeListener;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createController is called here, once the subclass layout exists, because the
        // controllers are built from getView().
        controller = createController();

        setupToolbar();
        // The title id comes from the design support library R imported above, while the other
        // resources use the app's R by its full name.
        titleView = (TextView) getView().findViewById(R.id.title);

        controller.setListener(new LockScreenController.ResultListener() {
            @Override
            public void onUnlocked(LockPatternView view) {
                // Both callbacks turn the drawn pattern into a string and say whether it matched
                // the controller's correct pattern.
                String pass = locker.android.lockpattern.widget.LockPatternUtils.patternToString(view.getPattern());
                onPatternComplete(pass, true);
            }

            @Override
            public void onFailed(LockPatternView view) {
                String pass = locker.android.lockpattern.widget.LockPatternUtils.patternToString(view.getPattern());
                onPatternComplete(pass, false);
            }
        });

        // With no stored passcode the flow starts at entering a new pattern and skips
        // verification. Otherwise the stored pattern becomes the target to verify.
        if (Preferences.getPasscode(getActivity()) == null) {
            step = STEP_ENTER;
        } else {
            step = STEP_VERIFY;
            controller.setCorrectPattern(Preferences.getPasscode(getActivity()));
        }

        updateTitle();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        if (passcodeListener != null) {
            passcodeListener.onPasscodeSet(null);
        }

        if (controller != null) {
            controller.release();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(com.aesoft.app.lockscreen.patternlocker.R.id.toolbar);

        toolbar.setTitle(com.aesoft.app.lockscreen.patternlocker.R.string.set_passwd);
        toolbar.setNavigationIcon(com.aesoft.app.lockscreen.patternlocker.R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    protected abstract LockScreenController createController();

    protected void onPatternComplete(String pass, boolean matched) {
        // Any mismatch vibrates twice, whatever the current step.
        if (!matched) {
            AppUtils.vibrateTwice(getActivity());
        }
        switch (step) {
            case STEP_VERIFY:
                if (matched) {
                    setStep(STEP_ENTER);
                    // The old pattern is dropped from the controller before the new pattern is
                    // drawn.
                    controller.setCorrectPattern(null);
                } else {
                    AppUtils.showToast(getActivity(), com.aesoft.app.lockscreen.patternlocker.R.string.error_old_passcode);
                }

                break;

            case STEP_ENTER:
                // STEP_ENTER ignores matched. Whatever is drawn becomes the pattern the confirm
                // step must match.
                controller.setCorrectPattern(pass);
                setStep(STEP_CONFIRM);
                break;

            case STEP_CONFIRM:
                if (matched) {
                    // The pattern is saved only after the confirmation matches; popBackStack then
                    // returns to the previous screen.
                    Preferences.setPasscode(pass, getActivity());
                    getFragmentManager().popBackStack();
                    if (passcodeListener != null) {
                        passcodeListener.onPasscodeSet(pass);
                        passcodeListener = null;
                    }
                } else {
                    AppUtils.showToast(getActivity(), com.aesoft.app.lockscreen.patternlocker.R.string.error_new_passcode_not_match);
                    // A mismatch goes back to entering the new pattern. The controller keeps the
                    // first drawing as its target until the next entry replaces it.
                    setStep(STEP_ENTER);
                }
                break;
        }
    }


    /**
     * Changing the step always refreshes the title, so the two stay in step.
     */
    protected void setStep(int nextStep) {
        this.step = nextStep;
        updateTitle();
    }

    /**
     * Needs titleView, so it works only after onViewCreated has looked that view up.
     */
    protected void updateTitle() {
        switch (step) {
            case STEP_VERIFY:
                titleView.setText(com.aesoft.app.lockscreen.patternlocker.R.string.text_07);
                break;
            case STEP_ENTER:
                titleView.setText(com.aesoft.app.lockscreen.patternlocker.R.string.text_05);
                break;
            case STEP_CONFIRM:
                titleView.setText(com.aesoft.app.lockscreen.patternlocker.R.string.text_06);
                break;
        }
    }

    public void setPasscodeListener(OnPasscodeListener listener) {
        passcodeListener = listener;
    }

    public interface OnPasscodeListener {
        void onPasscodeSet(String passcode);
    }
}
