/*
 * Dagger binding that fills in the injected fields of a CraftViewmodel rather than constructing
 * one. attach resolves two bindings, one for a Lazy CraftManViewmodel and one for BaseViewModel's
 * members, and getDependencies reports both to the graph. injectMembers sets the field and then
 * hands the object to the supertype binding. attach must run before injectMembers, because both
 * bindings stay null until then.
 */
package be.garmevik.cru.data.models.viewmodels;

import com.obravia.android.core.data.viewmodel.BaseViewModel;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CraftViewmodel$$InjectAdapter extends Binding<CraftViewmodel> implements MembersInjector<CraftViewmodel> {
  private Binding<Lazy<CraftManViewmodel>> mCraftManViewmodel;
  private Binding<BaseViewModel> supertype;

  public CraftViewmodel$$InjectAdapter() {
    // The "members/" key together with the null provide key registers this binding for member
    // injection only.
    super(null, "members/be.garmevik.cru.data.models.viewmodels.CraftViewmodel", false, CraftViewmodel.class);
  }

  @Override
  public void attach(Linker linker) {
    mCraftManViewmodel = (Binding<Lazy<CraftManViewmodel>>) linker.requestBinding("dagger.Lazy<be.garmevik.cru.data.models.viewmodels.CraftManViewmodel>", CraftViewmodel.class, (this).getClass().getClassLoader());
    supertype = (Binding<BaseViewModel>) linker.requestBinding("members/com.obravia.android.core.data.viewmodel.BaseViewModel", CraftViewmodel.class, (this).getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCraftManViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CraftViewmodel object) {
    // Only the Lazy wrapper is stored here, so no CraftManViewmodel is created until the viewmodel
    // calls get() on it.
    object.mCraftManViewmodel = mCraftManViewmodel.get();
    supertype.injectMembers(object);
  }
}
