/*
 * Connects CheckoutActivity to Dagger's object graph. attach looks up the ShoppingViewModel
 * binding and the members binding of CruActionBarActivity by string key. get creates an activity,
 * and injectMembers sets its view-model field before passing the same object to the superclass
 * binding, so the inherited fields are injected too. getDependencies reports both as
 * members-injection dependencies. attach must run before the other methods, since they read the
 * bindings it stores.
 */
package be.garmevik.cru.checkout.activity;

import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CheckoutActivity$$InjectAdapter extends Binding<CheckoutActivity> implements Provider<CheckoutActivity>, MembersInjector<CheckoutActivity> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<CruActionBarActivity> supertype;

  public CheckoutActivity$$InjectAdapter() {
    // The plain key lets callers obtain new activities and the members/ key lets existing ones be
    // injected; false marks the binding as non-singleton, so each get call yields a fresh
    // activity.
    super("be.garmevik.cru.checkout.activity.CheckoutActivity", "members/be.garmevik.cru.checkout.activity.CheckoutActivity", false, CheckoutActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>)linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", CheckoutActivity.class, getClass().getClassLoader());
    supertype = (Binding<CruActionBarActivity>)linker.requestBinding("members/be.garmevik.cru.activity.CruActionBarActivity", CheckoutActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CheckoutActivity get() {
    CheckoutActivity result = new CheckoutActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CheckoutActivity object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    supertype.injectMembers(object);
  }
}
