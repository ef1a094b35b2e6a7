package be.garmevik.cru.login;

import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.util.HardwareScanner;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class compatible with proguard that can inject members of
 * {@link be.garmevik.cru.login.SettingsActivity}. Note that this
 * class does not inject the fields of its own superclass.
 *
 * <p>Note: Do not use outside of generated Dagger code.
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity>
    implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<Bus> mBus;
  private Binding<HardwareScanner> hardwareScanner;
  private Binding<ShoppingViewModel> shoppingViewModel;
  private Binding<EstablishmentViewModel> mEstablishmentViewModel;
  private Binding<AuthViewmodel> mAuthViewmodel;
  private Binding<SettingsStore> settingsStore;
  private Binding<LoginableActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get() builds a new instance.
    super("be.garmevik.cru.login.SettingsActivity", "members/be.garmevik.cru.login.SettingsActivity", false, SettingsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names. Renaming or moving a dependency type must be matched in
    // these strings.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SettingsActivity.class, getClass().getClassLoader());
    hardwareScanner = (Binding<HardwareScanner>) linker.requestBinding("be.garmevik.cru.util.HardwareScanner", SettingsActivity.class, getClass().getClassLoader());
    shoppingViewModel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", SettingsActivity.class, getClass().getClassLoader());
    mEstablishmentViewModel = (Binding<EstablishmentViewModel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", SettingsActivity.class, getClass().getClassLoader());
    mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", SettingsActivity.class, getClass().getClassLoader());
    settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", SettingsActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of LoginableActivity, not for constructing
    // one.
    supertype = (Binding<LoginableActivity>) linker.requestBinding("members/be.garmevik.cru.login.LoginableActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes in the members set because this binding only injects fields.
    // getBindings stays empty.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(hardwareScanner);
    injectMembersBindings.add(shoppingViewModel);
    injectMembersBindings.add(mEstablishmentViewModel);
    injectMembersBindings.add(mAuthViewmodel);
    injectMembersBindings.add(settingsStore);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public SettingsActivity get() {
    // The instance is built with the no-arg constructor and then field-injected.
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * optionally including fields on supertypes.
   */
  @Override
  public void injectMembers(SettingsActivity object) {
    // Own fields are set first, then the superclass fields through supertype.
    object.mBus = mBus.get();
    object.hardwareScanner = hardwareScanner.get();
    object.shoppingViewModel = shoppingViewModel.get();
    object.mEstablishmentViewModel = mEstablishmentViewModel.get();
    object.mAuthViewmodel = mAuthViewmodel.get();
    object.settingsStore = settingsStore.get();
    supertype.injectMembers(object);
  }

}
