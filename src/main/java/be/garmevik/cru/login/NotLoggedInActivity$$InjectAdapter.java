/*
 * Builds and injects NotLoggedInActivity for the dependency graph. attach resolves a binding for
 * AuthViewmodel and the members binding of CruActionBarActivity, and getDependencies reports both.
 * get and injectMembers use them to fill the activity's fields. attach must run before injection,
 * since both binding fields stay null until then.
 */
package be.garmevik.cru.login;

import be.garmevik.cru.activity.CruActionBarActivity;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotLoggedInActivity$$InjectAdapter extends Binding<NotLoggedInActivity> implements Provider<NotLoggedInActivity>, MembersInjector<NotLoggedInActivity> {
    private Binding<AuthViewmodel> mAuthViewmodel;
    private Binding<CruActionBarActivity> supertype;

    public NotLoggedInActivity$$InjectAdapter() {
        // The first key provides instances, the second injects members of an existing object, and
        // false marks the binding as not a singleton.
        super("be.garmevik.cru.login.NotLoggedInActivity", "members/be.garmevik.cru.login.NotLoggedInActivity", false, NotLoggedInActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        mAuthViewmodel = (Binding<AuthViewmodel>) linker.requestBinding("be.garmevik.cru.data.models.viewmodels.AuthViewmodel", NotLoggedInActivity.class, getClass().getClassLoader());
        supertype = (Binding<CruActionBarActivity>) linker.requestBinding("members/be.garmevik.cru.activity.CruActionBarActivity", NotLoggedInActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mAuthViewmodel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public NotLoggedInActivity get() {
        // Creates the activity with its no-argument constructor and fills it right away, so
        // callers never see it with uninjected fields.
        NotLoggedInActivity result = new NotLoggedInActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NotLoggedInActivity object) {
        object.mAuthViewmodel = mAuthViewmodel.get();
        // The field is set first, then the superclass's injectable members are filled through its
        // own binding, so fields declared in CruActionBarActivity are injected too.
        supertype.injectMembers(object);
    }
}
