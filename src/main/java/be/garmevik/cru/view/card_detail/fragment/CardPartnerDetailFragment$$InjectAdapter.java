/*
 * Dagger binding that builds a CardPartnerDetailFragment and fills its injected fields. attach
 * must run first: it asks the linker for the CardViewmodel binding and for the members-only
 * binding of CoreFragment, and getDependencies reports both so the graph can link them. get
 * constructs the fragment with its no-argument constructor and then calls injectMembers, which
 * sets mCardViewmodel and lets the CoreFragment binding inject the inherited fields.
 */
package be.garmevik.cru.view.card_detail.fragment;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injector adapter for the card partner detail fragment.
 */
public final class CardPartnerDetailFragment$$InjectAdapter extends Binding<CardPartnerDetailFragment> implements Provider<CardPartnerDetailFragment>, MembersInjector<CardPartnerDetailFragment> {
    private Binding<CardViewmodel> mCardViewmodel;
    private Binding<CoreFragment> supertype;

    public CardPartnerDetailFragment$$InjectAdapter() {
        // Registers both the provide key and the members/ key, so one adapter serves requests for
        // a new instance and requests to inject an existing one; false marks it as not a
        // singleton, so each get returns a new fragment.
        super("be.garmevik.cru.view.card_detail.fragment.CardPartnerDetailFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardPartnerDetailFragment", false, CardPartnerDetailFragment.class);
    }
    @Override
    public void attach(Linker linker) {
        mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardPartnerDetailFragment.class, getClass().getClassLoader());
        supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardPartnerDetailFragment.class, getClass().getClassLoader(), false, true);
    }
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mCardViewmodel);
        injectMembersBindings.add(supertype);
    }
    @Override
    public CardPartnerDetailFragment get() {
        CardPartnerDetailFragment result = new CardPartnerDetailFragment();
        injectMembers(result);
        return result;
    }
    @Override
    public void injectMembers(CardPartnerDetailFragment object) {
        object.mCardViewmodel = mCardViewmodel.get();
        supertype.injectMembers(object);
    }
}
