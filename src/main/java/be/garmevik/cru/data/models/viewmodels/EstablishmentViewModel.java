/*
 * Gives access to the Establishment records in the current database and to the one picked by an
 * IEstablishmentSelector. The constructor registers a sync listener that logs each Establishment
 * update and posts KEY_UPDATED through a Handler created on the constructing thread.
 * getCurrentEstablishment hands the full stored list to the selector, and getEstablishments wraps
 * a fresh copy of that list for observers.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.os.Handler;
import android.support.annotation.Nullable;

import be.garmevik.cru.core.IEstablishmentSelector;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.exception.NetworkException;

import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

import java.util.Vector;

public class EstablishmentViewModel extends BaseViewModel {

  public static final String KEY_UPDATED = "updated";
  private IEstablishmentSelector mEstablishmentSelector;
  private Handler mHandler;
  private Sparky mSparky;
  private SwitchableDataBaseManager mDb;

  public EstablishmentViewModel(SwitchableDataBaseManager db, Sparky sparky,
                                IEstablishmentSelector establishmentSelector) {
    this.mEstablishmentSelector = establishmentSelector;
    this.mHandler = new Handler();
    this.mSparky = sparky;
    this.mDb = db;
    // Registered once per instance, so each EstablishmentViewModel adds its own listener to the
    // shared Sparky.
    mSparky.addSyncListener(Establishment.class, new SyncListener() {
      @Override
      public void onDataUpdated() {
        ServiceProvider.get(LoggingService.class).log(this, "Establishment updated");
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            firePropertyChanged(KEY_UPDATED, null);
          }
        });
      }
    });
  }

  @Nullable
  public Establishment getCurrentEstablishment() {
    Establishment establishment = null;
    // A NetworkException from the selector is swallowed, so callers get null both when nothing is
    // selected and when selection fails.
    try {
      establishment = mEstablishmentSelector.getCurrentEstablishment(getDbList());
    } catch (NetworkException e) {
      // noOp
    }
    return establishment;
  }

  private Vector<Establishment> getDbList() {
    // Casts the result of findAll to Vector, so it relies on the repository returning that type.
    return (Vector<Establishment>) mDb.getCurrentDataBaseManager().getRepository(Establishment.class).findAll();
  }

  public ArrayListObservable<Establishment> getEstablishments() {
    // Queries the database on each call; the observable list does not follow later syncs.
    return new ArrayListObservable<>(getDbList());
  }
}
