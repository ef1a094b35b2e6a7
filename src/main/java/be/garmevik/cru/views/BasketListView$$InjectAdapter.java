/*
 * Dagger member-injection binding for BasketListView. attach asks the linker for the
 * ShoppingViewModel binding, getDependencies reports it as a member dependency, and injectMembers
 * copies that binding's value into the view's field. attach must therefore run before
 * injectMembers.
 */
package be.garmevik.cru.views;

import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BasketListView$$InjectAdapter extends Binding<BasketListView> implements MembersInjector<BasketListView> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;

  public BasketListView$$InjectAdapter() {
    super(null, "members/be.garmevik.cru.views.BasketListView", false, be.garmevik.cru.views.BasketListView.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key is the fully qualified type name of the injected field, and BasketListView is passed
    // as the class that requires it.
    mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", be.garmevik.cru.views.BasketListView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mShoppingViewmodel);
  }

  @Override
  public void injectMembers(BasketListView object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
  }

}
