package be.garmevik.cru.view.card_detail.fragment;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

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
public final class CardArticleInfoFragment$$InjectAdapter extends Binding<CardArticleInfoFragment> implements Provider<CardArticleInfoFragment>, MembersInjector<CardArticleInfoFragment> {
  /**
   * Set only in attach, so attach must run before get or injectMembers.
   */
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<CoreFragment> supertype;

  public CardArticleInfoFragment$$InjectAdapter() {
    // The first key provides new instances and the "members/" key injects an existing one; false
    // means each get returns a new instance.
    super("be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment", false, CardArticleInfoFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardArticleInfoFragment.class, getClass().getClassLoader());
    // Links CoreFragment's members binding so inherited fields are injected too, without requiring
    // CoreFragment to declare any injections.
    supertype = (Binding<CoreFragment>)linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardArticleInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve bindings for a given injectable type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are field dependencies; there are no constructor dependencies, so getBindings stays
    // empty.
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CardArticleInfoFragment get() {
    // Uses the no-argument constructor that fragments need anyway.
    CardArticleInfoFragment result = new CardArticleInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CardArticleInfoFragment object) {
    // Fills this class's field, then the supertype binding fills the fields inherited from
    // CoreFragment.
    object.mCardViewmodel = mCardViewmodel.get();
    supertype.injectMembers(object);
  }

}
