/*
 * Dagger binding that creates CardDetailActivity instances and fills their injected fields.
 * attach() asks the Linker for bindings by key for CardViewmodel, Sparky and Bus, and for the
 * members of CruActionBarActivity. getDependencies() reports all four as member-injection
 * dependencies. injectMembers() assigns the three fields and then lets the supertype binding
 * inject the inherited members. attach() must run before get() or injectMembers(), because the
 * binding fields start out null.
 */
package be.garmevik.cru.activity;

import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import com.obravia.android.sparky.Sparky;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CardDetailActivity$$InjectAdapter extends Binding<CardDetailActivity> implements Provider<CardDetailActivity>, MembersInjector<CardDetailActivity> {
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<Sparky> mSparky;
  private Binding<Bus> mBus;
  private Binding<CruActionBarActivity> supertype;

  public CardDetailActivity$$InjectAdapter() {
    // The first key names the class, the second is the same name prefixed with members/, and false
    // marks the binding as not a singleton.
    super("be.garmevik.cru.activity.CardDetailActivity", "members/be.garmevik.cru.activity.CardDetailActivity", false, be.garmevik.cru.activity.CardDetailActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", be.garmevik.cru.activity.CardDetailActivity.class, getClass().getClassLoader());
    mSparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", be.garmevik.cru.activity.CardDetailActivity.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", be.garmevik.cru.activity.CardDetailActivity.class, getClass().getClassLoader());
    // The members/ key requests the superclass's field injector rather than a provider. false lets
    // that class have no injected fields.
    supertype = (Binding<CruActionBarActivity>) linker.requestBinding("members/be.garmevik.cru.activity.CruActionBarActivity", be.garmevik.cru.activity.CardDetailActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member bindings are listed. No constructor dependencies exist, since get() uses the
    // no-argument constructor.
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(mSparky);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public be.garmevik.cru.activity.CardDetailActivity get() {
    be.garmevik.cru.activity.CardDetailActivity result = new be.garmevik.cru.activity.CardDetailActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(be.garmevik.cru.activity.CardDetailActivity object) {
    object.mCardViewmodel = mCardViewmodel.get();
    object.mSparky = mSparky.get();
    object.mBus = mBus.get();
    // Inherited members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
