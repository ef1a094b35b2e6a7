package be.garmevik.cru.app;

import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.SpaceViewmodel;
import be.garmevik.cru.service.ICruService;

import com.obravia.android.sparky.Sparky;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ApplicationController>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the ApplicationController class.
 * <li>Copying the ApplicationController members on injection.
 * </ul>
 */
public final class ApplicationController$$InjectAdapter extends Binding<ApplicationController> implements Provider<ApplicationController>, MembersInjector<ApplicationController> {
  private Binding<Sparky> mSparky;
  private Binding<ICruService> mCruService;
  private Binding<SettingsStore> mSettingsStore;
  private Binding<SpaceViewmodel> mSpaceViewmodel;
  private Binding<AuthViewmodel> mAuthViewmodel;
  private Binding<CardViewmodel> mCardViewmodel;

  /**
   * Dagger binding keyed by the class name, with a separate members key. The false flag means not
   * a singleton, so get() builds a new instance on each call.
   */
  public ApplicationController$$InjectAdapter() {
    super("be.garmevik.cru.app.ApplicationController", "members/be.garmevik.cru.app.ApplicationController", false, ApplicationController.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified type name and must match a binding from the modules passed to
    // ObjectGraph.create. ApplicationController.class is given as the requester.
    mSparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", ApplicationController.class, getClass().getClassLoader());
    mCruService = (Binding<ICruService>) linker.requestBinding("be.garmevik.cru.service.ICruService", ApplicationController.class, getClass().getClassLoader());
    mSettingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", ApplicationController.class, getClass().getClassLoader());
    mSpaceViewmodel = (Binding<SpaceViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.SpaceViewmodel", ApplicationController.class, getClass().getClassLoader());
    mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", ApplicationController.class, getClass().getClassLoader());
    mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", ApplicationController.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve binding dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies are field injections, so they go only into the members set and none into
    // the constructor set.
    injectMembersBindings.add(mSparky);
    injectMembersBindings.add(mCruService);
    injectMembersBindings.add(mSettingsStore);
    injectMembersBindings.add(mSpaceViewmodel);
    injectMembersBindings.add(mAuthViewmodel);
    injectMembersBindings.add(mCardViewmodel);
  }

  /**
   * Returns a fully-initialized instance of our injectable type, with
   * datatype members injected. This method must:
   * <ol>
   * <li>Create a new instance of the injectable type.
   * <li>Inject its datatype members.
   * <li>Return the fully-initialized instance.
   * </ol>
   */
  @Override
  public ApplicationController get() {
    // Uses the no-argument constructor. The running Application instance is injected through
    // injectMembers via inject(this) instead.
    ApplicationController result = new ApplicationController();
    injectMembers(result);
    return result;
  }

  /**
   * Copies the datatype members of an instance of our injectable type,
   * from the dependency-ready versions retrieved by calls to {@code #attach}.
   */
  @Override
  public void injectMembers(ApplicationController object) {
    // Direct field writes need these fields to stay visible within the package, and they follow
    // the order that attach requested them in.
    object.mSparky = mSparky.get();
    object.mCruService = mCruService.get();
    object.mSettingsStore = mSettingsStore.get();
    object.mSpaceViewmodel = mSpaceViewmodel.get();
    object.mAuthViewmodel = mAuthViewmodel.get();
    object.mCardViewmodel = mCardViewmodel.get();
  }
}
