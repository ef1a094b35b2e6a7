/*
 * Supplies ProductDetailArticleFragment instances to the Dagger object graph and fills their
 * injected fields. attach must run first. It looks up the ShoppingViewModel binding and the
 * members binding of CruFragment, and getDependencies then reports both so the graph can link
 * them. get builds the fragment with its no-argument constructor and hands it to injectMembers.
 * That method sets the view model field and then lets the superclass binding fill the inherited
 * fields.
 */
package be.garmevik.cru.detail.fragment;

import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code @Inject} members in
 * {@link ProductDetailArticleFragment}.
 */
public final class ProductDetailArticleFragment$$InjectAdapter extends Binding<ProductDetailArticleFragment> implements Provider<ProductDetailArticleFragment>, MembersInjector<ProductDetailArticleFragment> {
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<be.garmevik.cru.activity.fragments.CruFragment> supertype;

  public ProductDetailArticleFragment$$InjectAdapter() {
    // Registers under both the plain class key and the members/ key; false marks the binding as
    // not a singleton, so every get() returns a new fragment.
    super("be.garmevik.cru.detail.fragment.ProductDetailArticleFragment", "members/be.garmevik.cru.detail.fragment.ProductDetailArticleFragment", false, be.garmevik.cru.detail.fragment.ProductDetailArticleFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", ProductDetailArticleFragment.class, getClass().getClassLoader());
    // Requested by the members/ key because only CruFragment's fields are needed, not an instance
    // of it.
    supertype = (Binding<be.garmevik.cru.activity.fragments.CruFragment>) linker.requestBinding("members/be.garmevik.cru.activity.fragments.CruFragment", ProductDetailArticleFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed to inject the members of this type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go to the members set and none to the get set, since the constructor takes no injected
    // arguments.
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProductDetailArticleFragment get() {
    ProductDetailArticleFragment result = new ProductDetailArticleFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProductDetailArticleFragment object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    supertype.injectMembers(object);
  }

}
