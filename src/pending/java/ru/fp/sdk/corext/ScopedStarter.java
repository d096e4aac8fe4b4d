/*
 * Starts work by launching one StartTask on its scope. The task receives this starter and, through
 * it, the repository, settings and clock held here.
 */
package ru.fp.sdk.corext;

public final class ScopedStarter implements Startable {
	public final StateSource scope;
	public final ActivityOwner repository;
	public final StateHolder2 settings;
	public final ContextSource clock;

	public ScopedStarter(StateSource scope, ActivityOwner repository, StateHolder2 settings, ContextSource clock) {
		this.scope = scope;
		this.repository = repository;
		this.settings = settings;
		this.clock = clock;
	}

	@Override
	public final void start() {
		// scope must also be a ScopeLauncher; a StateSource of any other type fails with
		// ClassCastException at the launch call.
		StateSource scope = this.scope;
		// A new task is created on every call, so calling start twice launches two tasks.
		StartTask task = new StartTask(this, null);
		((ScopeLauncher) scope).launch(task);
	}
}
