/*
 * Supplies Dagger's object graph with CardEventDetailsFragment instances and fills their injected
 * fields. The linker first calls attach to resolve a binding for CardViewmodel and a members-only
 * binding for the CoreFragment superclass. getDependencies reports both so the graph can link them
 * before any use. get builds a fragment with its no-argument constructor and hands it to
 * injectMembers, which sets mCardViewmodel and then lets the superclass binding fill the inherited
 * fields.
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
 * A {@code Binding} for the fragment {@link CardEventDetailsFragment}.
 */
public final class CardEventDetailsFragment$$InjectAdapter extends Binding<CardEventDetailsFragment>
        implements Provider<CardEventDetailsFragment>, MembersInjector<CardEventDetailsFragment> {

    private Binding<CardViewmodel> mCardViewmodel;

    private Binding<CoreFragment> supertype;

    public CardEventDetailsFragment$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key; false
        // marks the binding as not a singleton, so every get call returns a new fragment.
        super(
                "be.garmevik.cru.view.card_detail.fragment.CardEventDetailsFragment",
                "members/be.garmevik.cru.view.card_detail.fragment.CardEventDetailsFragment",
                false,
                CardEventDetailsFragment.class
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding(
                "be.garmevik.cru.data.models.viewmodels.CardViewmodel",
                CardEventDetailsFragment.class,
                getClass().getClassLoader()
        );

        // The final two flags let CoreFragment link even without injectable members of its own and
        // mark the request as a library binding.
        supertype = (Binding<CoreFragment>) linker.requestBinding(
                "members/be.garmevik.cru.core.view.CoreFragment",
                CardEventDetailsFragment.class,
                getClass().getClassLoader(),
                false,
                true
        );
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mCardViewmodel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public CardEventDetailsFragment get() {
        CardEventDetailsFragment result = new CardEventDetailsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CardEventDetailsFragment object) {
        object.mCardViewmodel = mCardViewmodel.get();

        // Both bindings are null until attach has run, so injectMembers must only be called after
        // linking.
        supertype.injectMembers(object);
    }
}
