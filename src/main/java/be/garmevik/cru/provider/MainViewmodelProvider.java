/*
 * Builds the app-wide singletons from one stored application Context: HTTP clients and Retrofit
 * services, the database manager, the Sparky data layer and the viewmodels. Each @Provides method
 * takes its dependencies as parameters, so the graph creates those first. SettingsStore feeds
 * CruSwitchableDatabaseManager, which together with the Gson builder feeds Sparky, and several
 * viewmodels take both. One HTTP client backs two Retrofit adapters told apart by @Named, and each
 * adapter creates one service interface. Every provider is @Singleton, so each object is built
 * once per graph and shared.
 */
package be.garmevik.cru.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.core.EstablishmentSelector;
import be.garmevik.cru.core.FixedEstablishmentSelector;
import be.garmevik.cru.core.IEstablishmentSelector;
import be.garmevik.cru.core.config.ConfigProvider;
import be.garmevik.cru.core.config.IConfigProvider;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.SearchCard;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftManViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.data.models.viewmodels.ProductViewModel;
import be.garmevik.cru.data.models.viewmodels.SearchViewmodel;
import be.garmevik.cru.data.models.viewmodels.SpaceViewmodel;
import be.garmevik.cru.manager.SelfscanManager;
import be.garmevik.cru.model.AuthToken;
import be.garmevik.cru.model.ProductMeta;
import be.garmevik.cru.service.ICruService;
import be.garmevik.cru.service.IMmpcsService;
import be.garmevik.cru.soap.SEQRService;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.util.HardwareScanner;
import be.garmevik.cru.util.gson.GsonCardTypeAdapter;
import be.garmevik.cru.util.gson.GsonSearchCardTypeAdapter;
import be.garmevik.cru.view.FavoriteHeartView;
import be.garmevik.cru.view.card_detail.CardDetailFragment;
import be.garmevik.cru.view.card_detail.CardProductDetailAdapter;
import be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment;
import be.garmevik.cru.view.card_detail.fragment.CardEventDetailsFragment;
import be.garmevik.cru.view.card_detail.fragment.CardEventInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardPartnerDetailFragment;
import be.garmevik.cru.view.card_detail.fragment.CardRecipeInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardRecipeIngredientsFragment;
import be.garmevik.cru.view.card_detail.fragment.NutrionalInfoFragment;
import be.garmevik.cru.viewmodel.CraftFilterViewmodel;
import be.garmevik.cru.viewmodel.FavoriteViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.Sparky;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.UrlConnectionClient;

@dagger.Module(
        library = true,
        complete = false,
        injects = {
                CraftViewmodel.class,
                CardDetailFragment.class,
                CardDetailInfoFragment.class,
                CardDetailProductDetailsFragment.class,
                NutrionalInfoFragment.class,
                CardDetailPartnerFragment.class,
                CardDetailPartnerFragment.class,
                CardDetailMetierFragment.class,
                CardProductDetailAdapter.class,
                CardRecipeInfoFragment.class,
                CardRecipeIngredientsFragment.class,
                CardPartnerDetailFragment.class,
                CardArticleInfoFragment.class,
                CardEventInfoFragment.class,
                CardEventDetailsFragment.class,
                FavoriteHeartView.class,
                FavoriteViewmodel.class,
                ProductMeta.class

        })
public class MainViewmodelProvider {

    // The context given at construction. Every provider that needs a Context receives this same
    // object, and getCacheDir and getString read from it.
    @NonNull
    Context context;

    @SuppressWarnings("UnusedDeclaration")
    public MainViewmodelProvider(@NonNull Context AppContext) {
        super();
        // The field is set only here and never reassigned, so all providers see one context.
        context = AppContext;
    }


    @Provides
    @Singleton
    public HardwareScanner provideHardwareScanner() {
        // The scanner receives the stored context and nothing else.
        return new HardwareScanner(context);
    }

    @Provides
    @Singleton
    public Bus provideBus() {
        // A single Bus for the graph; posters and subscribers share it only if both get it by
        // injection.
        return new Bus();
    }

    @Provides
    @Singleton
    SettingsStore provideSettingsStore() {
        // This store is shared by the database manager, the product and shopping viewmodels and
        // both REST adapters.
        return new SettingsStore(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    @Provides
    @Singleton
    public ShoppingViewModel provideShoppingViewModel(SelfscanManager mdcSelfscan, ICruService cruService, CruSwitchableDatabaseManager dbManager , ProductViewModel productViewModel, SettingsStore settingsStore , EstablishmentViewModel establishmentViewModel) {
        // The context goes first, followed by the six injected values in parameter order.
        return new ShoppingViewModel(context, mdcSelfscan, cruService , dbManager , productViewModel,settingsStore , establishmentViewModel);
    }



    //*****************************************************************************************************************
    @Provides
    @Singleton
    public UrlConnectionClient provideHttpClient() {
        OkHttpClient ok = new OkHttpClient();
        // Read and connect timeouts are both 20 seconds, so a stalled server fails the call with a
        // timeout.
        ok.setReadTimeout(20, TimeUnit.SECONDS);
        ok.setConnectTimeout(20,TimeUnit.SECONDS);
        Cache cache = null;
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache in an httpCache folder under the
            // app cache directory. If this throws IOException, the error is logged and cache stays
            // null.
            cache = new Cache(new File(context.getCacheDir(),"httpCache"), 10 * 1024 * 1024);
            ServiceProvider.get(LoggingService.class).log(this, "Creating cache");
        } catch (IOException e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
        }
        // Receives null when cache setup failed, in which case the client caches no responses.
        ok.setCache(cache);
        // OkClient adapts the OkHttp client to Retrofit and is returned under the
        // UrlConnectionClient type that both adapters request.
        OkClient okClient = new OkClient(ok);
        return okClient;
    }

    @Named("CRU")
    @Provides @Singleton
    public RestAdapter provideAuthRestAdapter(UrlConnectionClient client, @NonNull final SettingsStore settingsStore) {
        // The endpoint is read from the cruservice_url resource once, when the adapter is built;
        // the headers below are computed per request.
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.cruservice_url))
                .setRequestInterceptor(new RequestInterceptor() { // Add interceptor to add default header
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs on every request, so the language header follows the current
                        // SettingsStore value even though the adapter is a singleton.
                        request.addHeader("Accept-Language", settingsStore.getLanguage());
                        request.addHeader("Content-Type", "application/json");
                        request.addHeader("Accept", "application/json");

                        // The token is reloaded on each request, so a new login takes effect on
                        // the next call. With no token, or a token without an access token, the
                        // request is sent without an Authorization header.
                        AuthToken token = TokenManager.getInstance().load(context);
                        if (token != null && token.getAccess_token() != null) {
                            // Bearer-Token:
                            request.addHeader("Authorization", "Bearer " + token.getAccess_token());
                        }
                    }
                })
                .setProfiler(new Profiler() {
                    @Override
                    public Object beforeCall() {
                        // No per-call data is kept, so null is returned and afterCall ignores
                        // beforeCallData.
                        return null;
                    }

                    @Override
                    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
                        // Logs the path and duration with "Profiling" as the source; for example,
                        // a 120 ms call to path cards logs "cards, 120 ms".
                        ServiceProvider.get(LoggingService.class).log("Profiling", requestInfo.getRelativePath() + ", " + elapsedTime + " ms");
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setClient(client)
                .build();
    }

    @Named("MMPCS")
    @Provides @Singleton
    public RestAdapter proviceMMPCSRestAdapter(UrlConnectionClient client, @NonNull final SettingsStore settingsStore) {
        // Uses the mmpcsservice_url endpoint and the same three headers, but no token header and
        // no profiler. Logging goes through AndroidLog under the retrofit tag.
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.mmpcsservice_url))
                .setRequestInterceptor(new RequestInterceptor() { // Add interceptor to add default header
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Accept-Language", settingsStore.getLanguage());
                        request.addHeader("Content-Type", "application/json");
                        request.addHeader("Accept", "application/json");
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC)
               .setClient(client)
                .setLog(new AndroidLog("retrofit"))
                .build();
    }


    private String encodeCredentialsForBasicAuthorization(String user,String pass) {
        final String userAndPassword = user + ":" + pass;
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }


    @Provides @Singleton
    public ICruService provideCruService(@Named("CRU") RestAdapter adapter) {
        // Retrofit builds the implementation from the interface's annotations; the CRU qualifier
        // picks the adapter that sends the token.
        return adapter.create(ICruService.class);
    }

    @Provides @Singleton
    public IMmpcsService provideMMPCSService(@Named("MMPCS") RestAdapter adapter) {
           // Without @Named("MMPCS") the graph would look for an unqualified RestAdapter, which
           // this module does not bind.
           return adapter.create(IMmpcsService.class);
    }


    @Provides @Singleton
    public SEQRService provideSEQRService() {
        return new SEQRService(context);
    }


    @Provides @Singleton
    public Sparky providesparky(CruSwitchableDatabaseManager dbManager,GsonBuilder gsonbuilder) {
        // Sparky receives the shared builder that carries the Card and SearchCard type adapters.
        return new Sparky(context,gsonbuilder, dbManager);
    }

    @Provides @Singleton
    public CruSwitchableDatabaseManager provideSwitchableDatabaseManager(@NonNull SettingsStore settingsStore) {
        // The database manager is built from the shared settings store and the context.
        return new CruSwitchableDatabaseManager(settingsStore,context);
    }


    @Provides @Singleton
    public EstablishmentViewModel provideEstablishmentViewmodel(CruSwitchableDatabaseManager dbManager, Sparky sparky , IEstablishmentSelector establishmentSelector) {
         return new EstablishmentViewModel(dbManager,sparky,establishmentSelector);
    }

    @Provides @Singleton
    public IEstablishmentSelector provideIEstablishmentSelector() {
        // A FixedEstablishmentSelector wraps a plain EstablishmentSelector, and both get the
        // context; consumers see only the interface.
        return new FixedEstablishmentSelector(new EstablishmentSelector(context),context);
    }

    @Provides @Singleton
    public IConfigProvider provideConfigProvider(CruSwitchableDatabaseManager dbManager , IEstablishmentSelector establishmentSelector) {
            // ConfigProvider shares the selector singleton with EstablishmentViewModel.
            return new ConfigProvider(dbManager,establishmentSelector , context);
    }

    @Provides @Singleton
    public CraftViewmodel provideCraftViewmodel(CruSwitchableDatabaseManager dbManager, Sparky sparky) {
            return new CraftViewmodel(context,sparky,dbManager);
    }

    @Provides @Singleton
    public CraftManViewmodel provideCraftManViewmodel(CruSwitchableDatabaseManager dbManager, Sparky sparky , CraftViewmodel craftViewmodel) {
            return new CraftManViewmodel(sparky,dbManager, craftViewmodel);
    }


    @Provides @Singleton
    public GsonBuilder provideGsonBuilder() {
        // The builder itself is the singleton, so the adapters registered below apply to every
        // Gson built from it.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Card.class, new GsonCardTypeAdapter());
        builder.registerTypeAdapter(SearchCard.class, new GsonSearchCardTypeAdapter());
        return builder;
    }

    @Provides @Singleton
    public CardViewmodel provideCardViewmodel(Sparky sparky, CruSwitchableDatabaseManager dbManager, AuthViewmodel authViewmodel) {
        return new CardViewmodel(sparky, dbManager, authViewmodel);
    }

    @Provides @Singleton
    public SearchViewmodel provideSearchViewmodel(Sparky sparky, CruSwitchableDatabaseManager dbManager, AuthViewmodel authViewmodel, ICruService cruService) {
        return new SearchViewmodel(sparky, dbManager, cruService);
    }

    @Provides @Singleton
    public ProductViewModel provideProductViewmodel(Sparky sparky, CruSwitchableDatabaseManager dbManager, CraftViewmodel craftViewmodel, SettingsStore settingsStore) {
        return new ProductViewModel(sparky, dbManager, craftViewmodel, settingsStore);
    }

    @Provides @Singleton
    public SpaceViewmodel provideSpaceViewmodel(CruSwitchableDatabaseManager dbManager, Sparky sparky) {
        return new SpaceViewmodel(dbManager,sparky);
    }

    @Provides @Singleton
    public CraftFilterViewmodel provideCraftFilterViewmodel()
    {
        return new CraftFilterViewmodel();
    }


    @Provides @Singleton
    public AuthViewmodel provideAuthViewmodel(ICruService cruService , IMmpcsService mmpcsService, ShoppingViewModel shoppingViewModel, Sparky sparky) {
        // The constructor order differs from the parameter order: context, shoppingViewModel,
        // cruService, mmpcsService, sparky.
        return new AuthViewmodel(context, shoppingViewModel,cruService,mmpcsService,sparky);
    }

    @Provides @Singleton
    public FavoriteViewmodel provideFavoriteViewmodel(@NonNull AuthViewmodel authViewmodel , CruSwitchableDatabaseManager dbManager, ICruService cruService) {
        // The context is added in front of the three injected values.
        return new FavoriteViewmodel(context, authViewmodel , dbManager, cruService);
    }
}
