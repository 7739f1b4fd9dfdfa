/*
 * A base activity that gives subclasses a main-looper handler and the global view model. It also
 * creates the settings view model and a loading popup lazily, and hands out DAOs from the shared
 * AppDatabase. Floating-window support reads windowIsFloating from the theme. A subclass calls
 * setupFloatingWindow when that is true, as EditFeedActivity does before super.onCreate, and may
 * override getFloatingWindowHeight.
 */
package com.nononsenseapps.feeder.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.nononsenseapps.feeder.db.room.AppDatabase;
import com.nononsenseapps.feeder.db.room.FeedDao;
import com.nononsenseapps.feeder.db.room.FeedItemDao;
import com.nononsenseapps.feeder.db.room.FeedItemFeatureDao;
import com.nononsenseapps.feeder.model.GlobalViewModel;
import com.nononsenseapps.feeder.model.GlobalViewModelKt;
import com.nononsenseapps.feeder.ui.setting.SettingsViewModel;
import com.nononsenseapps.feeder.ui.setting.SettingsViewModelKt;

/** Base of the app's activities: view models, DAOs, a main-thread handler, a loading popup, floating windows. */
public abstract class CoroutineScopedActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SettingsViewModel settingsViewModel;
    private LoadingPopupView loadingPop;

    public Handler getHandler() {
        return handler;
    }

    public SettingsViewModel getSettingsViewModel() {
        // Created on first request and reused for the rest of the activity's life.
        if (settingsViewModel == null) settingsViewModel = SettingsViewModelKt.getSettingsViewModel(this);
        return settingsViewModel;
    }

    public GlobalViewModel getGlobalViewModel() {
        // Not cached here; each call asks the helper again.
        return GlobalViewModelKt.getGlobalViewModel(this);
    }

    public FeedDao getFeedDao() {
        return AppDatabase.getInstance(this).feedDao();
    }

    public FeedItemDao getFeedItemDao() {
        return AppDatabase.getInstance(this).feedItemDao();
    }

    public FeedItemFeatureDao getFeedItemFeatureDao() {
        return AppDatabase.getInstance(this).feedItemFeatureDao();
    }

    public LoadingPopupView getLoadingPop() {
        // Built once per activity; later calls return the same popup, so showing and dismissing
        // act on one instance.
        if (loadingPop == null) loadingPop = new XPopup.Builder(this).asLoading();
        return loadingPop;
    }

    /** true when the theme makes this activity a floating window */
    public boolean shouldBeFloatingWindow() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowIsFloating, value, true);
        // windowIsFloating is a boolean attribute, so any nonzero data means true.
        return value.data != 0;
    }

    public int getFloatingWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setupFloatingWindow() {
        // Dims the content behind by half and sets the width to 90% of the screen width; e.g. a
        // 1080 px wide screen gives 972 px.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        // Height defaults to wrap content; subclasses override getFloatingWindowHeight to change
        // it.
        params.height = getFloatingWindowHeight();
        getWindow().setAttributes(params);
    }
}
