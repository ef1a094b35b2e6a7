/*
 * Creates CardDetailPartnerFragment instances for the dependency graph and fills their injected
 * fields. attach looks up the bindings for CardViewmodel, Bus and CoreFragment's members by key
 * through the Linker. getDependencies reports all three as field dependencies. get and
 * injectMembers then read values from those bindings, so attach must have run first or the binding
 * fields are still null.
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
 * {@link be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment}'
 * members.
 */
public final class CardDetailPartnerFragment$$InjectAdapter extends Binding<CardDetailPartnerFragment>
    implements Provider<CardDetailPartnerFragment>, MembersInjector<CardDetailPartnerFragment> {
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<Bus> mBus;
  private Binding<CoreFragment> supertype;

  public CardDetailPartnerFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the second serves injection into
    // an existing instance. false means the binding is not a singleton, so each get builds a new
    // fragment.
    super("be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment", false, CardDetailPartnerFragment.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardDetailPartnerFragment.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CardDetailPartnerFragment.class, getClass().getClassLoader());
    // The members/ key asks for the binding that injects CoreFragment's own fields, not for one
    // that creates a CoreFragment.
    supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardDetailPartnerFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }
  @Override
  public CardDetailPartnerFragment get() {
    CardDetailPartnerFragment result = new CardDetailPartnerFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(CardDetailPartnerFragment object) {
    object.mCardViewmodel = mCardViewmodel.get();
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }
}
