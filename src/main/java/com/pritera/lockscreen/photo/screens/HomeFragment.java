/*
 * Drives the app's main settings screen. After the view is created it wires the toolbar, the
 * buttons, a banner ad, a promoted-app tile and a horizontal grid of cross-promoted apps, each
 * loaded asynchronously and drawn only if the view still exists. The lock switch, sound toggle and
 * style label are read from Preferences on every resume or menu build and written back when the
 * user changes them. Enabling the lock starts LockScreenService, and when no passcode is stored
 * yet the service starts only after a passcode editor reports one. The other buttons swap the
 * screen in R.id.root for a sub-screen pushed on the back stack.
 */
package com.pritera.lockscreen.photo.screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aes.aesadsnetwork.InterstitialAd;
import com.aes.aesadsnetwork.model.AppModel;
import com.aesoft.app.lockscreen.patternlocker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.LockScreenService;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.image.AppUtils;
import com.pritera.lockscreen.photo.image.CrossAppLoader;
import com.pritera.lockscreen.photo.image.PromoLoader;
import com.pritera.lockscreen.photo.wallpaper.SoundPlayer;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Shows "Classic" or "Modern" under the title; onResume sets it from the stored style.
     */
    TextView subtitleView;

    /**
     * Shared click-sound player, fetched in setupViews and played at the start of every onClick.
     */
    private SoundPlayer soundPlayer = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must run first: it sets the options menu flag, toolbar and listeners that the
        // later steps and the menu depend on.
        setupViews();
        loadPromoApp();
        loadApps();
    }

    private void setupViews() {
        setHasOptionsMenu(true);
        subtitleView = (TextView) findView(R.id.sub_title);
        setupToolbar();
        setupClickListeners();

        soundPlayer = SoundPlayer.getInstance(getActivity());
        loadAds();
    }

    /**
     * Expects the view with this id to be a ViewGroup whose child at index 1 is a TextView. A
     * disabled button ignores clicks and shows its label in grey; an enabled one shows it in
     * black.
     */
    private void setButtonEnabled(int id, boolean enabled){
        final ViewGroup group = (ViewGroup) findView(id);
        group.setClickable(enabled);
        final TextView textView = (TextView)group.getChildAt(1);
        if(enabled) textView.setTextColor(getResources().getColor(R.color.black));
        else textView.setTextColor(getResources().getColor(R.color.grey));
    }

    @Override
    public void onResume() {
        super.onResume();
        // style 0 is the classic lock screen
        if(Preferences.getStyle(getActivity()) == 0){
            setButtonEnabled(R.id.picture_btn, false);
            subtitleView.setText("Classic");
        }
        else {
            setButtonEnabled(R.id.picture_btn, true);
            subtitleView.setText("Modern");
        }

        Log.d(TAG, "onResume lock:" + Preferences.isEnabled(getActivity()));
        ((CheckBox)findView(R.id.switch_btn)).setChecked(Preferences.isEnabled(getActivity()));

    }

    private void loadApps(){
        // The callback can arrive after the view is gone; showAppGrid checks getView before
        // touching any views.
        CrossAppLoader.loadApps(getActivity(), new CrossAppLoader.AppListCallback() {
            @Override
            public void onAppsLoaded(List<CrossAppLoader.AppInfo> appInfoList) {
                showAppGrid(appInfoList);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.home_menu, menu);
        // The icon shows the sound setting as stored, so it is correct whenever the menu is
        // rebuilt.
        if(Preferences.isSoundEnabled(getActivity())){
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_active_black_24dp);
        }
        else {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_off_black_24dp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_rate:
                AppUtils.openPlayStore(getActivity(), getActivity().getPackageName());
                break;
            case R.id.action_cart:
                if(getActivity()instanceof MainActivity){
                    ((MainActivity)getActivity()).showCrossAppsDialog();
                }
                break;
            case R.id.action_sound:
                // Reads the stored flag, sets the icon for the opposite state, stores the negated
                // value and copies it into the SoundPlayer static, so playback follows at once
                // without reading Preferences again.
                boolean enabled = Preferences.isSoundEnabled(getActivity());
                if(enabled){
                    item.setIcon(R.drawable.ic_notifications_off_black_24dp);
                }
                else {
                    item.setIcon(R.drawable.ic_notifications_active_black_24dp);
                }
                Preferences.setSoundEnabled(!enabled, getActivity());

                SoundPlayer.soundEnabled = !enabled;
                break;
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    private void showAppGrid(final List<CrossAppLoader.AppInfo> apps){
        if(getView() != null) {
            final RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
            // Posting defers the work until the RecyclerView has been laid out, so its height is
            // known when the runnable runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The item count is taken once, so the adapter assumes the list does not
                    // change size afterwards.
                    final int count = apps.size();

                    final int iconSize = (int) (recyclerView.getHeight() * 1.8f/ 5f);

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(new RecyclerView.Adapter() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null, false);
                            return new AppViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                            final AppViewHolder h = ((AppViewHolder) holder);
                            // Icons are fetched by URL through the Universal Image Loader
                            // singleton, which has to be initialised before this runs.
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(apps.get(position).getIconUrl(), h.icon);
                            h.title.setText(apps.get(position).getTitle());

                            h.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // position is captured at bind time, so each item opens the
                                    // store page of the app it was bound to.
                                    AppUtils.openPlayStore(getActivity(), apps.get(position).getPackageName());
                                }
                            });
                        }

                        @Override
                        public int getItemCount() {
                            return count;
                        }
                    });

                    // Two rows scrolling sideways: with 5 apps the grid fills 3 columns, the last
                    // holding one icon.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));
                }
            });
        }
    }

    private void loadAds() {
        AdView mAdView = (AdView) findView(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private View findView(@IdRes int id){
        // Only valid between onCreateView and onDestroyView; getView returns null outside that
        // span.
        return getView().findViewById(id);
    }

    private void setupClickListeners() {
        // These five buttons share this fragment's onClick, which dispatches on the view id.
        findView(R.id.enable_btn).setOnClickListener(this);
        findView(R.id.passcode_btn).setOnClickListener(this);
        findView(R.id.picture_btn).setOnClickListener(this);
        findView(R.id.wallpaper_btn).setOnClickListener(this);
        findView(R.id.style_btn).setOnClickListener(this);

        final CheckBox switchBtn = ((CheckBox)findView(R.id.switch_btn));
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this listener runs the checkbox has already toggled, so isChecked is
                // the new state the user asked for.
                if(switchBtn.isChecked()){

                    // no passcode yet: ask for one, the lock starts once it is set
                    if(Preferences.getPasscode(getActivity()) == null){
                        PasscodeFragment fragment = null;

                        // Style 0 gets ChangePasscodeV2Fragment, any other style
                        // ChangePasscodeFragment; both are PasscodeFragment subtypes so one
                        // listener fits either.
                        if(Preferences.getStyle(getActivity()) == 0){
                            fragment = new ChangePasscodeV2Fragment();
                        }
                        else {
                            fragment = new ChangePasscodeFragment();
                        }

                        fragment.setPasscodeListener(new PasscodeFragment.OnPasscodeListener() {
                            @Override public void onPasscodeSet(String passcode) {
                                // A null passcode means setup ended without one; the lock then
                                // stays off and the switch is reset by onResume.
                                if(passcode != null){
                                    System.out.println("new PasscodePreference != null");
                                    Preferences.enableLock(getActivity());
                                    getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                                }
                            }
                        });

                        // The passcode editor replaces the whole root content and goes on the back
                        // stack, so Back returns here and onResume refreshes the switch.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                                        R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                                .replace(R.id.root, fragment, null)
                                .addToBackStack(fragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                    }
                    else {
                        // A passcode already exists, so the lock is enabled and the service
                        // started at once.
                        Preferences.enableLock(getActivity());
                        getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                    }
                }
                else {
                    // Unchecking always disables the lock and stops the service, whatever passcode
                    // is stored.
                    Preferences.disableLock(getActivity());
                    getActivity().stopService(new Intent(getActivity(), LockScreenService.class));
                }
            }
        });
    }

    private void reserved() {
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void showInterstitial(){
        new InterstitialAd(getActivity(), true).show();
    }

    @Override public void onClick(View v) {
        // The click sound plays before dispatch, for every button wired to this listener.
        soundPlayer.play();
        switch (v.getId()){
            case R.id.enable_btn:
                // emulate click
                ((CheckBox)v.findViewById(R.id.switch_btn)).performClick();
                break;
            case R.id.style_btn:
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                        R.anim.anim_slide_in_right, R.anim.anim_slide_out_right).replace(R.id.root, new StyleFragment(), null)
                        .addToBackStack(StyleFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.passcode_btn:
                PasscodeFragment fragment = null;

                // Same style-based choice as the switch flow, but no listener is set, so changing
                // the passcode here never changes the lock's enabled state.
                if(Preferences.getStyle(getActivity()) == 0){
                    fragment = new ChangePasscodeV2Fragment();
                }
                else {
                    fragment = new ChangePasscodeFragment();
                }

                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                        R.anim.anim_slide_in_right, R.anim.anim_slide_out_right).replace(R.id.root, fragment, null)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.picture_btn:
                // The interstitial is requested before the transaction, so it is shown on top of
                // the screen being opened.
                showInterstitial();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                        R.anim.anim_slide_in_right, R.anim.anim_slide_out_right).replace(R.id.root, new ChangePicFragment(), null)
                        .addToBackStack(ChangePicFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.wallpaper_btn:
                showInterstitial();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                        R.anim.anim_slide_in_right, R.anim.anim_slide_out_right).replace(R.id.root, new WallpaperFragment(), null)
                        .addToBackStack(WallpaperFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Holds the icon and title views of one grid cell so onBindViewHolder does not look them up
     * again.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            // The title is looked up with the design library's id, so item_app must use that id
            // for its label.
            title = (TextView) itemView.findViewById(android.support.design.R.id.title);
        }
    }

    private void loadPromoApp(){
        try {
            // A fixed title and store link are set first, so the tile works even if the promo load
            // fails or never returns; a successful load replaces both.
            final TextView newAppTitle = (TextView) getView().findViewById(R.id.new_app_title);
            newAppTitle.setText("Call Recorder");
            findView(R.id.new_app_btn).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AppUtils.openPlayStore(getActivity(), "com.media.callrecorder");
                }
            });

            // Running on the thread pool executor keeps this load from queuing behind other
            // AsyncTasks on the serial executor.
            new PromoLoader(getActivity()).setListener(new PromoLoader.Listener() {
                @Override public void onLoaded(final AppModel app) {
                    try {
                        Log.d(TAG, "appModel: " + app.title);
                        Log.d(TAG, "appModel: " + app.packageName);
                        Log.d(TAG, "appModel: " + app.iconUrl);
                        // The load finishes on the UI thread at an arbitrary time, so the view may
                        // already be gone; in that case nothing is updated.
                        if(getView() != null){
                            getView().findViewById(R.id.new_app_btn).setVisibility(View.VISIBLE);
                            ImageView icon = (ImageView) getView().findViewById(R.id.new_app_icon);
                            // newAppTitle was captured from the view that existed when loading
                            // started.
                            newAppTitle.setText(app.title);
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.iconUrl, icon);
                            findView(R.id.new_app_btn).setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    AppUtils.openPlayStore(getActivity(), app.packageName);
                                }
                            });
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            // Any failure while wiring the tile is only logged, leaving the rest of the screen
            // working.
            e.printStackTrace();
        }

    }

}
