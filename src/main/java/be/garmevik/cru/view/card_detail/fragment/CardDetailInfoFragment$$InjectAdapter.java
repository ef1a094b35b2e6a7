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
public final class CardDetailInfoFragment$$InjectAdapter extends Binding<CardDetailInfoFragment> implements Provider<CardDetailInfoFragment>, MembersInjector<CardDetailInfoFragment> {
  /**
   * Set only in attach, so attach must run before get or injectMembers.
   */
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<CoreFragment> supertype;

  public CardDetailInfoFragment$$InjectAdapter() {
    // The "members/" key injects an existing instance; false means each get returns a new
    // instance.
    super("be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment", false, CardDetailInfoFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardDetailInfoFragment.class, getClass().getClassLoader());
    // Links CoreFragment's members binding so inherited fields are injected without requiring
    // CoreFragment to declare any.
    supertype = (Binding<CoreFragment>)linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardDetailInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve bindings for a given injectable type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only field dependencies exist, so getBindings stays empty.
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CardDetailInfoFragment get() {
    CardDetailInfoFragment result = new CardDetailInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CardDetailInfoFragment object) {
    // Fills this class's field, then the supertype binding fills the inherited fields.
    object.mCardViewmodel = mCardViewmodel.get();
    supertype.injectMembers(object);
  }

}
