/*
 * Hosts the app's screens in R.id.root and puts HomeFragment there on the first creation.
 * showCrossAppsDialog turns CrossAppLoader's list into a dialog of titles, and a tap hands the
 * chosen app's package to AppUtils.openPlayStore. The title array and the app list share indexes,
 * so the tapped row picks the matching package.
 */
package com.pritera.lockscreen.photo.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.image.AppUtils;
import com.pritera.lockscreen.photo.image.CrossAppLoader;
import com.pritera.lockscreen.photo.screens.HomeFragment;

import java.util.List;

/**
 * Launcher activity: holds the app's screens in R.id.root, starting with the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreate the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            // replace() rather than add(), so nothing else is left in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.root, new HomeFragment()).commit();
        }
    }

    /**
     * Lists the promoted apps by title; a tap opens that app's store page.
     */
    public void showCrossAppsDialog() {
        // loadApps calls back before it returns, so the dialog is shown during this call; an empty
        // list gives a dialog with only its title.
        CrossAppLoader.loadApps(this, new CrossAppLoader.AppListCallback() {
            @Override
            public void onAppsLoaded(final List<CrossAppLoader.AppInfo> appInfoList) {
                // titles[i] matches appInfoList.get(i); the click handler relies on this to turn
                // "which" back into an app.
                String[] titles = new String[appInfoList.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = appInfoList.get(i).getTitle();
                }
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.more_apps)
                        .setItems(titles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.openPlayStore(MainActivity.this, appInfoList.get(which).getPackageName());
                            }
                        }).show();
            }
        });
    }
}
