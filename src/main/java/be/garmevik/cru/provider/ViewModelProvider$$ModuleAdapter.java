/*
 * Adapts ViewModelProvider for a Dagger 1 object graph. The constructor hands the base class the
 * members-injection keys, the two included modules and the complete and library flags. getBindings
 * contributes a single binding for DashboardViewModel. That binding has no dependencies of its
 * own, so it overrides neither attach nor getDependencies, and its get just calls the module's
 * provideDashboardViewModel.
 */
package be.garmevik.cru.provider;

import be.garmevik.cru.viewmodel.DashboardViewModel;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Module adapter for the complete module {@link ViewModelProvider}, which includes
 * {@link SDKProvider} and {@link MainViewmodelProvider}.
 * <p>
 * <ul>
 * <li><b>Modules:</b> {@link ViewModelProvider}</li>
 * <li><b>Injectable:</b> RegisterActivity,
 *     DashboardFragment,
 *     ScanFragment,
 *     BasketListView,
 *     ShoppingCartBarView,
 *     ProductImageView,
 *     DetailActivity,
 *     ProductDetailExtraInfoFragment,
 *     ProductDetailMetierFragment,
 *     ProductDetailArticleFragment,
 *     CheckoutActivity,
 *     ProductDetailImageView,
 *     CheckoutListFragment,
 *     CheckoutPaymentFragment,
 *     CheckoutPaymentFragment,
 *     ApplicationController,
 *     ShopFragment,
 *     EstablishmentFragment,
 *     DashboardActivity,
 *     SeqrPaymentFragment,
 *     CardDetailActivity,
 *     TowerPaymentFragment,
 *     SettingsActivity,
 *     LoginActivity,
 *     NotLoggedInFragment,
 *     RegisterActivity,
 *     WelcomeActivity,
 *     WelcomeFragment,
 *     NotLoggedInActivity,
 *     ResetActivity,
 *     NoCruCardFragment,
 *     CannotConnectFragment,
 *     TutorialPageFragment,
 *     TutorialPagerFragment,
 *     TowerPaymentCompleteFragment,
 *     WifiBroadcastReceiver,
 *     QRFragment</li>
 * </ul>
 */
public final class ViewModelProvider$$ModuleAdapter extends ModuleAdapter<ViewModelProvider> {
  /**
   * Each entry is a members-injection key: the prefix members/ followed by a fully qualified class
   * name. These keys let the graph inject fields into existing instances of those classes rather
   * than construct them.
   */
  private static final String[] INJECTS = { "members/be.garmevik.cru.login.RegisterActivity", "members/be.garmevik.cru.activity.fragments.DashboardFragment", "members/be.garmevik.cru.activity.fragments.ScanFragment", "members/be.garmevik.cru.views.BasketListView", "members/be.garmevik.cru.views.ShoppingCartBarView", "members/be.garmevik.cru.views.utils.ProductImageView", "members/be.garmevik.cru.detail.DetailActivity", "members/be.garmevik.cru.detail.fragment.ProductDetailExtraInfoFragment", "members/be.garmevik.cru.detail.fragment.ProductDetailMetierFragment", "members/be.garmevik.cru.detail.fragment.ProductDetailArticleFragment", "members/be.garmevik.cru.checkout.activity.CheckoutActivity", "members/be.garmevik.cru.views.utils.ProductDetailImageView", "members/be.garmevik.cru.checkout.fragment.CheckoutListFragment", "members/be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment", "members/be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment", "members/be.garmevik.cru.app.ApplicationController", "members/be.garmevik.cru.activity.fragments.ShopFragment", "members/be.garmevik.cru.activity.fragments.EstablishmentFragment", "members/be.garmevik.cru.activity.DashboardActivity", "members/be.garmevik.cru.checkout.fragment.SeqrPaymentFragment", "members/be.garmevik.cru.activity.CardDetailActivity", "members/be.garmevik.cru.checkout.fragment.TowerPaymentFragment", "members/be.garmevik.cru.login.SettingsActivity", "members/be.garmevik.cru.login.LoginActivity", "members/be.garmevik.cru.activity.fragments.NotLoggedInFragment", "members/be.garmevik.cru.login.RegisterActivity", "members/be.garmevik.cru.login.WelcomeActivity", "members/be.garmevik.cru.login.fragments.WelcomeFragment", "members/be.garmevik.cru.login.NotLoggedInActivity", "members/be.garmevik.cru.login.ResetActivity", "members/be.garmevik.cru.activity.fragments.NoCruCardFragment", "members/be.garmevik.cru.activity.fragments.CannotConnectFragment", "members/be.garmevik.cru.tutorial.TutorialPageFragment", "members/be.garmevik.cru.tutorial.TutorialPagerFragment", "members/be.garmevik.cru.checkout.fragment.TowerPaymentCompleteFragment", "members/be.garmevik.cru.receiver.WifiBroadcastReceiver", "members/be.garmevik.cru.activity.fragments.QRFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Included modules join the graph along with this one. Their bindings, such as SelfscanManager
   * from SDKProvider, are then available to the classes listed in INJECTS.
   */
  private static final Class<?>[] INCLUDES = { SDKProvider.class, MainViewmodelProvider.class, };

  public ViewModelProvider$$ModuleAdapter() {
    // Flags in order: overrides false, complete true, library true. Complete means every
    // dependency reachable from these keys must be bound here or in the included modules, so
    // validation would fail if, for example, IConfigProvider were bound in none of them.
    super(ViewModelProvider.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, ViewModelProvider module) {
    // The key is the fully qualified type name with no qualifier, the same form other bindings use
    // when they request DashboardViewModel.
    map.contributeProvidesBinding("be.garmevik.cru.viewmodel.DashboardViewModel", new ProvideDashboardViewModelProvidesAdapter(module));
  }

  /**
   * A {@code Binding<DashboardViewModel>} implementation which delegates to
   * {@link ViewModelProvider#provideDashboardViewModel}.
   */
  public static final class ProvideDashboardViewModelProvidesAdapter extends ProvidesBinding<DashboardViewModel>
      implements Provider<DashboardViewModel> {
    private final ViewModelProvider module;

    public ProvideDashboardViewModelProvidesAdapter(ViewModelProvider module) {
      // The true flag makes the binding singleton: the first get creates the DashboardViewModel,
      // and later requests share it instead of calling the module again.
      super("be.garmevik.cru.viewmodel.DashboardViewModel", true, "be.garmevik.cru.provider.ViewModelProvider", "provideDashboardViewModel");
      this.module = module;
      // As a library binding, it is not reported as unused when none of the listed classes injects
      // a DashboardViewModel.
      setLibrary(true);
    }

    @Override
    public DashboardViewModel get() {
      return module.provideDashboardViewModel();
    }
  }
}
