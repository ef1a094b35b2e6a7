package be.garmevik.cru.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.Craft;

import com.obravia.android.core.data.viewmodel.BaseViewModel;

/**
 * <p/>
 * This viewmodel contains the current filter{@link Craft} and notifies listeners on a filter change
 */
public class CraftFilterViewmodel extends BaseViewModel {

    /**
     * Filter has been changed
     */
    public static final String KEY_FILTER_CHANGED = "filterChanged";

    @Nullable
    private Craft mCraft = null;

    /**
     * Listeners receive the filter name, not the Craft object. The stored filter is replaced even
     * when it is equal to the previous one.
     */
    public void setFilter(@NonNull Craft craftFilter) {
        mCraft = craftFilter;
        if (craftFilter != null)
            firePropertyChanged(KEY_FILTER_CHANGED, craftFilter.getName());
        else
            firePropertyChanged(KEY_FILTER_CHANGED, null);
    }

    public boolean isSelected(@NonNull Craft craft) {
        // Crafts are compared by name, so two instances with the same name count as the same.
        // craft.getName() must not be null. Nothing is selected while no filter is set.
        return mCraft != null ? craft.getName().equals(mCraft.getName()) : false;
    }

    /**
     * @return The currently active craft filter
     */
    @Nullable
    public Craft getCraft() {
        return mCraft;
    }

    /**
     *
     * @return current selected craft filter name
     */
    @Nullable
    public String getCraftFilterName(){
        return (mCraft != null ? mCraft.getName() : null);
    }
}
