/*
 * Connects CheckoutPaymentFragment to Dagger's object graph. attach resolves the ShoppingViewModel
 * binding and the members binding of CheckoutFragment by key. get creates a fragment, and
 * injectMembers assigns its view-model field, then hands the same object to the CheckoutFragment
 * binding so the inherited fields are injected as well. getDependencies lists both bindings for
 * linking. attach must be called before get or injectMembers, since both read the bindings it
 * sets.
 */
package be.garmevik.cru.checkout.fragment;

import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CheckoutPaymentFragment$$InjectAdapter extends Binding<CheckoutPaymentFragment> implements Provider<CheckoutPaymentFragment>, MembersInjector<CheckoutPaymentFragment> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<CheckoutFragment> supertype;

  public CheckoutPaymentFragment$$InjectAdapter() {
    // False marks the binding as non-singleton; each get call constructs a new fragment.
    super("be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment", "members/be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment", false, CheckoutPaymentFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>)linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", CheckoutPaymentFragment.class, getClass().getClassLoader());
    supertype = (Binding<CheckoutFragment>)linker.requestBinding("members/be.garmevik.cru.checkout.fragment.CheckoutFragment", CheckoutPaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CheckoutPaymentFragment get() {
    CheckoutPaymentFragment result = new CheckoutPaymentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CheckoutPaymentFragment object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    supertype.injectMembers(object);
  }
}
