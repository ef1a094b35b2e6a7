package be.garmevik.cru.provider;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for the incomplete module {@link ScannerProvider}.
 * <p>
 * <ul>
 * <li><b>Modules:</b> {@link ScannerProvider}</li>
 * <li><b>Injectable:</b> ScanFragment</li>
 * </ul>
 */
public final class ScannerProvider$$ModuleAdapter extends ModuleAdapter<ScannerProvider> {
  private static final String[] INJECTS = { "members/be.garmevik.cru.activity.fragments.ScanFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ScannerProvider$$ModuleAdapter() {
    // No getBindings override, because the module has no @Provides methods. Only complete false
    // and library true are passed, matching the annotation.
    super(ScannerProvider.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }
}
