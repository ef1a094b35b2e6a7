package be.garmevik.cru.viewmodel;

import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<FavoriteViewmodel>} implementation which satisfies
 * two bindings:<ul>
 * <li>{@code members/be.garmevik.cru.viewmodel.FavoriteViewmodel} used to inject the members of instances of FavoriteViewmodel.</li>
 * <li>{@code members/com.obravia.android.core.data.viewmodel.BaseViewModel} used to inject the members of instances of BaseViewModel.</li>
 * </ul>
 */
public final class FavoriteViewmodel$$InjectAdapter extends Binding<FavoriteViewmodel> implements MembersInjector<FavoriteViewmodel>
{
  /**
   * Bindings for the injected Bus field and for the members of the superclass.
   */
  private Binding<Bus> mBus;
  private Binding<BaseViewModel> supertype;

  public FavoriteViewmodel$$InjectAdapter() {
    // There is no provide key, so this binding can only fill fields of an existing
    // FavoriteViewmodel and never creates one. false marks it as not a singleton.
    super(null, "members/be.garmevik.cru.viewmodel.FavoriteViewmodel", false, FavoriteViewmodel.class);
  }

  @Override public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FavoriteViewmodel.class, getClass().getClassLoader());
    // The superclass members binding is requested so that fields injected into BaseViewModel are
    // filled as well.
    supertype = (Binding<BaseViewModel>) linker.requestBinding(
        "members/com.obravia.android.core.data.viewmodel.BaseViewModel", FavoriteViewmodel.class,
        getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(FavoriteViewmodel object) {
    object.mBus = mBus.get();
    // The subclass field is set first, then the superclass members, on every injectMembers call.
    supertype.injectMembers(object);
  }
}
