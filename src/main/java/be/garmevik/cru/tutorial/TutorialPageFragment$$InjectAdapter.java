package be.garmevik.cru.tutorial;

import be.garmevik.cru.core.view.CoreFragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code TutorialPageFragment}: provides new instances and injects
 * its {@code @Inject} annotated members.
 */
public final class TutorialPageFragment$$InjectAdapter extends Binding<TutorialPageFragment> implements Provider<TutorialPageFragment>, MembersInjector<TutorialPageFragment> {
  private Binding<Bus> mBus;
  private Binding<CoreFragment> supertype;

  public TutorialPageFragment$$InjectAdapter() {
    // The provide key is the class name and the members key carries the members/ prefix; false
    // marks the binding as not singleton.
    super("be.garmevik.cru.tutorial.TutorialPageFragment", "members/be.garmevik.cru.tutorial.TutorialPageFragment", false, TutorialPageFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Key strings must match those the module provides; the Bus is looked up by its plain class
    // name.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TutorialPageFragment.class, getClass().getClassLoader());
    // Members-only request for the superclass. The flags allow CoreFragment to have no @Inject
    // members of its own and mark it as a library binding.
    supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", TutorialPageFragment.class, getClass().getClassLoader(), false, true);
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
   * Returns a new, fully injected instance of {@code TutorialPageFragment}.
   */
  @Override
  public TutorialPageFragment get() {
    TutorialPageFragment result = new TutorialPageFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated members of the given instance, including those
   * of its supertype.
   */
  @Override
  public void injectMembers(TutorialPageFragment object) {
    // Sets its own field first, then the supertype's members. Both bindings must have been
    // attached before this runs.
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }
}
