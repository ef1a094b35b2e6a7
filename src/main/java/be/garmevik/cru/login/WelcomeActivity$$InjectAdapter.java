package be.garmevik.cru.login;

import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class compatible with proguard that can inject members of
 * {@link be.garmevik.cru.login.WelcomeActivity}. Note that this
 * class does not inject the fields of its own superclass.
 *
 * <p>Note: Do not use outside of generated Dagger code.
 */
public final class WelcomeActivity$$InjectAdapter extends Binding<WelcomeActivity>
    implements Provider<WelcomeActivity>, MembersInjector<WelcomeActivity> {
  private Binding<AuthViewmodel> mAuthViewmodel;
  private Binding<CruActionBarActivity> supertype;

  public WelcomeActivity$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get() creates a new activity.
    super("be.garmevik.cru.login.WelcomeActivity", "members/be.garmevik.cru.login.WelcomeActivity", false, WelcomeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", WelcomeActivity.class, getClass().getClassLoader());
    // The members/ key requests only field injection of CruActionBarActivity, not its
    // construction.
    supertype = (Binding<CruActionBarActivity>) linker.requestBinding("members/be.garmevik.cru.activity.CruActionBarActivity", WelcomeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are members dependencies because this class only injects fields.
    injectMembersBindings.add(mAuthViewmodel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public WelcomeActivity get() {
    WelcomeActivity result = new WelcomeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * optionally including fields on supertypes.
   */
  @Override
  public void injectMembers(WelcomeActivity object) {
    // The own field is injected first, then the superclass fields through supertype.
    object.mAuthViewmodel = mAuthViewmodel.get();
    supertype.injectMembers(object);
  }

}
