/*
 * Wires a NutrionalInfoFragment for Dagger. attach requests bindings for CardViewmodel and for
 * CoreFragment's members, and getDependencies lists both for members injection. injectMembers
 * assigns the view model and then delegates inherited fields to the supertype binding, while get
 * constructs a fragment and injects it the same way. attach has to run before get or
 * injectMembers, since the bindings are null until linked.
 */
package be.garmevik.cru.view.card_detail.fragment;

import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NutrionalInfoFragment$$InjectAdapter extends Binding<NutrionalInfoFragment> implements Provider<NutrionalInfoFragment>, MembersInjector<NutrionalInfoFragment> {
  private Binding<CardViewmodel> mCardViewmodel;
  private Binding<CoreFragment> supertype;

  public NutrionalInfoFragment$$InjectAdapter() {
    // First key for provision, second for members injection; false means no singleton is kept.
    super("be.garmevik.cru.view.card_detail.fragment.NutrionalInfoFragment", "members/be.garmevik.cru.view.card_detail.fragment.NutrionalInfoFragment", false, NutrionalInfoFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mCardViewmodel = (Binding<CardViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CardViewmodel", NutrionalInfoFragment.class, getClass().getClassLoader());
    supertype = (Binding<CoreFragment>) linker.requestBinding("members/be.garmevik.cru.core.view.CoreFragment", NutrionalInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCardViewmodel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NutrionalInfoFragment get() {
    NutrionalInfoFragment result = new NutrionalInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NutrionalInfoFragment object) {
    object.mCardViewmodel = mCardViewmodel.get();
    supertype.injectMembers(object);
  }

}
