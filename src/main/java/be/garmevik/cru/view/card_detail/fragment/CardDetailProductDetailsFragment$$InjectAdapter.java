/*
 * Supplies CardDetailProductDetailsFragment instances to the dependency graph and injects their
 * fields. attach resolves the CardViewmodel and Bus bindings plus the members binding of
 * CoreFragment. getDependencies lists all three as members-injection dependencies and leaves the
 * constructor set empty, since the no-argument constructor needs nothing. get builds a fragment
 * and hands it to injectMembers, which sets the two fields and then lets the supertype binding
 * fill the fields CoreFragment declares.
 */
package be.garmevik.cru.view.card_detail.fragment;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for 
 * {@link be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment}'
 * members.
 */
public final class CardDetailProductDetailsFragment$$InjectAdapter extends Binding<CardDetailProductDetailsFragment>
    implements Provider<CardDetailProductDetailsFragment>, MembersInjector<CardDetailProductDetailsFragment> {
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<Bus> mBus;
  private Binding<CoreFragment> supertype;

  public CardDetailProductDetailsFragment$$InjectAdapter() {
    // false keeps the binding from being a singleton, so every get returns a fresh fragment. The
    // members/ key identifies field injection into an existing instance.
    super("be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment", false, CardDetailProductDetailsFragment.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardDetailProductDetailsFragment.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CardDetailProductDetailsFragment.class, getClass().getClassLoader());
    // The members/ key targets CoreFragment's field injection, and the false flag lets the lookup
    // succeed even if CoreFragment declares no injected fields.
    supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardDetailProductDetailsFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }
  @Override
  public CardDetailProductDetailsFragment get() {
    CardDetailProductDetailsFragment result = new CardDetailProductDetailsFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(CardDetailProductDetailsFragment object) {
    object.mCardViewmodel = mCardViewmodel.get();
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }
}
