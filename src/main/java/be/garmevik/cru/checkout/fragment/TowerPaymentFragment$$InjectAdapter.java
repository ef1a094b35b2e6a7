/*
 * Creates and fills TowerPaymentFragment instances for Dagger's linker. attach looks up bindings
 * for ShoppingViewModel and CheckoutFragment's members, getDependencies reports them, and get and
 * injectMembers use them, so attach must run before either. Injection sets the fragment's view
 * model, then passes the object to the parent's members binding.
 */
package be.garmevik.cru.checkout.fragment;

import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects the members of {@link TowerPaymentFragment} without reflection.
 */
public final class TowerPaymentFragment$$InjectAdapter extends Binding<TowerPaymentFragment> implements Provider<TowerPaymentFragment>, MembersInjector<TowerPaymentFragment> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<CheckoutFragment> supertype;

  public TowerPaymentFragment$$InjectAdapter() {
    // The second key has the "members/" prefix and is used for field injection only. The false
    // argument marks the binding as not a singleton.
    super("be.garmevik.cru.checkout.fragment.TowerPaymentFragment", "members/be.garmevik.cru.checkout.fragment.TowerPaymentFragment", false, TowerPaymentFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", TowerPaymentFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection into CheckoutFragment's members, not for
    // constructing one.
    supertype = (Binding<CheckoutFragment>) linker.requestBinding("members/be.garmevik.cru.checkout.fragment.CheckoutFragment", TowerPaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set because the fragment is built with a no-argument
    // constructor.
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TowerPaymentFragment get() {
    TowerPaymentFragment result = new TowerPaymentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TowerPaymentFragment object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    // The parent's fields are filled after this class's own field, on the same object.
    supertype.injectMembers(object);
  }

}
