/*
 * Wires a CardRecipeIngredientsFragment for Dagger. attach asks the linker for a CardViewmodel
 * binding and for CoreFragment's members binding, and getDependencies reports both as
 * members-injection dependencies. injectMembers sets the view-model field and then lets the
 * supertype binding fill inherited fields. get builds a fragment with the no-argument constructor
 * and injects it the same way, so attach must run first, because both bindings stay null until
 * then.
 */
package be.garmevik.cru.view.card_detail.fragment;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CardRecipeIngredientsFragment$$InjectAdapter extends Binding<CardRecipeIngredientsFragment> implements Provider<CardRecipeIngredientsFragment>, MembersInjector<CardRecipeIngredientsFragment> {
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<CoreFragment> supertype;

  public CardRecipeIngredientsFragment$$InjectAdapter() {
    // The first key is used for provision and the members/ key for members injection; false marks
    // the binding as not a singleton.
    super("be.garmevik.cru.view.card_detail.fragment.CardRecipeIngredientsFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardRecipeIngredientsFragment", false, CardRecipeIngredientsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardRecipeIngredientsFragment.class, getClass().getClassLoader());
    // The trailing false and true let the linker accept a CoreFragment binding even if that
    // supertype has no injectable members.
    supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardRecipeIngredientsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CardRecipeIngredientsFragment get() {
    CardRecipeIngredientsFragment result = new CardRecipeIngredientsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CardRecipeIngredientsFragment object) {
    object.mCardViewmodel = mCardViewmodel.get();
    // The fragment's own field is set first, then the superclass binding injects the inherited
    // fields into the same object.
    supertype.injectMembers(object);
  }

}
