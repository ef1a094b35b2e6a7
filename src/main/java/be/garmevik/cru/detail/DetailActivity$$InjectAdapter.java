package be.garmevik.cru.detail;

import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.viewmodel.ShoppingViewModel;

import com.obravia.android.sparky.Sparky;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} implementation, which is necessary to perform field and method injections for
 * the {@link be.garmevik.cru.detail.DetailActivity} class.
 */
public final class DetailActivity$$InjectAdapter extends Binding<DetailActivity> implements Provider<DetailActivity>, MembersInjector<DetailActivity> {
    private Binding<ShoppingViewModel> mShoppingViewmodel;
    private Binding<CraftViewmodel> mCraftViewmodel;
    private Binding<Sparky> mSparky;
    /**
     * Binding for the superclass members, so fields injected in CruActionBarActivity are filled as
     * well.
     */
    private Binding<CruActionBarActivity> supertype;

    public DetailActivity$$InjectAdapter() {
        // The first key is used to provide the type, and the second to inject its members. false
        // marks the binding as not a singleton.
        super("be.garmevik.cru.detail.DetailActivity", "members/be.garmevik.cru.detail.DetailActivity", false, be.garmevik.cru.detail.DetailActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        mShoppingViewmodel = (Binding<ShoppingViewModel>) linker.requestBinding("be.garmevik.cru.viewmodel.ShoppingViewModel", be.garmevik.cru.detail.DetailActivity.class, getClass().getClassLoader());
        mCraftViewmodel = (Binding<CraftViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.CraftViewmodel", be.garmevik.cru.detail.DetailActivity.class, getClass().getClassLoader());
        mSparky = (Binding<Sparky>) linker.requestBinding("com.obravia.android.sparky.Sparky", be.garmevik.cru.detail.DetailActivity.class, getClass().getClassLoader());
        // Passing false for must-have-injections lets the supertype have no injected fields at
        // all. true marks it as a library binding.
        supertype = (Binding<CruActionBarActivity>) linker.requestBinding("members/be.garmevik.cru.activity.CruActionBarActivity", be.garmevik.cru.detail.DetailActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally get dependencies according to the dependency graph.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four are members dependencies. None is needed to construct the object, because the
        // constructor takes no arguments.
        injectMembersBindings.add(mShoppingViewmodel);
        injectMembersBindings.add(mCraftViewmodel);
        injectMembersBindings.add(mSparky);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns an instance of the injectable class whose members are injected.
     * Any injectable dependencies are automatically injected on the way to instantiating the
     * class.
     */
    @Override
    public be.garmevik.cru.detail.DetailActivity get() {
        // Builds the instance with the no-argument constructor and then fills it the same way
        // injectMembers does.
        be.garmevik.cru.detail.DetailActivity result = new be.garmevik.cru.detail.DetailActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@link javax.inject.Inject} annotated fields in the given instance, as well as any supertypes.
     */
    @Override
    public void injectMembers(be.garmevik.cru.detail.DetailActivity object) {
        // Own fields are set before the supertype's. Each call reads the bindings again, so every
        // instance gets whatever they provide at that moment.
        object.mShoppingViewmodel = mShoppingViewmodel.get();
        object.mCraftViewmodel = mCraftViewmodel.get();
        object.mSparky = mSparky.get();
        supertype.injectMembers(object);
    }

}
