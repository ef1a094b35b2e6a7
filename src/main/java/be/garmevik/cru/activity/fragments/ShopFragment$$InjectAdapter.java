package be.garmevik.cru.activity.fragments;

import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;

import com.obravia.android.sparky.Sparky;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing fields and methods that are injected in instances of
 * {@code ShopFragment}. This binding caches
 * its dependencies when linked and uses them to inject instance fields during
 * {@code injectMembers}.
 */
public final class ShopFragment$$InjectAdapter extends Binding<ShopFragment> implements Provider<ShopFragment>, MembersInjector<ShopFragment> {
  private Binding<EstablishmentViewModel> mEstablishmentViewModel;
  private Binding<Sparky> mSparky;
  private Binding<AuthViewmodel> mAuthViewmodel;
  /**
   * Injects CruFragment's own members after this class's fields are set.
   */
  private Binding<CruFragment> supertype;

  /**
   * Creates a new binding to {@code ShopFragment}. Supertype fields are
   * injected through the separate supertype binding.
   */
  public ShopFragment$$InjectAdapter() {
    // First key provides instances, second injects members only; false means instances are not
    // shared as a singleton.
    super("be.garmevik.cru.activity.fragments.ShopFragment", "members/be.garmevik.cru.activity.fragments.ShopFragment", false, be.garmevik.cru.activity.fragments.ShopFragment.class);
  }

  /**
   * Links this binding using the provided linker.
   */
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names and must match what the modules provide, or linking
    // fails.
    mEstablishmentViewModel = (Binding<EstablishmentViewModel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", be.garmevik.cru.activity.fragments.ShopFragment.class, getClass().getClassLoader());
    mSparky = (Binding<Sparky>)linker.requestBinding("com.obravia.android.sparky.Sparky", be.garmevik.cru.activity.fragments.ShopFragment.class, getClass().getClassLoader());
    mAuthViewmodel = (Binding<AuthViewmodel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", be.garmevik.cru.activity.fragments.ShopFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for member injection of CruFragment and does not require it to
    // declare injected fields.
    supertype = (Binding<CruFragment>)linker.requestBinding("members/be.garmevik.cru.activity.fragments.CruFragment", be.garmevik.cru.activity.fragments.ShopFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the bindings needed for member injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mEstablishmentViewModel);
    injectMembersBindings.add(mSparky);
    injectMembersBindings.add(mAuthViewmodel);
    // All four are needed only for member injection; construction takes no arguments.
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of the {@code ShopFragment}.
   */
  @Override
  public ShopFragment get() {
    be.garmevik.cru.activity.fragments.ShopFragment result = new be.garmevik.cru.activity.fragments.ShopFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance of
   * {@code ShopFragment}.
   */
  @Override
  public void injectMembers(ShopFragment object) {
    object.mEstablishmentViewModel = mEstablishmentViewModel.get();
    object.mSparky = mSparky.get();
    object.mAuthViewmodel = mAuthViewmodel.get();
    // Supertype fields are set last, after this class's three fields.
    supertype.injectMembers(object);
  }

}
