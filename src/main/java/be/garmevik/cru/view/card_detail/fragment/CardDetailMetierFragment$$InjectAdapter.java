package be.garmevik.cru.view.card_detail.fragment;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftManViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between the fields of a class and the constructor. The
 * framework uses these bindings to find, instantiate, and inject
 * the class. You should generally use Dagger annotations.
 */
public final class CardDetailMetierFragment$$InjectAdapter extends Binding<CardDetailMetierFragment> implements Provider<CardDetailMetierFragment>, MembersInjector<CardDetailMetierFragment> {
  /**
   * Set only in attach, so attach must run before get or injectMembers.
   */
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<CraftManViewmodel> mCraftManViewmodel;
  private Binding<CoreFragment> supertype;

  public CardDetailMetierFragment$$InjectAdapter() {
    // The "members/" key injects an existing instance; false means each get returns a new
    // instance.
    super("be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment", false, CardDetailMetierFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardDetailMetierFragment.class, getClass().getClassLoader());
    // Both view models are resolved from the graph by their class names.
    mCraftManViewmodel = (Binding<CraftManViewmodel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftManViewmodel", CardDetailMetierFragment.class, getClass().getClassLoader());
    // Links CoreFragment's members binding so inherited fields are injected without requiring
    // CoreFragment to declare any.
    supertype = (Binding<CoreFragment>)linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardDetailMetierFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve bindings for a given injectable type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field dependencies; there are no constructor dependencies, so getBindings
    // stays empty.
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(mCraftManViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CardDetailMetierFragment get() {
    CardDetailMetierFragment result = new CardDetailMetierFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CardDetailMetierFragment object) {
    // Fills both view-model fields, then the supertype binding fills the inherited ones.
    object.mCardViewmodel = mCardViewmodel.get();
    object.mCraftManViewmodel = mCraftManViewmodel.get();
    supertype.injectMembers(object);
  }

}
