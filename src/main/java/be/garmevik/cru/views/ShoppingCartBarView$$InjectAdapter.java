package be.garmevik.cru.views;

import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members injector that supports dependency injection on the fields of ShoppingCartBarView.
 */
public final class ShoppingCartBarView$$InjectAdapter extends Binding<ShoppingCartBarView> implements MembersInjector<ShoppingCartBarView> {
  /**
   * Supplies the ShoppingViewModel instance. It is resolved in attach and read in injectMembers.
   */
  private Binding<ShoppingViewModel> mShoppingViewmodel;

  public ShoppingCartBarView$$InjectAdapter() {
    // The provide key is null, so this binding cannot create ShoppingCartBarView instances. It
    // only fills in fields of existing ones.
    super(null, "members/be.garmevik.cru.views.ShoppingCartBarView", false, ShoppingCartBarView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // attach must run before injectMembers. Otherwise mShoppingViewmodel is still null there.
    mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", ShoppingCartBarView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mShoppingViewmodel);
  }

  @Override
  public void injectMembers(ShoppingCartBarView object) {
    // Writes the protected field directly, which requires this class to live in the same package.
    object.mShoppingViewmodel = mShoppingViewmodel.get();
  }

}
