/*
 * Reads and writes establishment spaces and user spaces in the current database. The constructor
 * registers a sync listener for EstablishmentSpace only, which fires KEY_SPACE_UPDATED on the main
 * thread; UserSpace syncs trigger nothing here. Both find methods build an equals filter, limit
 * the query to one row, take single() and cast it to ISpace. The save methods call addOrUpdate for
 * each array element, and the delete methods clear one table or both.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.spaces.EstablishmentSpace;
import be.garmevik.cru.data.models.spaces.ISpace;
import be.garmevik.cru.data.models.spaces.UserSpace;

import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.util.filter.AndFilter;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.core.data.orm.util.filter.IFilter;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

public class SpaceViewmodel extends BaseViewModel {

  public static final String KEY_SPACE_UPDATED = "spaceUpdated";
  private SwitchableDataBaseManager mDbManager;
  private Sparky mSparky;

  public SpaceViewmodel(SwitchableDataBaseManager dbManager, Sparky sparky) {
    this.mDbManager = dbManager;
    this.mSparky = sparky;
    loadListeners();
  }

  private void loadListeners() {
    mSparky.addSyncListener(EstablishmentSpace.class, new SyncListener() {
      @Override
      public void onDataUpdated() {
        onSpacesUpdated();
      }
    });
  }

  private void onSpacesUpdated() {
    // Fired on the main thread no matter which thread the sync callback runs on.
    firePropertyChangedOnMain(KEY_SPACE_UPDATED, null);
  }

  @Nullable
  public ISpace findSpaceForEstablishment(@NonNull Establishment establishment) {
    // Matches the establishmentId column against the given establishment's id.
    IFilter craftManFilter = new EqualsFilter("establishmentId", new String[]{establishment.getId()});
    BaseRepository<EstablishmentSpace> mEstablishmentSpaceRepo =
        mDbManager.getCurrentDataBaseManager().getRepository(EstablishmentSpace.class);
    // The limit of 1 means an establishment with several stored spaces still yields one; the
    // method is marked nullable when no row matches.
    return (ISpace) mEstablishmentSpaceRepo.query(mEstablishmentSpaceRepo.startQuery()
        .setWhereFilter(craftManFilter).setLimit(1)).single();
  }

  @Nullable
  public ISpace findSpaceForUser(@NonNull String userId) {
    // String.valueOf leaves a string unchanged but turns a null userId into the text "null".
    IFilter craftManFilter = new EqualsFilter("userId", new String[]{String.valueOf(userId)});
    // Wraps the single equals filter in an AndFilter.
    IFilter totalFilter = new AndFilter(craftManFilter);
    BaseRepository<UserSpace> mUserSpaceRepo =
        mDbManager.getCurrentDataBaseManager().getRepository(UserSpace.class);
    return (ISpace) mUserSpaceRepo.query(mUserSpaceRepo.startQuery()
        .setWhereFilter(totalFilter).setLimit(1)).single();
  }

  public void saveEstablishmentSpaces(@NonNull EstablishmentSpace[] spaces) {
    BaseRepository<EstablishmentSpace> mEstablishmentSpaceRepo =
        mDbManager.getCurrentDataBaseManager().getRepository(EstablishmentSpace.class);
    for (EstablishmentSpace space : spaces) {
      // Each space is inserted or updated in turn; an empty array changes nothing.
      mEstablishmentSpaceRepo.addOrUpdate(space);
    }
  }

  public void saveUserSpaces(@NonNull UserSpace[] spaces) {
    BaseRepository<UserSpace> mUserSpaceRepo =
        mDbManager.getCurrentDataBaseManager().getRepository(UserSpace.class);
    for (UserSpace space : spaces) {
      mUserSpaceRepo.addOrUpdate(space);
    }
  }

  /**
   * Clears both space tables; no property change is fired here.
   */
  public void deleteAll() {
    BaseRepository<UserSpace> mUserSpaceRepo =
        mDbManager.getCurrentDataBaseManager().getRepository(UserSpace.class);
    BaseRepository<EstablishmentSpace> mEstablishmentSpaceRepo =
        mDbManager.getCurrentDataBaseManager().getRepository(EstablishmentSpace.class);
    mUserSpaceRepo.deleteAll();
    mEstablishmentSpaceRepo.deleteAll();
  }

  /**
   * Clears establishment spaces only; stored user spaces are left in place.
   */
  public void deleteEstablishmentSpaces() {
    BaseRepository<EstablishmentSpace> mEstablishmentSpaceRepo =
    mDbManager.getCurrentDataBaseManager().getRepository(EstablishmentSpace.class);
    mEstablishmentSpaceRepo.deleteAll();
  }
}
