package com.pritera.lockscreen.photo.image;

import android.content.Context;
import android.os.AsyncTask;

import com.aes.aesadsnetwork.PromotedApps;
import com.aes.aesadsnetwork.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app promoted on the home screen: the first one the ad network promotes. The listener
 * is not called when there is none.
 */
public class PromoLoader extends AsyncTask<Void, Void, AppModel> {

    public interface Listener {
        void onLoaded(AppModel app);
    }

    private Listener listener;

    /**
     * The promoted apps come from the ad network, so the context is not needed to find them.
     */
    public PromoLoader(Context context) {
    }

    public PromoLoader setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected AppModel doInBackground(Void... params) {
        // A copy, since the list is not read on the thread that fills it.
        List<AppModel> apps = new ArrayList<AppModel>(PromotedApps.APPS);
        return apps.isEmpty() ? null : apps.get(0);
    }

    @Override
    protected void onPostExecute(AppModel app) {
        if (app != null && listener != null) {
            listener.onLoaded(app);
        }
    }
}
