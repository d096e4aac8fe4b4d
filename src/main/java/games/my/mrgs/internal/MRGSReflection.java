/*
 * Wraps Java reflection so that classes can be loaded by name, objects built, instance and static
 * methods invoked, and enum constants and fields read or written, with failures logged instead of
 * thrown by default. Every class lookup goes through ClassCache, which keeps resolved Class
 * objects by name in a shared Hashtable so that later lookups skip Class.forName. Object creation
 * returns an Instance holder whose wrapped object stays null when construction fails, so callers
 * check getOriginalInstance before they use it. The THROW_EXCEPTIONS flag is read inside each
 * catch block that checks it, and it switches those methods from logging and returning null to
 * rethrowing as RuntimeException.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MRGSReflection {
    /**
     * When true, the catch blocks that check it log the error and then rethrow it wrapped in
     * RuntimeException; when false they return null or an empty Instance. getField and
     * isClassExists never read it.
     */
    static boolean THROW_EXCEPTIONS = false;

    @NonNull
    public static Instance createInstance(String className) {
        Instance instance = new Instance();
        try {
            instance.create(ClassCache.loadClass(className));
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public static Object invokeDynamicMethod(Object instance, String methodName) {
        // Passes an empty type array, and the varargs become an empty array, so the count check
        // compares 0 with 0 and passes.
        return invokeDynamicMethod(instance, methodName, new Class[]{});
    }

    public static void invokeStaticMethod(String fullClassName, String methodName) {
        invokeStaticMethod(fullClassName, methodName, new Class[]{});
    }

    public static Object invokeStaticMethodWithResult(String fullClassName, String methodName) {
        return invokeStaticMethodWithResult(fullClassName, methodName, new Class[]{});
    }

    public static Object invokeDynamicMethod(Object instance, String methodName, Class[] types, Object... args) {
        // The count check sits outside the try, so a mismatch always throws whatever
        // THROW_EXCEPTIONS says; for example, two types with one argument throws "Number of passed
        // types (2) does not match number of passed arguments (1)". Passing an explicit null for
        // args skips the check.
        if (args != null && args.length != types.length) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", types.length, args.length));
        }
        try {
            @SuppressWarnings("unchecked")
            Method method = instance.getClass().getMethod(methodName, types);
            // A void method also yields null from invoke, so a null result does not by itself show
            // that the call failed.
            return method.invoke(instance, args);
        } catch (Exception e) {
            if (instance != null) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", instance.getClass().getName(), methodName), e);
            } else {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method via reflection"), e);
            }

            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static void invokeStaticMethod(String fullClassName, String methodName, Class<?>[] types, Object... args) {
        if (args != null && args.length != types.length) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", types.length, args.length));
        }
        try {
            Method method = ClassCache.loadClass(fullClassName).getMethod(methodName, types);
            // Passing null as the receiver works only for a static method; for an instance method
            // Method.invoke throws NullPointerException, which is then logged.
            method.invoke(null, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", fullClassName, methodName), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Object invokeStaticMethodWithResult(String fullClassName, String methodName, Class<?>[] types, Object... args) {
        if (args != null && args.length != types.length) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", types.length, args.length));
        }
        try {
            Method method = ClassCache.loadClass(fullClassName).getMethod(methodName, types);
            // Same lookup as invokeStaticMethod, but the method's return value is passed back; the
            // result is null on failure or for a void method.
            return method.invoke(null, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", fullClassName, methodName), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static Instance createInstance(String fullClassName, Class<?>[] types, Object... args) {
        Instance instance = new Instance();
        try {
            // getConstructor finds only a public constructor whose parameter types match types
            // exactly.
            instance.create(ClassCache.loadClass(fullClassName), types, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", fullClassName), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    private MRGSReflection() {
    }

    public static Instance createDeclaredInstance(String className) {
        Instance instance = new Instance();
        try {
            // Unlike createInstance, this reaches a non-public no-arg constructor as well.
            instance.createDeclared(ClassCache.loadClass(className));
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public static Object getEnumValue(String className, String enumName) {
        try {
            Class<?> clazz = ClassCache.loadClass(className);
            // A class that is not an enum, or a name that matches no constant, falls through to
            // return null without logging. Matching uses name(), the declared constant name, not
            // toString().
            if (clazz.isEnum()) {
                for (Object object : clazz.getEnumConstants()) {
                    if (((Enum) object).name().equals(enumName)) return object;
                }
            }
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to get enum value %s.%s via reflection", className, enumName), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static <T> T getField(@NonNull Object object, @NonNull String fieldName) {
        try {
            // getDeclaredField searches only the object's runtime class, not its superclasses, so
            // a field declared in a parent class is not found; setAccessible lets private fields
            // be read.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            // The cast to T is unchecked, so a wrong type shows up as a ClassCastException at the
            // caller's assignment, not here.
            return (T) field.get(object);
        } catch (Throwable e) {
            e.printStackTrace();
            MRGSLog.error(String.format("[REFLECTION] Fail get field %s.%s via reflection", object.getClass().getName(), fieldName), e);
        }
        return null;
    }

    public static Object getStaticField(String className, String fieldName) {
        try {
            Class<?> clazz = ClassCache.loadClass(className);
            // getField finds only public fields, inherited ones included. Reading with a null
            // receiver works only for a static field; an instance field throws and is logged.
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to get static field %s.%s via reflection", className, fieldName), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Class.forName initialises the class it loads, so this check runs static initialisers and
     * caches the class. Only ClassNotFoundException is caught, so linkage or initialiser errors
     * propagate to the caller.
     */
    public static boolean isClassExists(String className) {
        try {
            ClassCache.loadClass(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void setStaticField(String className, String fieldName, Object object) {
        try {
            Class<?> clazz = ClassCache.loadClass(className);
            Field field = clazz.getField(fieldName);
            // Setting a final field fails with IllegalAccessException, which is logged or rethrown
            // like any other failure.
            field.set(null, object);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to set static field %s.%s via reflection", className, fieldName), e);
            if (THROW_EXCEPTIONS) {
                throw new RuntimeException(e);
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static class Instance {
        private Object mInstance;

        public Instance() {
            mInstance = null;
        }

        private void create(Class<?> clazz) throws IllegalAccessException, InstantiationException {
            // mInstance is assigned only after construction succeeds, so a failure leaves it null.
            mInstance = clazz.newInstance();
        }

        public Object invokeMethod(String methodName) {
            return invokeMethod(methodName, new Class[]{});
        }

        /**
         * Wraps an object that already exists so that invokeMethod can be used on it.
         */
        public Instance(Object instance) {
            mInstance = instance;
        }

        private void create(Class<?> clazz, Class<?>[] types, Object... args)
                throws NoSuchMethodException,
                IllegalAccessException,
                InvocationTargetException, InstantiationException {

            @SuppressWarnings("unchecked")
            Constructor<?> constructor = clazz.getConstructor(types);
            mInstance = constructor.newInstance(args);
        }

        public Object invokeMethod(String methodName, Class<?>[] types, Object... args) {
            // The count check runs before the null check, so a mismatch throws even on an empty
            // Instance.
            if (args != null && args.length != types.length) {
                throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", types.length, args.length));
            }
            // An empty Instance, for example one left by a failed createInstance, logs and returns
            // null without consulting THROW_EXCEPTIONS.
            if (mInstance == null) {
                MRGSLog.error(String.format("[REFLECTION] Cannot call dynamic method %s on null-object", methodName));
                return null;
            }
            try {
                Method method = mInstance.getClass().getMethod(methodName, types);
                return method.invoke(mInstance, args);
            } catch (Exception e) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", mInstance.getClass().getName(), methodName), e);
                if (THROW_EXCEPTIONS) {
                    throw new RuntimeException(e);
                }
            }
            return null;
        }

        private void createDeclared(Class<?> clazz)
                throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Needed so that private or package-private no-arg constructors can be called.
            constructor.setAccessible(true);
            mInstance = constructor.newInstance();
        }

        @Nullable
        public Object getOriginalInstance() {
            return this.mInstance;
        }
    }

    public abstract static class ClassCache {
        /**
         * Raw map from class name to Class that is shared by all callers and never cleared. Only
         * successful lookups are stored, so each lookup of a missing class calls Class.forName
         * again.
         */
        public static final Map classCache = new Hashtable<>();

        public static Class loadClass(String className) throws ClassNotFoundException {
            // containsKey and put are separate synchronized calls, so two threads may both resolve
            // the same name; the later put replaces the earlier entry.
            if (classCache.containsKey(className)) {
                return (Class<?>) classCache.get(className);
            } else {
                // The single-argument Class.forName resolves through the class loader that defined
                // this class.
                Class<?> clazz = Class.forName(className);
                classCache.put(className, clazz);
                return clazz;
            }
        }
    }
}
