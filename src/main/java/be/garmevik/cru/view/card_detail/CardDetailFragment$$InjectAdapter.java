/*
 * Dagger binding that both builds CardDetailFragment and fills its injected members. The linker
 * calls attach first to resolve the CardViewmodel binding and the CoreFragment members binding,
 * and getDependencies then reports both for graph checks. injectMembers assigns the viewmodel and
 * hands the same object to the superclass binding so CoreFragment's members are filled too, while
 * get chains construction into injectMembers.
 */
package be.garmevik.cru.view.card_detail;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger Class used for injection
 *
 * @see be.garmevik.cru.view.card_detail.CardDetailFragment
 */
public final class CardDetailFragment$$InjectAdapter extends Binding<CardDetailFragment> implements Provider<CardDetailFragment>, MembersInjector<CardDetailFragment>
{
	private Binding<CardViewmodel> mCardViewmodel;
	private Binding<CoreFragment> supertype;
	
	public CardDetailFragment$$InjectAdapter()
	{
		// Two keys are registered: the plain class name lets the graph provide new instances, and
		// the "members/" key lets it inject existing ones; false means no singleton.
		super("be.garmevik.cru.view.card_detail.CardDetailFragment", "members/be.garmevik.cru.view.card_detail.CardDetailFragment", false, CardDetailFragment.class);
	}
	
	@Override @SuppressWarnings("unchecked")
	public void attach(Linker linker)
	{
		mCardViewmodel =
			(Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel",
														   CardDetailFragment.class,
														   getClass().getClassLoader());
		
		// The extra arguments relax the lookup so CoreFragment is not required to declare
		// injectable members of its own.
		supertype =
			(Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment",
														  CardDetailFragment.class,
														  getClass().getClassLoader(),
														  false,
														  true);
	}
	
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Both bindings go in the members set because neither is needed to construct the fragment,
		// only to inject it.
		injectMembersBindings.add(mCardViewmodel);
		injectMembersBindings.add(supertype);
	}
	
	@Override
	public CardDetailFragment get()
	{
		CardDetailFragment result = new CardDetailFragment();
		injectMembers(result);
		return result;
	}
	
	@Override
	public void injectMembers(CardDetailFragment object)
	{
		// attach must have run before this, or both bindings are still null.
		object.mCardViewmodel = mCardViewmodel.get();
		supertype.injectMembers(object);
	}
	
}
