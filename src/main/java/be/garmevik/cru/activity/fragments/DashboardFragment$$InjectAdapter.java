/*
 * Supplies DashboardFragment instances to Dagger's object graph and fills their three @Inject
 * fields. The linker first calls attach to resolve one binding per dependency by key string.
 * getDependencies then reports those bindings so the graph can be checked, for example for cycles.
 * get and injectMembers may run only after attach, because both read the bindings it sets.
 * injectMembers fills this class's fields and then hands the same object to the CruFragment
 * members binding, so the superclass's injected fields are filled as well.
 */
package be.garmevik.cru.activity.fragments;

import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DashboardFragment$$InjectAdapter extends Binding<DashboardFragment> implements Provider<DashboardFragment>, MembersInjector<DashboardFragment> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<Bus> mBus;
  private Binding<AuthViewmodel> mAuthViewmodel;
  private Binding<CruFragment> supertype;

  public DashboardFragment$$InjectAdapter() {
    // The first key is used when a DashboardFragment is provided, the members/ key when an
    // existing one only needs its fields injected; false means no single instance is cached.
    super("be.garmevik.cru.activity.fragments.DashboardFragment", "members/be.garmevik.cru.activity.fragments.DashboardFragment", false, DashboardFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", DashboardFragment.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DashboardFragment.class, getClass().getClassLoader());
    mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", DashboardFragment.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, never for a new
    // CruFragment to be built.
    supertype = (Binding<CruFragment>) linker.requestBinding("members/be.garmevik.cru.activity.fragments.CruFragment", DashboardFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go in the members set and none in getBindings, because get calls a plain
    // no-argument constructor and every dependency is needed only for field injection.
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mAuthViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DashboardFragment get() {
    // A new fragment on every call, not a shared one, matching the false singleton flag.
    DashboardFragment result = new DashboardFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DashboardFragment object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    object.mBus = mBus.get();
    object.mAuthViewmodel = mAuthViewmodel.get();
    // Runs after the three fields above are set, on the same object, so CruFragment's own fields
    // are filled too.
    supertype.injectMembers(object);
  }

}
