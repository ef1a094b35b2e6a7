/*
 * Supplies QRFragment instances to Dagger's object graph and fills their injected fields. attach
 * must run first, since it resolves the AuthViewmodel binding and the CruFragment members binding
 * that get and injectMembers later read. getDependencies reports both of these as member-injection
 * dependencies. get builds a fragment with the no-arg constructor and then injects it.
 */
package be.garmevik.cru.activity.fragments;

import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<QRFragment>} implementation which satisfies
 * Dagger's infrastructure requirements for injecting QRFragment.
 */
public final class QRFragment$$InjectAdapter extends Binding<QRFragment> implements Provider<QRFragment>, MembersInjector<QRFragment> {
  private Binding<AuthViewmodel> mAuthViewmodel;
  private Binding<CruFragment> supertype;

  public QRFragment$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so each get call builds a new fragment.
    super("be.garmevik.cru.activity.fragments.QRFragment", "members/be.garmevik.cru.activity.fragments.QRFragment", false, QRFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", QRFragment.class, getClass().getClassLoader());
    // The members key asks only for CruFragment's field injection, not for a way to construct it.
    supertype = (Binding<CruFragment>) linker.requestBinding("members/be.garmevik.cru.activity.fragments.CruFragment", QRFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for bindings/providers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mAuthViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public QRFragment get() {
    QRFragment result = new QRFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QRFragment object) {
    object.mAuthViewmodel = mAuthViewmodel.get();
    // The fragment's own field is set first, and then the superclass fields are filled in.
    supertype.injectMembers(object);
  }

}
