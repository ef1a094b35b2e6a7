/*
 * Looks up product metadata by SKU in the current database, attaches its Craft through
 * CraftViewmodel, and hides entries that are expired for the language in SettingsStore. A
 * ProductMeta sync fires KEY_PRODUCT_UPDATED straight from the listener, without posting to a
 * Handler as the craft and establishment viewmodels do.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.model.ProductMeta;

import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.listeners.SyncListener;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

import java.util.Vector;

public class ProductViewModel extends BaseViewModel {

  public static final String KEY_PRODUCT_UPDATED = "products_updated";
  protected Sparky mSparky;

  private CraftViewmodel mCraftViewmodel;
  private SwitchableDataBaseManager mDbManager;
  private final SettingsStore settingsStore;

  public ProductViewModel(@NonNull Sparky sparky,
                          @NonNull SwitchableDataBaseManager dbManager,
                          CraftViewmodel CraftViewmodel,
                          SettingsStore settingsStore) {
    this.mSparky = sparky;
    this.mDbManager = dbManager;
    this.mCraftViewmodel = CraftViewmodel;
    this.settingsStore = settingsStore;
    init();
  }

  private void init() {
    mSparky.addSyncListener(ProductMeta.class, new SyncListener() {
      @Override
      public void onDataUpdated() {
        // Fired on whatever thread invokes the sync listener, so observers may be called off the
        // main thread.
        firePropertyChanged(KEY_PRODUCT_UPDATED, null);
      }
    });
  }

  @Nullable
  public ProductMeta getProductMetaByPlu(@NonNull String sku) {
    // Matches the sku column against the single given value.
    EqualsFilter skuIdFilter = new EqualsFilter("sku", new String[]{sku});
    BaseRepository<ProductMeta> mProductRepo = mDbManager.getCurrentDataBaseManager().getRepository(ProductMeta.class);
    Vector<ProductMeta> productMetas = mProductRepo.findByFilter(skuIdFilter);
    ProductMeta meta;
    // When several rows share the SKU, only the first one returned is used.
    if (productMetas.size() > 0) {
      meta = productMetas.get(0);
      if (meta.getCraftId() != null) {
        // The craft is looked up only when the meta has a craft id; if no craft has that id, the
        // meta gets a null craft.
        meta.setCraft(mCraftViewmodel.getCraftById(meta.getCraftId()));
      }
      // An expired product is reported as null, the same as a SKU that is not stored.
      meta = meta.isExpired(settingsStore.getLanguage()) ? null : meta;
    } else {
      meta = null;
    }
    return meta;
  }
}
