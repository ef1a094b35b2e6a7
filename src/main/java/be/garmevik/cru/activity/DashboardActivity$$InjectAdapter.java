/*
 * Dagger binding that builds DashboardActivity and injects its Bus and SettingsStore fields,
 * followed by the members inherited from CruActionBarActivity. attach() resolves the three
 * bindings by key through the Linker, and getDependencies() reports them as member-injection
 * dependencies. attach() must therefore run before get() or injectMembers() is used.
 */
package be.garmevik.cru.activity;

import be.garmevik.cru.data.SettingsStore;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DashboardActivity$$InjectAdapter extends Binding<DashboardActivity> implements Provider<DashboardActivity>, MembersInjector<DashboardActivity> {
  private Binding<Bus> mBus;
  private Binding<SettingsStore> mSettingsStore;
  private Binding<CruActionBarActivity> supertype;

  public DashboardActivity$$InjectAdapter() {
    super("be.garmevik.cru.activity.DashboardActivity", "members/be.garmevik.cru.activity.DashboardActivity", false, be.garmevik.cru.activity.DashboardActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", be.garmevik.cru.activity.DashboardActivity.class, getClass().getClassLoader());
    mSettingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", be.garmevik.cru.activity.DashboardActivity.class, getClass().getClassLoader());
    // The members/ prefix requests the superclass's field injector rather than a provider. false
    // lets that class have no injected fields.
    supertype = (Binding<CruActionBarActivity>) linker.requestBinding("members/be.garmevik.cru.activity.CruActionBarActivity", be.garmevik.cru.activity.DashboardActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mSettingsStore);
    injectMembersBindings.add(supertype);
  }

  @Override
  public be.garmevik.cru.activity.DashboardActivity get() {
    // Construction uses the no-argument constructor and then follows the same path that
    // injectMembers alone takes for an existing instance.
    be.garmevik.cru.activity.DashboardActivity result = new be.garmevik.cru.activity.DashboardActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(be.garmevik.cru.activity.DashboardActivity object) {
    object.mBus = mBus.get();
    object.mSettingsStore = mSettingsStore.get();
    supertype.injectMembers(object);
  }

}
