/*
 * Creates the GL contexts for a GLSurfaceView and keeps extra contexts in the same share group, so
 * other threads can make GL calls against the main context's resources. createContext builds the
 * main context, retrying version 3 as version 2, and rebuilds a persistent shared fallback
 * context. It also records the EGL instance and config that createSharedContext needs later, so
 * createContext must run first. A worker thread calls createSharedContext to bind a shared context
 * to a 1x1 pbuffer, then calls releaseSharedContext to unbind it, and destroyContext clears
 * whichever cached field held the destroyed context.
 */
package com.evriren;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class ContextFactory implements GLSurfaceView.EGLContextFactory 
{
   /**
    * Standard EGL attribute key for the requested client API version; mContextAttribList pairs it
    * with the version number.
    */
   private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
   private static String TAG = "ContextFactory";
   
   private EGL10 mEGL = null;
   private EGLContext mMainContext = null;  // Main context, used for regular rendering
   private EGLContext mPersistentSharedContext = null;  // Fallback for threads
   /**
    * Created lazily by createSharedContext and reused on later calls; dropped when a new main
    * context is made, because it belongs to the old share group.
    */
   private EGLContext mThreadSharedContext = null;  // We use single shared context for all our threads
   private EGLConfig mCurrentConfig = null;
   /**
    * A 1x1 pbuffer created once and kept across calls; it is destroyed and nulled whenever binding
    * a context fails, so the next call makes a fresh one.
    */
   private EGLSurface mCurrentSurface = null;  // Surface object for current thread that uses shared context
   /**
    * Index 1 holds the version; both the constructor and the version-3 fallback overwrite it, so
    * after a fallback to 2 every later context from this factory also uses 2.
    */
   private int[] mContextAttribList = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

   ContextFactory(int version)
   {
      mContextAttribList[1] = version;
   }
   
   public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
   {
      mMainContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, mContextAttribList);

      // Try to fall back to compatible version
      if (mMainContext == EGL10.EGL_NO_CONTEXT)
      {
         AMTActivity.logInfo(TAG, "Can not create GL context for version " + mContextAttribList[1]);

         // Only a version 3 request is retried; any other failing version falls through with
         // EGL_NO_CONTEXT as the main context.
         if (mContextAttribList[1] == 3)
         {        
            mContextAttribList[1] = 2;
            mMainContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, mContextAttribList);

            if (mMainContext == EGL10.EGL_NO_CONTEXT)
            {
               AMTActivity.logInfo(TAG, "Can not create GL context for version 2");
               throw new RuntimeException("Fail to recreate EGL context to v2");
            }
         }
      }
      
      // Drop thread context left from a previous share group
      if (mThreadSharedContext != null)
      {
         egl.eglDestroyContext(display, mThreadSharedContext);
         mThreadSharedContext = null;
      }

      // Create persistent shared context for threads
      if (mPersistentSharedContext != null) egl.eglDestroyContext(display, mPersistentSharedContext);
      // Shares with the new main context; a failure is stored as null so createSharedContext can
      // test it against null.
      mPersistentSharedContext = egl.eglCreateContext(display, config, mMainContext, mContextAttribList);
      if (mPersistentSharedContext == EGL10.EGL_NO_CONTEXT)
      {
         mPersistentSharedContext = null;
      }

      mEGL = egl;
      mCurrentConfig = config;
      return mMainContext;
   }

   public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
   {
      egl.eglDestroyContext(display, context);
      if (mMainContext == context) mMainContext = null;
      if (mPersistentSharedContext == context) mPersistentSharedContext = null;
      if (mThreadSharedContext == context) mThreadSharedContext = null;
   }

   public boolean createSharedContext()
   {
      // These fields are set only by createContext, so this fails until the surface view has
      // created its first context.
      if (mEGL == null || mMainContext == null || mCurrentConfig == null)
      {
         AMTActivity.logInfo(TAG, "Fail to create shared context, because params are invalid!");
         return false;
      }

      EGLDisplay display = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

      // Create surface if it is null
      if (mCurrentSurface == null)
      {
         EGLSurface surface = mEGL.eglCreatePbufferSurface(display, mCurrentConfig, new int[] {
         EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE }); 
         if (surface == EGL10.EGL_NO_SURFACE)
         {
            AMTActivity.logInfo(TAG, "Fail to create surface for shared context! EGL error is " + mEGL.eglGetError());
            return false;
         }
         mCurrentSurface = surface;

      }

      EGLContext context = mThreadSharedContext;
      if (context == null)
      {
         // Sharing with mMainContext gives the thread access to the same textures and buffers as
         // the render thread.
         context = mEGL.eglCreateContext(display, mCurrentConfig, mMainContext, mContextAttribList);
         if (context == EGL10.EGL_NO_CONTEXT) 
         {
            AMTActivity.logInfo(TAG, "Fail to create shared context for thread, error is " + mEGL.eglGetError() + 
                  ". Try to use persistent shared context.");

            // The persistent context is not cached in mThreadSharedContext, so each later call
            // tries again to create a dedicated context first.
            context = mPersistentSharedContext;
            if (context == null)
            {
               AMTActivity.logInfo(TAG, "Fail to use persistent shared context, it's null.");

               mEGL.eglDestroySurface(display, mCurrentSurface);
               mCurrentSurface = null;

               return false;
            }
         }
         else
         {
            mThreadSharedContext = context;
         }
      }        

      boolean result = mEGL.eglMakeCurrent(display, mCurrentSurface, mCurrentSurface, context); 
      if (!result)
      {
         AMTActivity.logInfo(TAG, "Fail to make shared context current, error is " + mEGL.eglGetError());

         mEGL.eglDestroySurface(display, mCurrentSurface);
         mCurrentSurface = null;
      }

      return result;
   }

   public boolean releaseSharedContext()
   {
      if (mEGL == null)
      {
         return false; 
      }

      EGLDisplay display = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

      // Do not destroy context, just detach it
      boolean result = mEGL.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

      return result;
   }

}
