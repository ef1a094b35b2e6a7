package be.garmevik.cru.detail.fragment;

import be.garmevik.cru.activity.fragments.CruFragment;
import be.garmevik.cru.data.models.viewmodels.ProductViewModel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which makes sure that the injections inside this fragment get injected once the app is loaded.
 */
public final class ProductDetailExtraInfoFragment$$InjectAdapter extends Binding<ProductDetailExtraInfoFragment> implements Provider<ProductDetailExtraInfoFragment>, MembersInjector<ProductDetailExtraInfoFragment> {
    private Binding<ShoppingViewModel> mShoppingViewmodel;
	private Binding<ProductViewModel> mProductViewModel;
	private Binding<CruFragment> supertype;

	public ProductDetailExtraInfoFragment$$InjectAdapter() {
		// The first key is the provider key and the second the members-injection key. false marks
		// the binding as not a singleton, so every get() builds a new fragment.
		super("be.garmevik.cru.detail.fragment.ProductDetailExtraInfoFragment", "members/be.garmevik.cru.detail.fragment.ProductDetailExtraInfoFragment", false, ProductDetailExtraInfoFragment.class);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Attaches this injection adapter to the given linker. Note that the adapter is responsible for all
	 * specified injections: {@code mShoppingViewmodel, mProductViewModel, supertype}.
	 * @param linker The injection linker.
	 */
	@Override @SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// These keys must match the fully qualified names of the injected field types. Moving or
		// renaming those classes without updating the strings breaks linking.
		mShoppingViewmodel = (Binding<ShoppingViewModel>)linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", ProductDetailExtraInfoFragment.class, getClass().getClassLoader());
		mProductViewModel = (Binding<ProductViewModel>)linker.requestBinding("be.garmevik.cru.data.models.viewmodels.ProductViewModel", ProductDetailExtraInfoFragment.class, getClass().getClassLoader());
		// The members/ key asks only for CruFragment's field injection, not a provider. The
		// trailing flags let CruFragment have no injectable members of its own.
		supertype = (Binding<CruFragment>)linker.requestBinding("members/be.garmevik.cru.activity.fragments.CruFragment", ProductDetailExtraInfoFragment.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param getBindings Denotes that getBindings will be used by the injector (unused here)
	 * @param injectMembersBindings The already filled set of dependencies that still need to be parsed/injected.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding used in injectMembers must be listed here, so the linker resolves it
        // before any injection runs.
        injectMembersBindings.add(mShoppingViewmodel);
        injectMembersBindings.add(mProductViewModel);
		injectMembersBindings.add(supertype);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return ProductDetailExtraInfoFragment A newly created instance of a ProductDetailExtraInfoFragment
	 */
	@Override
	public ProductDetailExtraInfoFragment get() {
		// The fragment has a no-argument constructor, so all dependencies arrive through field
		// injection.
		ProductDetailExtraInfoFragment result = new ProductDetailExtraInfoFragment();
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
	public void injectMembers(ProductDetailExtraInfoFragment object) {
        object.mShoppingViewmodel = mShoppingViewmodel.get();
        object.mProductViewModel = mProductViewModel.get();
		// The superclass members are injected after this class's own fields.
		supertype.injectMembers(object);
	}

}
