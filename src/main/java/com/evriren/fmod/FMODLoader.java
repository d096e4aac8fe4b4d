package com.evriren.fmod;

import java.io.IOException;

public class FMODLoader {
	// Base loader does nothing; FMODLoaderImpl loads and initializes FMOD.
	public void init() throws IOException {
	}

	/**
	 * Also a no-op in the base; FMODLoaderImpl overrides it to close FMOD.
	 */
	public void shutdown() {
	}
}
