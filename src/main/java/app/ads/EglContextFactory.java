/*
 * Creates the GLSurfaceView's main EGL context and gives other threads their own contexts that
 * share objects with it. createContext makes the main context plus a spare persistent context
 * sharing with it, and keeps the EGL, the config and the main context that acquireSharedContext
 * needs. Each acquiring thread gets a 1x1 pbuffer surface and a reference-counted record in
 * sharedContexts. Repeat acquires on a thread only count up, and releaseSharedContext tears the
 * record down at zero. The persistent context is a fallback, handed to at most one thread when
 * creating a per-thread context fails.
 */
package app.ads;

import android.opengl.GLSurfaceView;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglContextFactory implements GLSurfaceView.EGLContextFactory {
	public EglContextFactory(int glVersion) {
		// contextAttribs[1] holds the client version value, so glVersion replaces the default 2.
		contextAttribs[1] = glVersion;
	}

	public synchronized boolean acquireSharedContext() {
		// These stay null until createContext has run.
		if (egl == null || sharedContext == null || eglConfig == null) {
			AMTActivity.logInfo("ContextFactory", "Fail to create shared context, because params are invalid!");
			return false;
		}
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		final long threadId = Thread.currentThread().getId();
		ThreadContextRecord existing = findRecord(threadId);
		// A second acquire on the same thread only raises the count; each acquire needs a matching
		// release.
		if (existing != null) {
			existing.refCount += 1;
			return true;
		}
		int[] surfaceAttribs = {
			EGL10.EGL_WIDTH, 1,
			EGL10.EGL_HEIGHT, 1,
			EGL10.EGL_NONE
		};
		EGLSurface surface = egl.eglCreatePbufferSurface(display, eglConfig, surfaceAttribs);
		if (surface == EGL10.EGL_NO_SURFACE) {
			AMTActivity.logInfo("ContextFactory", "Fail to create surface for shared context! EGL error is "
				+ egl.eglGetError());
			return false;
		}
		EGLContext resultContext = egl.eglCreateContext(display, eglConfig, sharedContext, contextAttribs);
		if (resultContext == EGL10.EGL_NO_CONTEXT) {
			AMTRoot.crashlyticsLogMessage("Fail to create GL shared context" +
				(persistentContext != null ? "But has mPersistentSharedContext" : ""));
			AMTActivity.logInfo("ContextFactory", "Fail to create shared context for thread, error is "
				+ egl.eglGetError() + ". Try to use persistent shared context.");
			// Falls back to the spare context made in createContext when a new one can't be
			// created.
			resultContext = persistentContext;
			if (resultContext == null) {
				AMTActivity.logInfo("ContextFactory", "Fail to use persistent shared context, it's null.");
				egl.eglDestroySurface(display, surface);
				return false;
			}
		}
		if (!egl.eglMakeCurrent(display, surface, surface, resultContext)) {
			AMTActivity.logInfo("ContextFactory", "Fail to make shared context current, error is "
				+ egl.eglGetError());
			egl.eglDestroySurface(display, surface);
			// The persistent context is not destroyed here, so it stays available for a later
			// attempt.
			if (resultContext != persistentContext) {
				egl.eglDestroyContext(display, resultContext);
			}
			return false;
		}
		if (resultContext == persistentContext) {
			// Ownership passes to this thread's record, so the spare is handed out only once and
			// is destroyed through releaseSharedContext.
			persistentContext = null;
		}
		ThreadContextRecord record = new ThreadContextRecord();
		record.refCount = 1;
		record.threadId = threadId;
		record.context = resultContext;
		record.surface = surface;
		sharedContexts.add(record);
		return true;
	}
	
	public synchronized boolean releaseSharedContext() {
		if (egl == null) {
			return false;
		}
		final long threadId = Thread.currentThread().getId();
		ThreadContextRecord existing = findRecord(threadId);
		if (existing == null) {
			return false;
		}
		existing.refCount -= 1;
		// Still held by earlier acquires on this thread.
		if (existing.refCount > 0) {
			return true;
		}
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// Unbinds from this thread before the surface and context are destroyed.
		boolean status = egl.eglMakeCurrent(display,
			EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		// non-short-circuit: the surface and context are destroyed even if an earlier step failed
		if (existing.surface != null) {
			status = status & egl.eglDestroySurface(display, existing.surface);
		}
		if (existing.context != null) {
			status = status & egl.eglDestroyContext(display, existing.context);
		}
		sharedContexts.remove(existing);
		return status;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// The main context shares with nothing; if it can't be created, a RuntimeException is
		// thrown.
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
		sharedContext = context;
		if (context == EGL10.EGL_NO_CONTEXT) {
			AMTActivity.logInfo("ContextFactory", "Can not create GL context for version " + contextAttribs[1]);
			throw new RuntimeException("OpenGL ES is not supported!");
		}
		context = egl.eglCreateContext(display, config, sharedContext, contextAttribs);
		// If the spare can't be created, persistentContext becomes null, which only removes the
		// fallback.
		if (context == EGL10.EGL_NO_CONTEXT) {
			context = null;
		}
		persistentContext = context;
		this.egl = egl;
		eglConfig = config;
		return sharedContext;
	}

	@Override
	public synchronized void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		// Destroying the main context also destroys the unused spare that shares with it.
		if (sharedContext == context) {
			sharedContext = null;
			if (persistentContext != null) {
				egl.eglDestroyContext(display, persistentContext);
				persistentContext = null;
			}
		}
		if (persistentContext == context) {
			persistentContext = null;
		}
		for (int i = 0; i < sharedContexts.size(); ++i) {
			ThreadContextRecord record = sharedContexts.get(i);
			if (record.context == context) {
				if (record.surface != null) {
					this.egl.eglDestroySurface(display, record.surface);
				}
				sharedContexts.remove(i);
				// Steps back after removal so the element that moved into index i is not skipped.
				--i;
			}
		}
		egl.eglDestroyContext(display, context);
	}

	private EGL10 egl = null;
	private EGLContext sharedContext = null;
	private EGLContext persistentContext = null;
	private final int[] contextAttribs = {
		12440, 2, // EGL_CONTEXT_CLIENT_VERSION
		EGL10.EGL_NONE
	};

	private ArrayList<ThreadContextRecord> sharedContexts = new ArrayList<>();
	private EGLConfig eglConfig = null;

	class ThreadContextRecord {
		public long threadId;
		public int refCount;
		public EGLContext context;
		public EGLSurface surface;
	}
	
	ThreadContextRecord findRecord(long threadId) {
		for (ThreadContextRecord record : sharedContexts) {
			if (record.threadId == threadId) {
				return record;
			}
		}
		return null;
	}
}
