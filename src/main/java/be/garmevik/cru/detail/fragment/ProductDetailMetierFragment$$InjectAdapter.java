package be.garmevik.cru.detail.fragment;

import be.garmevik.cru.activity.fragments.CruFragment;
import be.garmevik.cru.data.models.viewmodels.CraftManViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which makes sure that the injections inside this fragment get injected once the app is loaded.
 */
public final class ProductDetailMetierFragment$$InjectAdapter extends Binding<ProductDetailMetierFragment> implements Provider<ProductDetailMetierFragment>, MembersInjector<ProductDetailMetierFragment> {
    private Binding<ShoppingViewModel> mShoppingViewmodel;
	private Binding<CraftManViewmodel> mCraftManViewmodel;
    private Binding<CraftViewmodel> mCraftViewmodel;
    private Binding<EstablishmentViewModel> mEstablishmentViewModel;
	private Binding<CruFragment> supertype;

	public ProductDetailMetierFragment$$InjectAdapter() {
		// The provider key and the members key both name this fragment. false means not a
		// singleton, so each get() makes a fresh instance.
		super("be.garmevik.cru.detail.fragment.ProductDetailMetierFragment", "members/be.garmevik.cru.detail.fragment.ProductDetailMetierFragment", false, ProductDetailMetierFragment.class);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Attaches this injection adapter to the given linker. Note that the adapter is responsible for all
	 * specified injections: {@code mShoppingViewmodel, mCraftManViewmodel, mCraftViewmodel, mEstablishmentViewModel, supertype}.
	 * @param linker The injection linker.
	 */
	@Override @SuppressWarnings("unchecked")
	public void attach(Linker linker) {
        // Each key string must equal the fully qualified name of its field's type, or linking
        // fails at runtime.
        mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", ProductDetailMetierFragment.class, getClass().getClassLoader());
        mCraftManViewmodel = (Binding<CraftManViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftManViewmodel", ProductDetailMetierFragment.class, getClass().getClassLoader());
        mCraftViewmodel = (Binding<CraftViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftViewmodel", ProductDetailMetierFragment.class, getClass().getClassLoader());
        mEstablishmentViewModel = (Binding<EstablishmentViewModel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", ProductDetailMetierFragment.class, getClass().getClassLoader());
        // The members/ prefix requests only CruFragment's field injection. The flags allow
        // CruFragment to declare no injections itself.
        supertype = (Binding<CruFragment>) linker.requestBinding("members/be.garmevik.cru.activity.fragments.CruFragment", ProductDetailMetierFragment.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * {@inheritDoc}
	 * @param getBindings Denotes that getBindings will be used by the injector (unused here)
	 * @param injectMembersBindings The already filled set of dependencies that still need to be parsed/injected.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding read in injectMembers must be added here, so the linker resolves all of
        // them before injection.
        injectMembersBindings.add(mShoppingViewmodel);
        injectMembersBindings.add(mCraftManViewmodel);
        injectMembersBindings.add(mCraftViewmodel);
        injectMembersBindings.add(mEstablishmentViewModel);
        injectMembersBindings.add(supertype);
	}

	/**
	 * {@inheritDoc}
	 * @return ProductDetailMetierFragment A newly created instance of a ProductDetailMetierFragment
	 */
	@Override
	public ProductDetailMetierFragment get() {
		// Built with the no-argument constructor, then filled through injectMembers.
		ProductDetailMetierFragment result = new ProductDetailMetierFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Injects using the cached bindings whenever this injector is called.
	 * @param object The class instance to inject the shown objects in.
	 */
	@Override
	public void injectMembers(ProductDetailMetierFragment object) {
        // This class's fields are set first, then the superclass's members are injected.
        object.mShoppingViewmodel = mShoppingViewmodel.get();
        object.mCraftManViewmodel = mCraftManViewmodel.get();
        object.mCraftViewmodel = mCraftViewmodel.get();
        object.mEstablishmentViewModel = mEstablishmentViewModel.get();
		supertype.injectMembers(object);
	}
}
