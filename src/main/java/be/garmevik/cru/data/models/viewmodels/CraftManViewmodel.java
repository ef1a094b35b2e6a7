/*
 * Reads CraftMan rows from the current database, filtered by establishment and/or craft id, and
 * attaches each one's Craft through CraftViewmodel. A Sparky sync listener for CraftMan posts
 * KEY_CRAFTMEN_UPDATED through a Handler bound to the constructing thread. The list lookup drops
 * rows whose craft cannot be found. The single lookups return the first row even when its craft is
 * null. Every query opens a cursor that the method closes itself.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.database.Cursor;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.Establishment;

import com.obravia.android.core.data.observable.CursorCollection;
import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.query.QueryBuilder;
import com.obravia.android.core.data.orm.util.filter.AndFilter;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.core.data.orm.util.filter.IFilter;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

import java.util.ArrayList;
import java.util.List;

public class CraftManViewmodel extends BaseViewModel {

    public static final String KEY_CRAFTMEN_UPDATED = "craftmen_updated";

    private SwitchableDataBaseManager mDbManager;
    private CraftViewmodel mCraftViewmodel;
    protected Sparky mSparky;
    /**
     * Bound to the Looper of the thread that runs the constructor; the update notifications are
     * delivered there.
     */
    private Handler mHandler;

    public CraftManViewmodel(@NonNull Sparky sparky, SwitchableDataBaseManager dbManager, CraftViewmodel craftViewmodel) {
        mSparky = sparky;
        mDbManager = dbManager;
        mCraftViewmodel = craftViewmodel;
        mHandler = new Handler();
        init();
    }

    private void init(){

        mSparky.addSyncListener(CraftMan.class, new SyncListener() {
            @Override
            public void onDataUpdated() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        firePropertyChanged(KEY_CRAFTMEN_UPDATED, null);
                    }
                });
            }
        });

    }

    @NonNull
    public List<CraftMan> getCraftmanForEstablishment(@NonNull Establishment establishment) {
        BaseRepository<CraftMan> mCraftmanRepo = mDbManager.getCurrentDataBaseManager().getRepository(CraftMan.class);

        CursorCollection<CraftMan> craftManCursorCollection = new CursorCollection<>(mCraftmanRepo, mCraftmanRepo.makeQuery(mCraftmanRepo.startQuery().setWhereFilter(new EqualsFilter(CraftMan.COLUMN_ESTABLISHMENT_ID_NAME, new String[] {establishment.getId()}))));
        ArrayList<CraftMan> output = new ArrayList<>(craftManCursorCollection.size());
        for (CraftMan craftMan: craftManCursorCollection){
            Craft craft = mCraftViewmodel.getCraftById(craftMan.getCraftId());
            if (craft != null){
                craftMan.setCraft(craft);
                output.add(craftMan);
            }
        }
        // Closes the cursor after the loop. The returned objects are plain copies, so they stay
        // valid afterwards.
        craftManCursorCollection.close();

        return output;
    }

    @Nullable
    public CraftMan getCraftManForCraftId(@NonNull String establishmentId, @NonNull String craftId){
        BaseRepository<CraftMan> mCraftmanRepo = mDbManager.getCurrentDataBaseManager().getRepository(CraftMan.class);

        QueryBuilder builder = mCraftmanRepo.startQuery();
        IFilter establishmentFilter = new EqualsFilter(CraftMan.COLUMN_ESTABLISHMENT_ID_NAME,new String[] {establishmentId} );
        IFilter craftFilter = new EqualsFilter(CraftMan.COLUMN_CRAFT_ID, new String[]{craftId});
        IFilter totalFilter = new AndFilter(establishmentFilter, craftFilter);
        builder.setWhereFilter(totalFilter);
        Cursor c = mCraftmanRepo.makeQuery(builder);

        try {
            if(c.moveToFirst()){
                CraftMan objectFromCursor = mCraftmanRepo.getObjectFromCursor(c);
                if (objectFromCursor != null) {
                    objectFromCursor.setCraft(mCraftViewmodel.getCraftById(objectFromCursor.getCraftId()));
                    return objectFromCursor;
                }
            }
        } finally {
            c.close();
        }
        return null;
    }

    @Nullable
    public CraftMan getCraftManForCraftId(@NonNull String craftId){
        BaseRepository<CraftMan> mCraftmanRepo = mDbManager.getCurrentDataBaseManager().getRepository(CraftMan.class);

        QueryBuilder builder = mCraftmanRepo.startQuery();
        IFilter craftFilter = new EqualsFilter(CraftMan.COLUMN_CRAFT_ID, new String[]{craftId});
        builder.setWhereFilter(craftFilter);
        Cursor c = mCraftmanRepo.makeQuery(builder);

        try {
            if(c.moveToFirst()){
                CraftMan objectFromCursor = mCraftmanRepo.getObjectFromCursor(c);
                if (objectFromCursor != null) {
                    objectFromCursor.setCraft(mCraftViewmodel.getCraftById(objectFromCursor.getCraftId()));
                    return objectFromCursor;
                }
            }
        } finally {
            c.close();
        }
        return null;
    }

}
