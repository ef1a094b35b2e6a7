/*
 * Reads Craft records from whichever database is current and exposes them as observable
 * collections, and turns Craft sync events into property changes. The constructor stores its
 * dependencies and injects the Lazy CraftManViewmodel through the application controller. It then
 * registers a sync listener that posts KEY_CRAFT_UPDATED through a Handler. getFilterableCrafts
 * asks CraftManViewmodel for the craftmen of an establishment, loads the crafts with their ids
 * ordered by position, and puts a generated "all" craft in front.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.CraftMan;
import be.garmevik.cru.data.models.Establishment;

import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.data.observable.CursorCollection;
import com.obravia.android.core.data.observable.ObservableCollection;
import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.query.QueryBuilder;
import com.obravia.android.core.data.orm.util.Order;
import com.obravia.android.core.data.orm.util.OrderBy;
import com.obravia.android.core.data.orm.util.filter.IFilter;
import com.obravia.android.core.data.orm.util.filter.InFilter;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CraftViewmodel extends BaseViewModel {

  /**
   * Property key fired after Craft data has been synced.
   */
  public static final String KEY_CRAFT_UPDATED = "craft_updated";
  @Inject
  protected Lazy<CraftManViewmodel> mCraftManViewmodel;
  protected Sparky mSparky;
  private SwitchableDataBaseManager mDbManager;
  /**
   * Built in the constructor, so it belongs to the constructing thread's Looper; constructing on a
   * thread without a Looper makes new Handler() throw.
   */
  private Handler mHandler;
  private Context mContext;

  public CraftViewmodel(@NonNull Context context, @NonNull Sparky sparky,
                        SwitchableDataBaseManager dbManager) { this.mSparky = sparky; this.mDbManager = dbManager;
    this.mHandler = new Handler();
    this.mContext = context;
    ((ApplicationController) mContext.getApplicationContext()).inject(this);
    init();
  }

  private void init() {
    mSparky.addSyncListener(Craft.class, new SyncListener() {
      @Override
      public void onDataUpdated() {
        // Posting moves the notification onto the handler's thread, so observers hear of updates
        // on the thread that created this viewmodel.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            firePropertyChanged(KEY_CRAFT_UPDATED, null);
          }
        });
      }
    });
  }

  @Nullable
  public Craft getCraftById(int id) {
    // The repository is taken from the current database on every call, so a database switch takes
    // effect on the next lookup; an int id of 7 is looked up as "7".
    BaseRepository<Craft> mCraftRepo = mDbManager.getCurrentDataBaseManager().getRepository(Craft.class);
    return mCraftRepo.findById(String.valueOf(id));
  }

  @Nullable
  public Craft getCraftById(String id) {
    BaseRepository<Craft> mCraftRepo = mDbManager.getCurrentDataBaseManager().getRepository(Craft.class);
    return mCraftRepo.findById(id);
  }

  @NonNull
  public ObservableCollection<Craft> getAllCrafts() {
    QueryBuilder builder = mDbManager.getCurrentDataBaseManager().getRepository(Craft.class).startQuery();
    // Sorts all crafts by name, descending.
    builder.setOrderBys(new OrderBy[]{OrderBy.create("name", Order.DESC)});
    // The collection is backed directly by the query cursor instead of a copied list.
    return new CursorCollection<Craft>(mDbManager.getCurrentDataBaseManager().getRepository(Craft.class),
        mDbManager.getCurrentDataBaseManager().getRepository(Craft.class).query(builder).getCursor());

  }

  @NonNull
  public ObservableCollection<Craft> getFilterableCrafts(@NonNull Establishment establishment) {
    // Collect the craft ids of the craftmen working at this establishment
    List<CraftMan> craftMen = mCraftManViewmodel.get().getCraftmanForEstablishment(establishment);
    QueryBuilder builder = mDbManager.getCurrentDataBaseManager().getRepository(Craft.class).startQuery();
    // Each craftman adds one id, so two craftmen sharing craft 3 put "3" in the list twice.
    List<String> craftIds = new ArrayList<>(craftMen.size());
    for (CraftMan craftMan : craftMen) {
      craftIds.add(String.valueOf(craftMan.getCraftId()));
    }
    IFilter craftIdFilter = new InFilter("_id", craftIds);
    builder.setWhereFilter(craftIdFilter);
    builder.setOrderBys(new OrderBy[]{OrderBy.create("position", Order.ASC)});
    List<Craft> dbCrafts = (List<Craft>) mDbManager.getCurrentDataBaseManager().getRepository(Craft.class).getObjectListFromCursor(
        mDbManager.getCurrentDataBaseManager().getRepository(Craft.class).query(builder).getCursor(), true);
    // The generated craft always sits at index 0; craftmen with crafts 3 and 5 give [general (-1),
    // then crafts 3 and 5 in position order].
    dbCrafts.add(0, generateGeneralCraft());
    return new ArrayListObservable<>(dbCrafts);
  }

  @NonNull
  public Craft generateGeneralCraft() {
    Craft output = new Craft();
    // The id -1 set here is how the generated entry is told apart from crafts loaded from the
    // database.
    output.setId(-1);
    output.setName(mContext.getString(R.string.home_view_crafts_all));
    output.setIcon(mContext.getString(R.string.svg_default_chef_hat));
    return output;
  }
}
