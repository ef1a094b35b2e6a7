/*
 * Supplies Dagger's object graph with CardEventInfoFragment instances and fills their injected
 * fields. attach asks the linker for a CardViewmodel binding and for the members binding of the
 * CoreFragment superclass; getDependencies lists both as members-injection dependencies. get
 * creates a fragment through its no-argument constructor and runs injectMembers on it, which sets
 * mCardViewmodel first and then delegates the inherited fields to the superclass binding.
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
 * A {@code Binding} for the fragment {@link CardEventInfoFragment}.
 */
public final class CardEventInfoFragment$$InjectAdapter extends Binding<CardEventInfoFragment>
        implements Provider<CardEventInfoFragment>, MembersInjector<CardEventInfoFragment> {

    private Binding<CardViewmodel> mCardViewmodel;

    private Binding<CoreFragment> supertype;

    public CardEventInfoFragment$$InjectAdapter() {
        // Provide key, members key, not a singleton, and the class that requires the binding, in
        // that order.
        super(
                "be.garmevik.cru.view.card_detail.fragment.CardEventInfoFragment",
                "members/be.garmevik.cru.view.card_detail.fragment.CardEventInfoFragment",
                false,
                CardEventInfoFragment.class
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding(
                "be.garmevik.cru.data.models.viewmodels.CardViewmodel",
                CardEventInfoFragment.class,
                getClass().getClassLoader()
        );

        // The trailing flags accept a CoreFragment with no injectable members of its own and mark
        // the request as a library binding.
        supertype = (Binding<CoreFragment>) linker.requestBinding(
                "members/be.garmevik.cru.core.view.CoreFragment",
                CardEventInfoFragment.class,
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
    public CardEventInfoFragment get() {
        CardEventInfoFragment result = new CardEventInfoFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CardEventInfoFragment object) {
        object.mCardViewmodel = mCardViewmodel.get();

        // Calling this before attach fails, since both binding fields are still null.
        supertype.injectMembers(object);
    }
}
