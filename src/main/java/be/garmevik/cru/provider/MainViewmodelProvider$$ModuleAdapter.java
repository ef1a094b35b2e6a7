/*
 * Registers one singleton binding for each @Provides method of MainViewmodelProvider and links
 * each binding to the bindings it needs. getBindings puts the adapters into a BindingsGroup under
 * string keys. The Linker then calls attach on each adapter so it can look up its dependencies by
 * key, and getDependencies reports those dependencies for graph validation. get() fetches every
 * dependency and passes it to the matching module method. All nested adapters hold the one module
 * instance given to getBindings, so every value comes from that object and its stored Context.
 */
package be.garmevik.cru.provider;

import be.garmevik.cru.core.IEstablishmentSelector;
import be.garmevik.cru.core.config.IConfigProvider;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftManViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.data.models.viewmodels.ProductViewModel;
import be.garmevik.cru.data.models.viewmodels.SearchViewmodel;
import be.garmevik.cru.data.models.viewmodels.SpaceViewmodel;
import be.garmevik.cru.manager.SelfscanManager;
import be.garmevik.cru.service.ICruService;
import be.garmevik.cru.service.IMmpcsService;
import be.garmevik.cru.soap.SEQRService;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.util.HardwareScanner;
import be.garmevik.cru.viewmodel.CraftFilterViewmodel;
import be.garmevik.cru.viewmodel.FavoriteViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.obravia.android.sparky.Sparky;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;

/**
 * A manifest of {@linkplain Module this module}.
 */
public final class MainViewmodelProvider$$ModuleAdapter extends ModuleAdapter<MainViewmodelProvider> {
  private static final String[] INJECTS = { "members/be.garmevik.cru.data.models.viewmodels.CraftViewmodel", "members/be.garmevik.cru.view.card_detail.CardDetailFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment", "members/be.garmevik.cru.view.card_detail.fragment.NutrionalInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment", "members/be.garmevik.cru.view.card_detail.CardProductDetailAdapter", "members/be.garmevik.cru.view.card_detail.fragment.CardRecipeInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardRecipeIngredientsFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardPartnerDetailFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardEventInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.CardEventDetailsFragment", "members/be.garmevik.cru.view.FavoriteHeartView", "members/be.garmevik.cru.viewmodel.FavoriteViewmodel", "members/be.garmevik.cru.model.ProductMeta", };
  /**
   * No static injections are declared, so no class gets static fields set through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * This module includes no other modules, so any key requested below that is not bound here has
   * to come from another module installed in the same graph.
   */
  private static final Class<?>[] INCLUDES = { };

  /**
   * Takes no arguments; everything the graph needs to know about the module is passed up to
   * ModuleAdapter as constants.
   */
  public MainViewmodelProvider$$ModuleAdapter() {
    // After the arrays come overrides=false, complete=false and library=true, matching the @Module
    // attributes. complete=false lets adapters request keys this module does not bind, such as
    // SelfscanManager. library=true stops bindings that nothing injects from being reported.
    super(MainViewmodelProvider.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Receives the live module instance and wraps it in one new adapter per provider method. Keys
   * are the fully qualified type name, and each key appears once. An injection point asking for a
   * type finds its binding only through the exact string used here.
   */
  @Override public void getBindings(BindingsGroup map, MainViewmodelProvider module) {
    map.contributeProvidesBinding("be.garmevik.cru.util.HardwareScanner", new ProvideHardwareScannerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.SettingsStore", new ProvideSettingsStoreProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", new ProvideShoppingViewModelProvidesAdapter(module));
    // The key names UrlConnectionClient although the module method builds an OkClient. Both REST
    // adapter bindings request this key, so they only ever see the declared type.
    map.contributeProvidesBinding("retrofit.client.UrlConnectionClient", new ProvideHttpClientProvidesAdapter(module));
    // The @javax.inject.Named(value=CRU) prefix keeps this RestAdapter apart from the MMPCS one on
    // the next line. A request for a plain, unqualified RestAdapter would match neither of them.
    map.contributeProvidesBinding("@javax.inject.Named(value=CRU)/retrofit.RestAdapter", new ProvideAuthRestAdapterProvidesAdapter(module));
    // The key carries the MMPCS qualifier, so only the IMmpcsService adapter, which asks for
    // exactly this string, resolves to it.
    map.contributeProvidesBinding("@javax.inject.Named(value=MMPCS)/retrofit.RestAdapter", new ProviceMMPCSRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.service.ICruService", new ProvideCruServiceProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.service.IMmpcsService", new ProvideMMPCSServiceProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.soap.SEQRService", new ProvideSEQRServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.obravia.android.sparky.Sparky", new ProvidesparkyProvidesAdapter(module));
    // The database manager key is requested by more adapters below than any other key, so most
    // bindings here depend on this one.
    map.contributeProvidesBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", new ProvideSwitchableDatabaseManagerProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", new ProvideEstablishmentViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.core.IEstablishmentSelector", new ProvideIEstablishmentSelectorProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.core.config.IConfigProvider", new ProvideConfigProviderProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.CraftViewmodel", new ProvideCraftViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.CraftManViewmodel", new ProvideCraftManViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.GsonBuilder", new ProvideGsonBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", new ProvideCardViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.SearchViewmodel", new ProvideSearchViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.ProductViewModel", new ProvideProductViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.SpaceViewmodel", new ProvideSpaceViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.viewmodel.CraftFilterViewmodel", new ProvideCraftFilterViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", new ProvideAuthViewmodelProvidesAdapter(module));
    map.contributeProvidesBinding("be.garmevik.cru.viewmodel.FavoriteViewmodel", new ProvideFavoriteViewmodelProvidesAdapter(module));
  }

  /**
   * A {@code Binding<FavoriteViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideFavoriteViewmodelProvidesAdapter extends ProvidesBinding<FavoriteViewmodel> implements Provider<FavoriteViewmodel> {
    /**
     * The module whose provideFavoriteViewmodel method get() calls; the same instance is shared
     * with every other adapter built in getBindings.
     */
    private final MainViewmodelProvider module;
    /**
     * The dependency handles stay null until attach runs, so calling get() before the graph is
     * linked would throw a NullPointerException.
     */
    private Binding<AuthViewmodel> authViewmodel;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    private Binding<ICruService> cruService;

    public ProvideFavoriteViewmodelProvidesAdapter(MainViewmodelProvider module) {
      // Passes the key, singleton=true, and the module class and method name, which are used when
      // this binding is described in graph errors.
      super("be.garmevik.cru.viewmodel.FavoriteViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideFavoriteViewmodel");
      this.module = module;
      // Marked as a library binding so the graph does not flag it when no injection point ever
      // asks for a FavoriteViewmodel.
      setLibrary(true);
    }

    /**
     * Resolves the three keys the module method takes. MainViewmodelProvider.class is named as the
     * requester, and this class's loader is used to load the key types.
     */
    @Override public void attach(Linker linker) {
      authViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", MainViewmodelProvider.class, getClass().getClassLoader());
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      cruService = (Binding<ICruService>) linker.requestBinding("be.garmevik.cru.service.ICruService", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Only getBindings is filled, because these values are provider arguments rather than members
     * to inject. injectMembersBindings is left untouched.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(authViewmodel);
      getBindings.add(dbManager);
      getBindings.add(cruService);
    }

    /**
     * The argument order must match provideFavoriteViewmodel(AuthViewmodel,
     * CruSwitchableDatabaseManager, ICruService). Calling authViewmodel.get() first creates
     * AuthViewmodel and, through it, ShoppingViewModel if they do not exist yet.
     */
    @Override public FavoriteViewmodel get() {
      return module.provideFavoriteViewmodel(authViewmodel.get(), dbManager.get(), cruService.get());
    }
  }

  /**
   * A {@code Binding<AuthViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideAuthViewmodelProvidesAdapter extends ProvidesBinding<AuthViewmodel> implements Provider<AuthViewmodel> {
    /**
     * Holds the module whose provideAuthViewmodel builds the result.
     */
    private final MainViewmodelProvider module;
    private Binding<ICruService> cruService;
    private Binding<IMmpcsService> mmpcsService;
    /**
     * Because ShoppingViewModel is a dependency, AuthViewmodel cannot be created until the whole
     * ShoppingViewModel chain resolves: self-scan manager, CRU service, database manager, product
     * and establishment viewmodels.
     */
    private Binding<ShoppingViewModel> shoppingViewModel;
    private Binding<Sparky> sparky;

    public ProvideAuthViewmodelProvidesAdapter(MainViewmodelProvider module) {
      // Registered as a singleton, so every consumer of AuthViewmodel, including the card, search
      // and favorite viewmodels, shares one instance.
      super("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideAuthViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Requests both service interfaces, each backed by a different qualified RestAdapter, together
     * with ShoppingViewModel and Sparky.
     */
    @Override public void attach(Linker linker) {
      cruService = (Binding<ICruService>) linker.requestBinding("be.garmevik.cru.service.ICruService", MainViewmodelProvider.class, getClass().getClassLoader());
      mmpcsService = (Binding<IMmpcsService>) linker.requestBinding("be.garmevik.cru.service.IMmpcsService", MainViewmodelProvider.class, getClass().getClassLoader());
      shoppingViewModel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", MainViewmodelProvider.class, getClass().getClassLoader());
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports all four handles so that graph validation checks each of them is bound before
     * AuthViewmodel can be built.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cruService);
      getBindings.add(mmpcsService);
      getBindings.add(shoppingViewModel);
      getBindings.add(sparky);
    }

    /**
     * Arguments go in the order cruService, mmpcsService, shoppingViewModel, sparky, matching the
     * module method's parameters. The module then reorders them, with the Context, for the
     * AuthViewmodel constructor.
     */
    @Override public AuthViewmodel get() {
      return module.provideAuthViewmodel(cruService.get(), mmpcsService.get(), shoppingViewModel.get(), sparky.get());
    }
  }

  /**
   * A {@code Binding<CraftFilterViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideCraftFilterViewmodelProvidesAdapter extends ProvidesBinding<CraftFilterViewmodel> implements Provider<CraftFilterViewmodel> {
    /**
     * The only field is the module, because provideCraftFilterViewmodel takes no arguments.
     */
    private final MainViewmodelProvider module;

    public ProvideCraftFilterViewmodelProvidesAdapter(MainViewmodelProvider module) {
      // With no attach or getDependencies overrides, this binding uses the inherited versions,
      // which request and report nothing.
      super("be.garmevik.cru.viewmodel.CraftFilterViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideCraftFilterViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Delegates straight to the module. Keeping a single instance is left to the singleton wrapper
     * the linker places around bindings created with singleton=true.
     */
    @Override public CraftFilterViewmodel get() {
      return module.provideCraftFilterViewmodel();
    }
  }

  /**
   * A {@code Binding<SpaceViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideSpaceViewmodelProvidesAdapter extends ProvidesBinding<SpaceViewmodel> implements Provider<SpaceViewmodel> {
    /**
     * The module reference used by get().
     */
    private final MainViewmodelProvider module;
    /**
     * SpaceViewmodel needs only the database manager and Sparky, so resolving it builds
     * SettingsStore, the database manager, GsonBuilder and Sparky on first use.
     */
    private Binding<CruSwitchableDatabaseManager> dbManager;
    private Binding<Sparky> sparky;

    public ProvideSpaceViewmodelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.data.models.viewmodels.SpaceViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideSpaceViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The two requested keys match the module method's parameter types exactly; neither carries a
     * qualifier.
     */
    @Override public void attach(Linker linker) {
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports both handles for validation.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dbManager);
      getBindings.add(sparky);
    }

    /**
     * The order dbManager then sparky matches provideSpaceViewmodel; the module passes them on in
     * the same order.
     */
    @Override public SpaceViewmodel get() {
      return module.provideSpaceViewmodel(dbManager.get(), sparky.get());
    }
  }

  /**
   * A {@code Binding<ProductViewModel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideProductViewmodelProvidesAdapter extends ProvidesBinding<ProductViewModel> implements Provider<ProductViewModel> {
    /**
     * Holds the module whose provideProductViewmodel creates the result.
     */
    private final MainViewmodelProvider module;
    private Binding<Sparky> sparky;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    /**
     * Depends on CraftViewmodel, so the craft viewmodel singleton is created before the first
     * ProductViewModel.
     */
    private Binding<CraftViewmodel> craftViewmodel;
    /**
     * SettingsStore is the same singleton that the database manager and both REST adapters
     * receive.
     */
    private Binding<SettingsStore> settingsStore;

    public ProvideProductViewmodelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.data.models.viewmodels.ProductViewModel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideProductViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Requests four keys. Sparky and the database manager are shared with most other viewmodel
     * bindings here.
     */
    @Override public void attach(Linker linker) {
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      craftViewmodel = (Binding<CraftViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftViewmodel", MainViewmodelProvider.class, getClass().getClassLoader());
      settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * All four handles are reported, in the same order as attach.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sparky);
      getBindings.add(dbManager);
      getBindings.add(craftViewmodel);
      getBindings.add(settingsStore);
    }

    /**
     * ShoppingViewModel depends on this binding, so the first ShoppingViewModel, and therefore the
     * first AuthViewmodel, also triggers this call.
     */
    @Override public ProductViewModel get() {
      return module.provideProductViewmodel(sparky.get(), dbManager.get(), craftViewmodel.get(), settingsStore.get());
    }
  }

  /**
   * A {@code Binding<SearchViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideSearchViewmodelProvidesAdapter extends ProvidesBinding<SearchViewmodel> implements Provider<SearchViewmodel> {
    /**
     * The module reference for provideSearchViewmodel.
     */
    private final MainViewmodelProvider module;
    private Binding<Sparky> sparky;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    /**
     * AuthViewmodel is among the requested dependencies, so resolving SearchViewmodel also
     * resolves the AuthViewmodel chain.
     */
    private Binding<AuthViewmodel> authViewmodel;
    private Binding<ICruService> cruService;

    public ProvideSearchViewmodelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.data.models.viewmodels.SearchViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideSearchViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links Sparky, the database manager, AuthViewmodel and the CRU service by their unqualified
     * keys.
     */
    @Override public void attach(Linker linker) {
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      authViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", MainViewmodelProvider.class, getClass().getClassLoader());
      cruService = (Binding<ICruService>) linker.requestBinding("be.garmevik.cru.service.ICruService", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports every handle attach set, so a graph that cannot bind any of them fails validation.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sparky);
      getBindings.add(dbManager);
      getBindings.add(authViewmodel);
      getBindings.add(cruService);
    }

    /**
     * authViewmodel.get() runs here whatever the module does with the value, so the first
     * SearchViewmodel request also creates AuthViewmodel and everything under it.
     */
    @Override public SearchViewmodel get() {
      return module.provideSearchViewmodel(sparky.get(), dbManager.get(), authViewmodel.get(), cruService.get());
    }
  }

  /**
   * A {@code Binding<CardViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideCardViewmodelProvidesAdapter extends ProvidesBinding<CardViewmodel> implements Provider<CardViewmodel> {
    /**
     * The module reference for provideCardViewmodel.
     */
    private final MainViewmodelProvider module;
    private Binding<Sparky> sparky;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    /**
     * Depends on AuthViewmodel, which in turn needs ShoppingViewModel, so CardViewmodel sits at
     * the top of a deep dependency chain.
     */
    private Binding<AuthViewmodel> authViewmodel;

    public ProvideCardViewmodelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.data.models.viewmodels.CardViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideCardViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Three keys are linked, all unqualified type names.
     */
    @Override public void attach(Linker linker) {
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      authViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports the three handles in the same order they were linked.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sparky);
      getBindings.add(dbManager);
      getBindings.add(authViewmodel);
    }

    /**
     * Arguments follow provideCardViewmodel(Sparky, CruSwitchableDatabaseManager, AuthViewmodel).
     */
    @Override public CardViewmodel get() {
      return module.provideCardViewmodel(sparky.get(), dbManager.get(), authViewmodel.get());
    }
  }

  /**
   * A {@code Binding<GsonBuilder>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideGsonBuilderProvidesAdapter extends ProvidesBinding<GsonBuilder> implements Provider<GsonBuilder> {
    /**
     * The only field is the module, because provideGsonBuilder has no parameters.
     */
    private final MainViewmodelProvider module;

    public ProvideGsonBuilderProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so the one GsonBuilder, with its Card and SearchCard type adapters, is what
      // Sparky receives.
      super("com.google.gson.GsonBuilder", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideGsonBuilder");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No dependencies need linking. The inherited attach and getDependencies do nothing.
     */
    @Override public GsonBuilder get() {
      return module.provideGsonBuilder();
    }
  }

  /**
   * A {@code Binding<CraftManViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideCraftManViewmodelProvidesAdapter extends ProvidesBinding<CraftManViewmodel> implements Provider<CraftManViewmodel> {
    /**
     * The module reference for provideCraftManViewmodel.
     */
    private final MainViewmodelProvider module;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    private Binding<Sparky> sparky;
    /**
     * Depends on the CraftViewmodel singleton, so CraftManViewmodel and ProductViewModel both work
     * against the same CraftViewmodel instance.
     */
    private Binding<CraftViewmodel> craftViewmodel;

    public ProvideCraftManViewmodelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.data.models.viewmodels.CraftManViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideCraftManViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links the database manager, Sparky and CraftViewmodel.
     */
    @Override public void attach(Linker linker) {
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
      craftViewmodel = (Binding<CraftViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftViewmodel", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports the three handles for validation.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dbManager);
      getBindings.add(sparky);
      getBindings.add(craftViewmodel);
    }

    /**
     * The order dbManager, sparky, craftViewmodel matches the module method. The module then
     * passes sparky first to the CraftManViewmodel constructor.
     */
    @Override public CraftManViewmodel get() {
      return module.provideCraftManViewmodel(dbManager.get(), sparky.get(), craftViewmodel.get());
    }
  }

  /**
   * A {@code Binding<CraftViewmodel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideCraftViewmodelProvidesAdapter extends ProvidesBinding<CraftViewmodel> implements Provider<CraftViewmodel> {
    /**
     * The module reference for provideCraftViewmodel.
     */
    private final MainViewmodelProvider module;
    /**
     * Needs only the database manager and Sparky. Both depend, directly or through Sparky, on
     * SettingsStore.
     */
    private Binding<CruSwitchableDatabaseManager> dbManager;
    private Binding<Sparky> sparky;

    public ProvideCraftViewmodelProvidesAdapter(MainViewmodelProvider module) {
      // CraftViewmodel is also in the injects list, so the graph may fill its @Inject members
      // besides providing it here.
      super("be.garmevik.cru.data.models.viewmodels.CraftViewmodel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideCraftViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links two unqualified keys.
     */
    @Override public void attach(Linker linker) {
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports both handles.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dbManager);
      getBindings.add(sparky);
    }

    /**
     * The module reverses the order to (context, sparky, dbManager) for the CraftViewmodel
     * constructor.
     */
    @Override public CraftViewmodel get() {
      return module.provideCraftViewmodel(dbManager.get(), sparky.get());
    }
  }

  /**
   * A {@code Binding<IConfigProvider>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideConfigProviderProvidesAdapter extends ProvidesBinding<IConfigProvider> implements Provider<IConfigProvider> {
    /**
     * The module reference for provideConfigProvider.
     */
    private final MainViewmodelProvider module;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    /**
     * Shares the IEstablishmentSelector singleton with EstablishmentViewModel, so both read the
     * same selector instance.
     */
    private Binding<IEstablishmentSelector> establishmentSelector;

    public ProvideConfigProviderProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.core.config.IConfigProvider", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideConfigProvider");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links the database manager and the establishment selector.
     */
    @Override public void attach(Linker linker) {
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      establishmentSelector = (Binding<IEstablishmentSelector>) linker.requestBinding("be.garmevik.cru.core.IEstablishmentSelector", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports both handles.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dbManager);
      getBindings.add(establishmentSelector);
    }

    /**
     * Arguments are dbManager and establishmentSelector; the module adds the context when building
     * ConfigProvider.
     */
    @Override public IConfigProvider get() {
      return module.provideConfigProvider(dbManager.get(), establishmentSelector.get());
    }
  }

  /**
   * A {@code Binding<IEstablishmentSelector>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideIEstablishmentSelectorProvidesAdapter extends ProvidesBinding<IEstablishmentSelector> implements Provider<IEstablishmentSelector> {
    /**
     * The only field is the module, because the selector is built from the stored context alone.
     */
    private final MainViewmodelProvider module;

    public ProvideIEstablishmentSelectorProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so ConfigProvider and EstablishmentViewModel receive the same selector object.
      super("be.garmevik.cru.core.IEstablishmentSelector", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideIEstablishmentSelector");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Delegates to the module, which wraps one selector inside another; callers see only the
     * interface type.
     */
    @Override public IEstablishmentSelector get() {
      return module.provideIEstablishmentSelector();
    }
  }

  /**
   * A {@code Binding<EstablishmentViewModel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideEstablishmentViewmodelProvidesAdapter extends ProvidesBinding<EstablishmentViewModel> implements Provider<EstablishmentViewModel> {
    /**
     * The module reference for provideEstablishmentViewmodel.
     */
    private final MainViewmodelProvider module;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    private Binding<Sparky> sparky;
    /**
     * The same selector singleton that ConfigProvider receives.
     */
    private Binding<IEstablishmentSelector> establishmentSelector;

    public ProvideEstablishmentViewmodelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideEstablishmentViewmodel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links three keys: the database manager, Sparky and the establishment selector.
     */
    @Override public void attach(Linker linker) {
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      sparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", MainViewmodelProvider.class, getClass().getClassLoader());
      establishmentSelector = (Binding<IEstablishmentSelector>) linker.requestBinding("be.garmevik.cru.core.IEstablishmentSelector", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports the three handles.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dbManager);
      getBindings.add(sparky);
      getBindings.add(establishmentSelector);
    }

    /**
     * ShoppingViewModel depends on this binding, so the first ShoppingViewModel request creates
     * this viewmodel first.
     */
    @Override public EstablishmentViewModel get() {
      return module.provideEstablishmentViewmodel(dbManager.get(), sparky.get(), establishmentSelector.get());
    }
  }

  /**
   * A {@code Binding<CruSwitchableDatabaseManager>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideSwitchableDatabaseManagerProvidesAdapter extends ProvidesBinding<CruSwitchableDatabaseManager> implements Provider<CruSwitchableDatabaseManager> {
    /**
     * The module reference for provideSwitchableDatabaseManager.
     */
    private final MainViewmodelProvider module;
    /**
     * SettingsStore is the only dependency, which makes the database manager an early link that
     * Sparky and most viewmodels build on.
     */
    private Binding<SettingsStore> settingsStore;

    public ProvideSwitchableDatabaseManagerProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so every binding requesting the database manager gets one shared instance.
      super("be.garmevik.cru.util.CruSwitchableDatabaseManager", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideSwitchableDatabaseManager");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links the SettingsStore key alone.
     */
    @Override public void attach(Linker linker) {
      settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports the single handle.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(settingsStore);
    }

    /**
     * Creating the database manager first creates SettingsStore if it does not exist yet.
     */
    @Override public CruSwitchableDatabaseManager get() {
      return module.provideSwitchableDatabaseManager(settingsStore.get());
    }
  }

  /**
   * A {@code Binding<Sparky>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvidesparkyProvidesAdapter extends ProvidesBinding<Sparky> implements Provider<Sparky> {
    /**
     * The module reference for providesparky.
     */
    private final MainViewmodelProvider module;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    /**
     * The field name gsonbuilder matches the module method's parameter; the key is the plain
     * GsonBuilder type.
     */
    private Binding<GsonBuilder> gsonbuilder;

    public ProvidesparkyProvidesAdapter(MainViewmodelProvider module) {
      // The method name providesparky is passed as written, and it must match the module method
      // for error messages to point at it.
      super("com.obravia.android.sparky.Sparky", true, "be.garmevik.cru.provider.MainViewmodelProvider", "providesparky");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links the database manager and the GsonBuilder.
     */
    @Override public void attach(Linker linker) {
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      gsonbuilder = (Binding<GsonBuilder>) linker.requestBinding("com.google.gson.GsonBuilder", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports both handles, so validation covers the full chain SettingsStore → database manager →
     * Sparky.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dbManager);
      getBindings.add(gsonbuilder);
    }

    /**
     * Arguments go as (dbManager, gsonbuilder); the module rearranges them, with the context, for
     * the Sparky constructor.
     */
    @Override public Sparky get() {
      return module.providesparky(dbManager.get(), gsonbuilder.get());
    }
  }

  /**
   * A {@code Binding<SEQRService>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideSEQRServiceProvidesAdapter extends ProvidesBinding<SEQRService> implements Provider<SEQRService> {
    /**
     * The only field is the module, because SEQRService is built from the context alone.
     */
    private final MainViewmodelProvider module;

    public ProvideSEQRServiceProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so one SEQRService exists per graph.
      super("be.garmevik.cru.soap.SEQRService", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideSEQRService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Delegates directly to the module.
     */
    @Override public SEQRService get() {
      return module.provideSEQRService();
    }
  }

  /**
   * A {@code Binding<IMmpcsService>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideMMPCSServiceProvidesAdapter extends ProvidesBinding<IMmpcsService> implements Provider<IMmpcsService> {
    /**
     * The module reference for provideMMPCSService.
     */
    private final MainViewmodelProvider module;
    /**
     * The RestAdapter handle, resolved through the MMPCS-qualified key, not the CRU one.
     */
    private Binding<RestAdapter> adapter;

    public ProvideMMPCSServiceProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.service.IMmpcsService", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideMMPCSService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Asking for the qualified key string is what selects proviceMMPCSRestAdapter's adapter over
     * the CRU adapter.
     */
    @Override public void attach(Linker linker) {
      adapter = (Binding<RestAdapter>) linker.requestBinding("@javax.inject.Named(value=MMPCS)/retrofit.RestAdapter", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports the single adapter handle.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    /**
     * The module calls adapter.create(IMmpcsService.class), so the service inherits that adapter's
     * endpoint and headers.
     */
    @Override public IMmpcsService get() {
      return module.provideMMPCSService(adapter.get());
    }
  }

  /**
   * A {@code Binding<ICruService>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideCruServiceProvidesAdapter extends ProvidesBinding<ICruService> implements Provider<ICruService> {
    /**
     * The module reference for provideCruService.
     */
    private final MainViewmodelProvider module;
    /**
     * Holds the CRU-qualified RestAdapter binding once linked.
     */
    private Binding<RestAdapter> adapter;

    public ProvideCruServiceProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.service.ICruService", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideCruService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      adapter = (Binding<RestAdapter>) linker.requestBinding("@javax.inject.Named(value=CRU)/retrofit.RestAdapter", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports the adapter handle.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adapter);
    }

    /**
     * Creating this service first builds the CRU RestAdapter, the HTTP client and SettingsStore if
     * needed.
     */
    @Override public ICruService get() {
      return module.provideCruService(adapter.get());
    }
  }

  /**
   * A {@code Binding<RestAdapter>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProviceMMPCSRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    /**
     * The module reference for proviceMMPCSRestAdapter.
     */
    private final MainViewmodelProvider module;
    private Binding<UrlConnectionClient> client;
    /**
     * The SettingsStore handle, whose language value the adapter's interceptor reads.
     */
    private Binding<SettingsStore> settingsStore;

    public ProviceMMPCSRestAdapterProvidesAdapter(MainViewmodelProvider module) {
      // Both the key with its MMPCS qualifier and the method name proviceMMPCSRestAdapter must
      // match the module exactly.
      super("@javax.inject.Named(value=MMPCS)/retrofit.RestAdapter", true, "be.garmevik.cru.provider.MainViewmodelProvider", "proviceMMPCSRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links the shared HTTP client and the settings store, the same two keys the CRU adapter uses.
     */
    @Override public void attach(Linker linker) {
      client = (Binding<UrlConnectionClient>) linker.requestBinding("retrofit.client.UrlConnectionClient", MainViewmodelProvider.class, getClass().getClassLoader());
      settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports both handles.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(settingsStore);
    }

    /**
     * Both REST adapters share one UrlConnectionClient singleton, and with it the same timeouts
     * and disk cache.
     */
    @Override public RestAdapter get() {
      return module.proviceMMPCSRestAdapter(client.get(), settingsStore.get());
    }
  }

  /**
   * A {@code Binding<RestAdapter>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideAuthRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    /**
     * The module reference for provideAuthRestAdapter.
     */
    private final MainViewmodelProvider module;
    private Binding<UrlConnectionClient> client;
    /**
     * The settings store that the interceptor reads on each request for the language header.
     */
    private Binding<SettingsStore> settingsStore;

    public ProvideAuthRestAdapterProvidesAdapter(MainViewmodelProvider module) {
      // Registered under the CRU qualifier; ICruService is the binding that requests this key.
      super("@javax.inject.Named(value=CRU)/retrofit.RestAdapter", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideAuthRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links the HTTP client and settings store keys.
     */
    @Override public void attach(Linker linker) {
      client = (Binding<UrlConnectionClient>) linker.requestBinding("retrofit.client.UrlConnectionClient", MainViewmodelProvider.class, getClass().getClassLoader());
      settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports both handles.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(settingsStore);
    }

    /**
     * Passes the shared client and the settings store to the module, which builds the adapter with
     * its interceptor and profiler.
     */
    @Override public RestAdapter get() {
      return module.provideAuthRestAdapter(client.get(), settingsStore.get());
    }
  }

  /**
   * A {@code Binding<UrlConnectionClient>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideHttpClientProvidesAdapter extends ProvidesBinding<UrlConnectionClient> implements Provider<UrlConnectionClient> {
    /**
     * The only field is the module, because the client is built from the context's cache
     * directory.
     */
    private final MainViewmodelProvider module;

    public ProvideHttpClientProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so the 10 MiB disk cache directory is opened by one client only.
      super("retrofit.client.UrlConnectionClient", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideHttpClient");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Returns the module's OkClient under the declared UrlConnectionClient type.
     */
    @Override public UrlConnectionClient get() {
      return module.provideHttpClient();
    }
  }

  /**
   * A {@code Binding<ShoppingViewModel>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideShoppingViewModelProvidesAdapter extends ProvidesBinding<ShoppingViewModel> implements Provider<ShoppingViewModel> {
    /**
     * The module reference for provideShoppingViewModel.
     */
    private final MainViewmodelProvider module;
    /**
     * SelfscanManager has no binding in this module. complete=false lets linking accept it, and
     * another module in the graph has to provide it.
     */
    private Binding<SelfscanManager> mdcSelfscan;
    private Binding<ICruService> cruService;
    private Binding<CruSwitchableDatabaseManager> dbManager;
    private Binding<ProductViewModel> productViewModel;
    private Binding<SettingsStore> settingsStore;
    /**
     * EstablishmentViewModel and ProductViewModel are both singletons here, so ShoppingViewModel
     * shares them with every other consumer.
     */
    private Binding<EstablishmentViewModel> establishmentViewModel;

    /**
     * Singleton, so AuthViewmodel and every other consumer share one ShoppingViewModel.
     */
    public ProvideShoppingViewModelProvidesAdapter(MainViewmodelProvider module) {
      super("be.garmevik.cru.viewmodel.ShoppingViewModel", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideShoppingViewModel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Links six keys in the same order as the module method's parameters.
     */
    @Override public void attach(Linker linker) {
      mdcSelfscan = (Binding<SelfscanManager>) linker.requestBinding("be.garmevik.cru.manager.SelfscanManager", MainViewmodelProvider.class, getClass().getClassLoader());
      cruService = (Binding<ICruService>) linker.requestBinding("be.garmevik.cru.service.ICruService", MainViewmodelProvider.class, getClass().getClassLoader());
      dbManager = (Binding<CruSwitchableDatabaseManager>) linker.requestBinding("be.garmevik.cru.util.CruSwitchableDatabaseManager", MainViewmodelProvider.class, getClass().getClassLoader());
      productViewModel = (Binding<ProductViewModel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.ProductViewModel", MainViewmodelProvider.class, getClass().getClassLoader());
      settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", MainViewmodelProvider.class, getClass().getClassLoader());
      establishmentViewModel = (Binding<EstablishmentViewModel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", MainViewmodelProvider.class, getClass().getClassLoader());
    }

    /**
     * Reports all six handles, so validation covers the self-scan manager as well as the locally
     * bound types.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mdcSelfscan);
      getBindings.add(cruService);
      getBindings.add(dbManager);
      getBindings.add(productViewModel);
      getBindings.add(settingsStore);
      getBindings.add(establishmentViewModel);
    }

    /**
     * The module adds the context ahead of these six arguments when building ShoppingViewModel.
     */
    @Override public ShoppingViewModel get() {
      return module.provideShoppingViewModel(mdcSelfscan.get(), cruService.get(), dbManager.get(), productViewModel.get(), settingsStore.get(), establishmentViewModel.get());
    }
  }

  /**
   * A {@code Binding<SettingsStore>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideSettingsStoreProvidesAdapter extends ProvidesBinding<SettingsStore> implements Provider<SettingsStore> {
    /**
     * The only field is the module, because SettingsStore needs just the context.
     */
    private final MainViewmodelProvider module;

    public ProvideSettingsStoreProvidesAdapter(MainViewmodelProvider module) {
      // The method name provideSettingsStore refers to a package-private module method; the
      // binding calls it directly through the module field.
      super("be.garmevik.cru.data.SettingsStore", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideSettingsStore");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The first request creates the store; later requests reuse it through the singleton wrapper.
     */
    @Override public SettingsStore get() {
      return module.provideSettingsStore();
    }
  }

  /**
   * A {@code Binding<Bus>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    /**
     * The only field is the module, because the bus has no dependencies.
     */
    private final MainViewmodelProvider module;

    public ProvideBusProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so every class that receives the Bus by injection shares one event bus.
      super("com.squareup.otto.Bus", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Delegates to the module, which creates the bus.
     */
    @Override public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * A {@code Binding<HardwareScanner>} which implements
   * {@link Provider#get()}.
   */
  public static final class ProvideHardwareScannerProvidesAdapter extends ProvidesBinding<HardwareScanner> implements Provider<HardwareScanner> {
    /**
     * The only field is the module, because the scanner needs just the context.
     */
    private final MainViewmodelProvider module;

    public ProvideHardwareScannerProvidesAdapter(MainViewmodelProvider module) {
      // Singleton, so one HardwareScanner exists per graph.
      super("be.garmevik.cru.util.HardwareScanner", true, "be.garmevik.cru.provider.MainViewmodelProvider", "provideHardwareScanner");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Delegates to the module, which passes in the stored context.
     */
    @Override public HardwareScanner get() {
      return module.provideHardwareScanner();
    }
  }
}
