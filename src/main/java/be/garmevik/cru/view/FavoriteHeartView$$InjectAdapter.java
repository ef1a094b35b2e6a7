package be.garmevik.cru.view;

import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.viewmodel.DashboardViewModel;
import be.garmevik.cru.viewmodel.FavoriteViewmodel;

import com.obravia.android.sparky.Sparky;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A class used by the Dagger dependency injection framework to inject
 * dependencies into the fields
 * of {@link FavoriteHeartView}.
 */
@SuppressWarnings("unchecked")
public final class FavoriteHeartView$$InjectAdapter extends Binding<FavoriteHeartView> implements
		MembersInjector<FavoriteHeartView> {
	private Binding<FavoriteViewmodel> mFavoriteViewmodel;
	private Binding<DashboardViewModel> dashboardViewModel;
	private Binding<Sparky> mSparky;
    private Binding<AuthViewmodel> mAuthViewmodel;
    private Binding<Bus> mBus;

	/**
	 * Creates a new {link FavoriteHeartView$$InjectAdapter}.
	 */
	public FavoriteHeartView$$InjectAdapter() {
		// The null provide key makes this binding usable only to inject into an existing
		// FavoriteHeartView, not to construct one. NOT_SINGLETON gives each view its own
		// injection.
		super(null, "members/be.garmevik.cru.view.FavoriteHeartView", NOT_SINGLETON,
				FavoriteHeartView.class);
	}

	/**
	 * 
	 * inject dependencies.
	 * 
	 * @params linker a {@link Linker}.
	 */
	@Override
	public void attach(final Linker linker) {
		// Each key is the field type's full class name, and FavoriteHeartView is passed as the
		// class that requires it. A new injected field needs a matching entry in attach,
		// getDependencies and injectMembers.
		mFavoriteViewmodel = (Binding<FavoriteViewmodel>) linker.requestBinding(
				"be.garmevik.cru.viewmodel.FavoriteViewmodel", FavoriteHeartView.class,
				getClass().getClassLoader());
		dashboardViewModel = (Binding<DashboardViewModel>) linker.requestBinding(
				"be.garmevik.cru.viewmodel.DashboardViewModel", FavoriteHeartView.class,
				getClass().getClassLoader());
		mSparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky",
				FavoriteHeartView.class, getClass().getClassLoader());
        mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding(
                "be.garmevik.cru.data.models.viewmodels.AuthViewmodel", FavoriteHeartView.class,
                getClass().getClassLoader());
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
                FavoriteHeartView.class, getClass().getClassLoader());
	}

	/**
	 * 
	 * get dependencies.
	 * 
	 * @param getBindings
	 *            a {@link Set} of bindings.
	 * @param injectBindings
	 *            a {@link Set} of bindings to be returned.
	 */
	@Override
	public void getDependencies(
			final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectBindings) {
		// All five are field dependencies, so they go into injectBindings. getBindings stays empty
		// because nothing is constructor-injected.
		injectBindings.add(mFavoriteViewmodel);
		injectBindings.add(dashboardViewModel);
		injectBindings.add(mSparky);
        injectBindings.add(mAuthViewmodel);
        injectBindings.add(mBus);
	}

	/**
	 * inject members of {@link FavoriteHeartView}.
	 * 
	 * @param object
	 *            An object of type {@link FavoriteHeartView}.
	 */
	@Override
	public void injectMembers(final FavoriteHeartView object) {
		// Direct field assignment needs the fields visible from this package. dashboardViewModel
		// is package-private, so this adapter has to stay in the view's package.
		object.mFavoriteViewmodel = mFavoriteViewmodel.get();
		object.dashboardViewModel = dashboardViewModel.get();
		object.mSparky = mSparky.get();
        object.mAuthViewmodel = mAuthViewmodel.get();
        object.mBus = mBus.get();
	}
}
