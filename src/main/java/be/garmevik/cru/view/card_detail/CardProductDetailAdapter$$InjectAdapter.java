/*
 * Dagger members injector for CardProductDetailAdapter. With no provide key, the graph can fill an
 * existing adapter but cannot construct one. attach resolves the CraftViewmodel binding,
 * getDependencies reports it, and injectMembers assigns it. The adapter's constructor triggers
 * this through the application's inject call before loadCraft reads the viewmodel.
 */
package be.garmevik.cru.view.card_detail;

import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CardProductDetailAdapter$$InjectAdapter extends Binding<CardProductDetailAdapter> implements MembersInjector<CardProductDetailAdapter>
{
	private Binding<CraftViewmodel> mCraftViewmodel;
	
	public CardProductDetailAdapter$$InjectAdapter()
	{
		super(null, "members/be.garmevik.cru.view.card_detail.CardProductDetailAdapter", false, CardProductDetailAdapter.class);
	}
	
	@Override @SuppressWarnings("unchecked")
	public void attach(Linker linker)
	{
		mCraftViewmodel =
			(Binding<CraftViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftViewmodel",
															CardProductDetailAdapter.class,
															getClass().getClassLoader());
	}
	
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		injectMembersBindings.add(mCraftViewmodel);
	}
	
	@Override
	public void injectMembers(CardProductDetailAdapter object)
	{
		// attach must have run first, or the binding is still null here.
		object.mCraftViewmodel = mCraftViewmodel.get();
	}
	
}
