/*
 * Lets Dagger build and fill a ScanFragment. attach looks up bindings by key for
 * ShoppingViewModel, AuthViewmodel and the CruFragment members, and getDependencies reports them
 * to the graph. injectMembers copies the two view models into the fragment's fields, then passes
 * the object to the CruFragment members binding. get builds a fragment with its no-argument
 * constructor and then injects it, so attach must have run before get or injectMembers is called.
 */
package be.garmevik.cru.activity.fragments;

import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for Dagger to inject the members of ScanFragment.
 * Intended for internal use only.
 */
public final class ScanFragment$$InjectAdapter extends Binding<ScanFragment>
        implements Provider<ScanFragment>, MembersInjector<ScanFragment> {
    private Binding<AuthViewmodel> mAuthViewmodel;
    private Binding<ShoppingViewModel> mShoppingViewmodel;
    private Binding<CruFragment> supertype;


    /**
     * Registers under two keys: the plain class name for provision and the members/ prefixed name
     * for field injection. Each get call returns a new fragment.
     */
    public ScanFragment$$InjectAdapter() {
        super(
                "be.garmevik.cru.activity.fragments.ScanFragment",
                "members/be.garmevik.cru.activity.fragments.ScanFragment",
                false, // not a singleton
                ScanFragment.class
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", ScanFragment.class, getClass().getClassLoader()); //NON-NLS
        mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", ScanFragment.class, getClass().getClassLoader()); //NON-NLS
        supertype =
                (Binding<CruFragment>) linker.requestBinding(
                        "members/be.garmevik.cru.activity.fragments.CruFragment",
                        ScanFragment.class,
                        getClass().getClassLoader(),
                        false, true
                );
    }

    /**
     * All three bindings go into the members set and none into the provision set, because get uses
     * the no-argument constructor and needs nothing before injection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mShoppingViewmodel);
        injectMembersBindings.add(mAuthViewmodel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ScanFragment get() {
        ScanFragment result = new ScanFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Sets this class's own fields first, then delegates to the supertype binding so the fields
     * declared on CruFragment are filled as well.
     */
    @Override
    public void injectMembers(ScanFragment object) {
        object.mShoppingViewmodel = mShoppingViewmodel.get();
        object.mAuthViewmodel = mAuthViewmodel.get();
        supertype.injectMembers(object);
    }

}
