/*
 * Dagger binding that builds a CardRecipeInfoFragment and fills its injected fields. attach
 * requests the CardViewmodel binding and the members-only CoreFragment binding, and
 * getDependencies reports both to the graph. get builds the fragment with its no-argument
 * constructor, and injectMembers sets mCardViewmodel before handing the object to the CoreFragment
 * binding for the inherited fields.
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
 * Injector adapter for the card recipe info fragment.
 */
public final class CardRecipeInfoFragment$$InjectAdapter extends Binding<CardRecipeInfoFragment> implements Provider<CardRecipeInfoFragment>, MembersInjector<CardRecipeInfoFragment> {
    private Binding<CardViewmodel> mCardViewmodel;
    private Binding<CoreFragment> supertype;

    public CardRecipeInfoFragment$$InjectAdapter() {
        // The false argument means each get call yields a new fragment rather than a shared one.
        super("be.garmevik.cru.view.card_detail.fragment.CardRecipeInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardRecipeInfoFragment", false, CardRecipeInfoFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // attach must run before get or injectMembers, because both read these bindings and would
        // otherwise hit null fields.
        mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", CardRecipeInfoFragment.class, getClass().getClassLoader());
        supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", CardRecipeInfoFragment.class, getClass().getClassLoader(), false, true);
    }
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mCardViewmodel);
        injectMembersBindings.add(supertype);
    }
    @Override
    public CardRecipeInfoFragment get() {
        CardRecipeInfoFragment result = new CardRecipeInfoFragment();
        injectMembers(result);
        return result;
    }
    @Override
    public void injectMembers(CardRecipeInfoFragment object) {
        object.mCardViewmodel = mCardViewmodel.get();
        supertype.injectMembers(object);
    }
}
