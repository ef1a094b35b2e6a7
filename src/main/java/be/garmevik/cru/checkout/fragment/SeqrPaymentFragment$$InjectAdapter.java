/*
 * Wires dependency injection for SeqrPaymentFragment. attach looks up bindings for the view model,
 * the SEQR service and the CheckoutFragment members, and get or injectMembers then copies their
 * values into a fragment. attach must run before either of those, since until then the three
 * binding fields are null. getDependencies reports all three as members-injection dependencies so
 * the linker can check them.
 */
package be.garmevik.cru.checkout.fragment;

import be.garmevik.cru.soap.SEQRService;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing injection information for class
 * SeqrPaymentFragment including injections of all fields and its supertype.
 * 
 */
public final class SeqrPaymentFragment$$InjectAdapter extends Binding<SeqrPaymentFragment> implements Provider<SeqrPaymentFragment>, MembersInjector<SeqrPaymentFragment> {
  /**
   * Fields to be injected
   */
  private Binding<ShoppingViewModel> mShoppingViewmodel;
  private Binding<SEQRService> mSEQRService;
  /**
   * supertypes to invoke their injectMembers methods
   */
  private Binding<CheckoutFragment> supertype;
  

  /**
   * Public Constructor
   */
  public SeqrPaymentFragment$$InjectAdapter() {
    // Registers under both the plain class key and the members/ key, so one adapter serves both
    // building the fragment and injecting an existing instance.
    super("be.garmevik.cru.checkout.fragment.SeqrPaymentFragment", "members/be.garmevik.cru.checkout.fragment.SeqrPaymentFragment", false, SeqrPaymentFragment.class);
  }

  /*
   * (non-Javadoc)
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
     mShoppingViewmodel = (Binding<ShoppingViewModel>)linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", SeqrPaymentFragment.class, getClass().getClassLoader());
     mSEQRService = (Binding<SEQRService>)linker.requestBinding("be.garmevik.cru.soap.SEQRService", SeqrPaymentFragment.class,getClass().getClassLoader());
     // The members/ key asks for the injector of CheckoutFragment's own fields rather than a
     // provider of a CheckoutFragment instance.
     supertype =(Binding<CheckoutFragment>)linker.requestBinding("members/be.garmevik.cru.checkout.fragment.CheckoutFragment", SeqrPaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  /*
   * (non-Javadoc)
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mShoppingViewmodel);
    injectMembersBindings.add(mSEQRService);
    injectMembersBindings.add(supertype);
  }

  /*
   * (non-Javadoc)
   * @see javax.inject.Provider#get()
   */
  @Override
  public SeqrPaymentFragment get() {
    // Uses the no-argument constructor and then fills the same fields injectMembers fills, so both
    // paths give an equally injected fragment.
    SeqrPaymentFragment result = new SeqrPaymentFragment();
    injectMembers(result);
    return result;
  }

  /*
   * (non-Javadoc)
   * @see dagger.MembersInjector#injectMembers(java.lang.Object)
   */
  @Override
  public void injectMembers(SeqrPaymentFragment object) {
    object.mShoppingViewmodel = mShoppingViewmodel.get();
    object.mSEQRService = mSEQRService.get();
    supertype.injectMembers(object);
  }
  

}
