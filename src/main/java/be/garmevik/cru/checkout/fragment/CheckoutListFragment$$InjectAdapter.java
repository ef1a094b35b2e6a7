/*
 * Connects CheckoutListFragment to Dagger's object graph. attach looks up the ShoppingViewModel
 * binding and the members binding of CheckoutFragment by key. get creates a fragment, and
 * injectMembers sets its view-model field before passing the same object up to the
 * CheckoutFragment binding. getDependencies reports both as members-injection dependencies so the
 * linker can check them. attach has to run first, because every other method uses the bindings it
 * stores.
 */
package be.garmevik.cru.checkout.fragment;

import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CheckoutListFragment$$InjectAdapter extends Binding<CheckoutListFragment> implements Provider<CheckoutListFragment>, MembersInjector<CheckoutListFragment> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<CheckoutFragment> supertype;

  public CheckoutListFragment$$InjectAdapter() {
    // False marks the binding as non-singleton, so each get call yields a new fragment.
    super("be.garmevik.cru.checkout.fragment.CheckoutListFragment", "members/be.garmevik.cru.checkout.fragment.CheckoutListFragment", false, CheckoutListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>)linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", CheckoutListFragment.class, getClass().getClassLoader());
    supertype = (Binding<CheckoutFragment>)linker.requestBinding("members/be.garmevik.cru.checkout.fragment.CheckoutFragment", CheckoutListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CheckoutListFragment get() {
    CheckoutListFragment result = new CheckoutListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CheckoutListFragment object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    supertype.injectMembers(object);
  }
}
