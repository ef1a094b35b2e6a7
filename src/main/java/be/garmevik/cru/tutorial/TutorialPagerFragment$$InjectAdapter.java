package be.garmevik.cru.tutorial;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code TutorialPagerFragment}: provides new instances and injects
 * its {@code @Inject} annotated members.
 */
public final class TutorialPagerFragment$$InjectAdapter extends Binding<TutorialPagerFragment> implements Provider<TutorialPagerFragment>, MembersInjector<TutorialPagerFragment> {
  private Binding<Bus> mBus;
  private Binding<TutorialChildFragment> supertype;

  public TutorialPagerFragment$$InjectAdapter() {
    // The provide key is the class name and the members key carries the members/ prefix; false
    // marks the binding as not singleton.
    super("be.garmevik.cru.tutorial.TutorialPagerFragment", "members/be.garmevik.cru.tutorial.TutorialPagerFragment", false, TutorialPagerFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Key strings must match those the module provides; the Bus is looked up by its plain class
    // name.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TutorialPagerFragment.class, getClass().getClassLoader());
    // Members-only request for the superclass. The flags allow TutorialChildFragment to have no
    // @Inject members of its own and mark it as a library binding.
    supertype = (Binding<TutorialChildFragment>) linker.requestBinding("members/be.garmevik.cru.tutorial.TutorialChildFragment", TutorialPagerFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new, fully injected instance of {@code TutorialPagerFragment}.
   */
  @Override
  public TutorialPagerFragment get() {
    TutorialPagerFragment result = new TutorialPagerFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated members of the given instance, including those
   * of its supertype.
   */
  @Override
  public void injectMembers(TutorialPagerFragment object) {
    // Sets its own field first, then the supertype's members. Both bindings must have been
    // attached before this runs.
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }
}
