/*
 * Holds which of four dashboard states is active, starting at LOGIN. setState stores the new state
 * before announcing it under KEY_DASHBOARD_STATE through firePropertyChangedOnMain, so a listener
 * that calls getState sees the new value.
 */
package be.garmevik.cru.viewmodel;

import android.content.Context;

import com.obravia.android.core.data.viewmodel.BaseViewModel;

public class DashboardViewModel extends BaseViewModel {

    public static final String KEY_DASHBOARD_STATE = "KEY_DASHBOARD_STATE";

    public enum DashboardState {
        LOGIN,
        SHOPPING,
        INSPIRATION_MODE,
        LOGOUT
    }

    private DashboardState state = DashboardState.LOGIN;
    private Context context;

    public DashboardViewModel(Context context) {
        this.context = context;
    }

    public void setState(DashboardState state) {
        this.state = state;
        firePropertyChangedOnMain(KEY_DASHBOARD_STATE, state);
    }

    public DashboardState getState() {
        return state;
    }
}
