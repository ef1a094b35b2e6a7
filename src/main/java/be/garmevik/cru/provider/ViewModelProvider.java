/*
 * Dagger 1 module that exposes one DashboardViewModel built from the Context given at
 * construction. It also declares which activities, fragments, views, the application class and a
 * broadcast receiver the graph may inject. It includes SDKProvider and MainViewmodelProvider, so
 * their bindings join the same graph. It is marked complete, so every dependency of the listed
 * classes must resolve within this module and its includes.
 */
package be.garmevik.cru.provider;

import android.content.Context;

import be.garmevik.cru.activity.CardDetailActivity;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.activity.fragments.CannotConnectFragment;
import be.garmevik.cru.activity.fragments.DashboardFragment;
import be.garmevik.cru.activity.fragments.EstablishmentFragment;
import be.garmevik.cru.activity.fragments.NoCruCardFragment;
import be.garmevik.cru.activity.fragments.NotLoggedInFragment;
import be.garmevik.cru.activity.fragments.QRFragment;
import be.garmevik.cru.activity.fragments.ScanFragment;
import be.garmevik.cru.activity.fragments.ShopFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.checkout.activity.CheckoutActivity;
import be.garmevik.cru.checkout.fragment.CheckoutListFragment;
import be.garmevik.cru.checkout.fragment.CheckoutPaymentFragment;
import be.garmevik.cru.checkout.fragment.SeqrPaymentFragment;
import be.garmevik.cru.checkout.fragment.TowerPaymentCompleteFragment;
import be.garmevik.cru.checkout.fragment.TowerPaymentFragment;
import be.garmevik.cru.detail.DetailActivity;
import be.garmevik.cru.detail.fragment.ProductDetailArticleFragment;
import be.garmevik.cru.detail.fragment.ProductDetailExtraInfoFragment;
import be.garmevik.cru.detail.fragment.ProductDetailMetierFragment;
import be.garmevik.cru.login.LoginActivity;
import be.garmevik.cru.login.NotLoggedInActivity;
import be.garmevik.cru.login.RegisterActivity;
import be.garmevik.cru.login.ResetActivity;
import be.garmevik.cru.login.SettingsActivity;
import be.garmevik.cru.login.WelcomeActivity;
import be.garmevik.cru.login.fragments.WelcomeFragment;
import be.garmevik.cru.receiver.WifiBroadcastReceiver;
import be.garmevik.cru.tutorial.TutorialPageFragment;
import be.garmevik.cru.tutorial.TutorialPagerFragment;
import be.garmevik.cru.viewmodel.DashboardViewModel;
import be.garmevik.cru.views.BasketListView;
import be.garmevik.cru.views.ShoppingCartBarView;
import be.garmevik.cru.views.utils.ProductDetailImageView;
import be.garmevik.cru.views.utils.ProductImageView;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dependency injection provider class for viewmodels.
 */

@Module(injects = {
  RegisterActivity.class, DashboardFragment.class, ScanFragment.class,
  BasketListView.class, ShoppingCartBarView.class, ProductImageView.class,
  DetailActivity.class, ProductDetailExtraInfoFragment.class,
  ProductDetailMetierFragment.class, ProductDetailArticleFragment.class,
  CheckoutActivity.class, ProductDetailImageView.class, CheckoutListFragment.class,
  CheckoutPaymentFragment.class, CheckoutPaymentFragment.class,
  ApplicationController.class, ShopFragment.class, EstablishmentFragment.class,
  DashboardActivity.class, SeqrPaymentFragment.class, CardDetailActivity.class,
  TowerPaymentFragment.class, SettingsActivity.class, LoginActivity.class,
  NotLoggedInFragment.class, RegisterActivity.class, WelcomeActivity.class,
  WelcomeFragment.class, NotLoggedInActivity.class, ResetActivity.class,
  NoCruCardFragment.class, CannotConnectFragment.class, TutorialPageFragment.class,
  TutorialPagerFragment.class, TowerPaymentCompleteFragment.class, WifiBroadcastReceiver.class,
  QRFragment.class},
  includes = {SDKProvider.class, MainViewmodelProvider.class},
  library = true, complete = true)
public class ViewModelProvider {

    private static final String TAG = ViewModelProvider.class.getName();

    // Set only by the constructor and the sole input provideDashboardViewModel uses.
    private Context context;

    // The module must be built with a Context before the graph is created, because the provider
    // method reads this field instead of requesting a Context from the graph.
    public ViewModelProvider(Context context) {
        this.context = context;
    }

    // @Singleton makes the graph cache the result, so this method runs once per graph and every
    // injection point receiving DashboardViewModel shares that instance. Without it, each
    // injection would call the method and build a new view model.
    @Provides
    @Singleton
    public DashboardViewModel provideDashboardViewModel() {
        // Takes no graph dependencies, which is why its binding needs no attach step.
        return new DashboardViewModel(context);
    }

}
