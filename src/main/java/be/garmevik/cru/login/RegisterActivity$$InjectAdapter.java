/*
 * Supplies RegisterActivity instances to the Dagger object graph and fills their injected fields.
 * attach resolves the three field bindings and the LoginableActivity members binding by key.
 * getDependencies reports those bindings to the graph, and get or injectMembers then reads them,
 * so attach must run first. Field values come from each binding's get, and the superclass's fields
 * are filled by delegating to its members binding.
 */
package be.garmevik.cru.login;

import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RegisterActivity$$InjectAdapter extends Binding<RegisterActivity>
        implements Provider<RegisterActivity>, MembersInjector<RegisterActivity>
{
    private Binding<SettingsStore> settingsStore;
    private Binding<AuthViewmodel> mAuthViewmodel;
    private Binding<EstablishmentViewModel> mEstablishmentViewModel;
    private Binding<LoginableActivity> supertype;

    public RegisterActivity$$InjectAdapter()
    {
        // Registers the class name as the provide key and the "members/" form as the
        // members-injection key; false marks the binding as not a singleton, so each get builds a
        // new activity.
        super("be.garmevik.cru.login.RegisterActivity", "members/be.garmevik.cru.login.RegisterActivity", false, RegisterActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        settingsStore = (Binding<SettingsStore>) linker.requestBinding("be.garmevik.cru.data.SettingsStore", RegisterActivity.class, getClass().getClassLoader());
        mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", RegisterActivity.class, getClass().getClassLoader());
        mEstablishmentViewModel = (Binding<EstablishmentViewModel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel", RegisterActivity.class, getClass().getClassLoader());
        // Requested under the members key with extra flags, so only LoginableActivity's injectable
        // fields are resolved, not a way to construct it.
        supertype = (Binding<LoginableActivity>) linker.requestBinding("members/be.garmevik.cru.login.LoginableActivity", RegisterActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // All four bindings go in the members-injection set and none in the get set, because the
        // no-argument constructor used in get needs no injected values.
        injectMembersBindings.add(settingsStore);
        injectMembersBindings.add(mAuthViewmodel);
        injectMembersBindings.add(mEstablishmentViewModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public RegisterActivity get()
    {
        RegisterActivity result = new RegisterActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(RegisterActivity object)
    {
        object.settingsStore = settingsStore.get();
        object.mAuthViewmodel = mAuthViewmodel.get();
        object.mEstablishmentViewModel = mEstablishmentViewModel.get();
        supertype.injectMembers(object);
    }

}
