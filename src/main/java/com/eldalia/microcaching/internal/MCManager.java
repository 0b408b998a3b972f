/*
 * Creates one MCConfig, MCDatabase and MCCacheTable per manager and passes the same instances to
 * every collector, query, updater, reporter and computer it hands out, so they all share one
 * preference store and database. It registers itself with VersionManager as "microcaching" at
 * version code 10000, and its upgrade hook does nothing.
 */
package com.eldalia.microcaching.internal;

import android.content.Context;

import com.eldalia.common.VersionManager;
import com.eldalia.microcaching.ConfigurationUpdater;
import com.eldalia.microcaching.DownloadDataCollector;
import com.eldalia.microcaching.Query;
import com.eldalia.microcaching.RecordComputer;
import com.eldalia.microcaching.RecordReporter;

public final class MCManager implements VersionManager.VersionableComponent {

    public MCManager(Context context) {
        mContext = context;
        // Building MCConfig reads and may write preferences on the calling thread, loading
        // defaults and running migrations.
        mConfig = new MCConfig(context);
        mDatabase = new MCDatabase(context);
        mCacheTable = new MCCacheTable(context);

        // Registration comes after every field is assigned, so VersionManager sees a fully built
        // component.
        VersionManager.getInstance().init(context).registerComponent(this);
    }

    /**
     * Reads the stored id: 0 from the defaults written on first construction, and the response's
     * config id after setNewConfig.
     */
    public int getCurrentConfigurationId() {
        return mConfig.getInt("id", 0);
    }

    public DownloadDataCollector newCollector() {
        return new DownloadDataCollectorImpl(mContext, mConfig, mDatabase);
    }

    public Query newQuery() {
        return new QueryImpl(mConfig, mCacheTable, mDatabase);
    }

    public ConfigurationUpdater newConfigurationUpdater() {
        return new ConfigurationUpdaterImpl(mConfig);
    }

    public RecordReporter newRecordReporter() {
        return new RecordReporterImpl(mConfig, mDatabase);
    }

    public RecordComputer newRecordComputer() {
        return new RecordComputerImpl(mConfig, mDatabase, mCacheTable);
    }

    // VERSION
    public @Override int getVersionCode() {
        return 10000;
    }

    public @Override String getName() {
        return "microcaching";
    }

    public @Override void onUpgrade(int prev, int next) {}

    private final MCConfig mConfig;
    private final MCDatabase mDatabase;
    private final MCCacheTable mCacheTable;
    private final Context mContext;
}
