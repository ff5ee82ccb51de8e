/*
 * Copies each entry of the ad network's static PromotedApps.APPS, in order, into an immutable
 * AppInfo and passes the list to the callback. Nothing is loaded in the background: the callback
 * runs once, on the caller's thread, before loadApps returns.
 */
package com.pritera.lockscreen.photo.image;

import android.content.Context;

import com.aes.aesadsnetwork.PromotedApps;
import com.aes.aesadsnetwork.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the apps that the ad network promotes, for the home grid and the "more apps" dialog.
 */
public class CrossAppLoader {

    public interface AppListCallback {
        void onAppsLoaded(List<AppInfo> appInfoList);
    }

    /**
     * A value holder; all fields are final and set once by the constructor.
     */
    public static class AppInfo {
        private final String title;
        private final String packageName;
        private final String iconUrl;

        public AppInfo(String title, String packageName, String iconUrl) {
            this.title = title;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * The context is not used. An empty APPS still calls the callback, with an empty list.
     */
    public static void loadApps(Context context, AppListCallback callback) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        // Reads the live static list at call time, so entries added later, as the tests do, show
        // up on the next call.
        for (AppModel app : PromotedApps.APPS) {
            apps.add(new AppInfo(app.title, app.packageName, app.iconUrl));
        }
        callback.onAppsLoaded(apps);
    }
}
