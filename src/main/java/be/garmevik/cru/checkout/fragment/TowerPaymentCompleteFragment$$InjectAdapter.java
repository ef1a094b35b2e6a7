/*
 * Creates and fills TowerPaymentCompleteFragment instances for Dagger's linker. attach looks up
 * bindings for ShoppingViewModel, AuthViewmodel and CheckoutFragment's members, and stores them in
 * fields. getDependencies reports those bindings, and get and injectMembers read them, so attach
 * must run first. Injection fills this class's two view model fields first, then passes the same
 * object to the parent's members binding.
 */
package be.garmevik.cru.checkout.fragment;

import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects the members of {@link TowerPaymentCompleteFragment} without reflection.
 */
public final class TowerPaymentCompleteFragment$$InjectAdapter extends Binding<TowerPaymentCompleteFragment> implements Provider<TowerPaymentCompleteFragment>, MembersInjector<TowerPaymentCompleteFragment> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<AuthViewmodel> mAuthViewmodel;
  private Binding<CheckoutFragment> supertype;

  public TowerPaymentCompleteFragment$$InjectAdapter() {
    // The first key is the plain class name, used to provide instances; the second, with the
    // "members/" prefix, is used for field injection only. The false argument marks the binding as
    // not a singleton.
    super("be.garmevik.cru.checkout.fragment.TowerPaymentCompleteFragment", "members/be.garmevik.cru.checkout.fragment.TowerPaymentCompleteFragment", false, TowerPaymentCompleteFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", TowerPaymentCompleteFragment.class, getClass().getClassLoader());
    mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", TowerPaymentCompleteFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for CheckoutFragment's field injection, never for building a
    // CheckoutFragment, because the object already exists here.
    supertype = (Binding<CheckoutFragment>) linker.requestBinding("members/be.garmevik.cru.checkout.fragment.CheckoutFragment", TowerPaymentCompleteFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings go into the members set and none into the get set, because get() calls a
    // no-argument constructor and every dependency is a field.
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(mAuthViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TowerPaymentCompleteFragment get() {
    TowerPaymentCompleteFragment result = new TowerPaymentCompleteFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TowerPaymentCompleteFragment object) {
    // Each get() asks the view model binding for its current value, so scoping is decided by that
    // binding, not here.
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    object.mAuthViewmodel = mAuthViewmodel.get();
    // The parent's fields are filled after this class's own, on the same object.
    supertype.injectMembers(object);
  }

}
