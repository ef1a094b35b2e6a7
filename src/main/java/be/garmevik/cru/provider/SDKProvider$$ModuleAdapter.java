/*
 * Wires SDKProvider into a Dagger 1 object graph. The adapter registers the module's injectable
 * key and flags, and getBindings contributes one binding for SelfscanManager. That binding
 * resolves IConfigProvider in attach and reports it as a dependency. On get, it passes the
 * resolved config provider to the module's provideSelfscanManager.
 */
package be.garmevik.cru.provider;

import be.garmevik.cru.core.config.IConfigProvider;
import be.garmevik.cru.manager.SelfscanManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Module adapter for the incomplete module {@link SDKProvider}.
 * <p>
 * <ul>
 * <li><b>Modules:</b> {@link SDKProvider}</li>
 * <li><b>Injectable:</b> ShoppingViewModel</li>
 * </ul>
 */
public final class SDKProvider$$ModuleAdapter extends ModuleAdapter<SDKProvider> {
  private static final String[] INJECTS = { "members/be.garmevik.cru.viewmodel.ShoppingViewModel", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public SDKProvider$$ModuleAdapter() {
    // Arguments in order: module class, injectable keys, static injections, overrides false,
    // includes, complete false so IConfigProvider may come from another module, and library true.
    super(SDKProvider.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, SDKProvider module) {
    map.contributeProvidesBinding("be.garmevik.cru.manager.SelfscanManager", new ProvideSelfscanManagerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<SelfscanManager>} implementation which requests the
   * {@linkplain Binding binding} for {@link IConfigProvider} and passes it to
   * {@link SDKProvider#provideSelfscanManager}.
   */
  public static final class ProvideSelfscanManagerProvidesAdapter extends ProvidesBinding<SelfscanManager>
      implements Provider<SelfscanManager> {
    private final SDKProvider module;

    private Binding<IConfigProvider> configProvider;

    public ProvideSelfscanManagerProvidesAdapter(SDKProvider module) {
      // The true flag marks the binding singleton, so the graph keeps the SelfscanManager from the
      // first get; the last two strings name the module and its providing method.
      super("be.garmevik.cru.manager.SelfscanManager", true, "be.garmevik.cru.provider.SDKProvider", "provideSelfscanManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get, because configProvider stays null until the linker resolves
      // the IConfigProvider binding here.
      configProvider = (Binding<IConfigProvider>) linker.requestBinding("be.garmevik.cru.core.config.IConfigProvider", SDKProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets graph validation confirm that IConfigProvider is bound
      // somewhere.
      getBindings.add(configProvider);
    }

    @Override
    public SelfscanManager get() {
      return module.provideSelfscanManager(configProvider.get());
    }
  }
}
