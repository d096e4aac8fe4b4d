package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helpers log failures and return null or an empty wrapper. When throwOnError is set they rethrow
 * wrapped in RuntimeException.
 */
public abstract class Reflection {

    /**
     * Global switch read by every helper, so setting it changes behaviour for all callers.
     */
    public static boolean throwOnError;

    /**
     * Creates class instance via its declared no-argument constructor, which may be non-public
     *
     * @param className The fully-qualified name of the desired class
     */
    public static ReflectiveInstance newInstance2(@NonNull String className) {
        // On failure the returned wrapper holds a null instance, so callers must check
        // getInstance().
        final ReflectiveInstance wrapper = new ReflectiveInstance();
        try {
            ReflectiveInstance.initDeclaredInstance(wrapper, ClassCache.loadClass(className));
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }

        return wrapper;
    }

    /**
     * Creates class instance via {@link java.lang.Class#newInstance()}
     *
     * @param className The fully-qualified name of the desired class
     */
    @NonNull
    public static ReflectiveInstance newDeclaredInstance(@NonNull String className) {
        final ReflectiveInstance wrapper = new ReflectiveInstance();

        try {
            final Class clazz = ClassCache.loadClass(className);
            // The declared no-argument constructor, private ones included.
            ReflectiveInstance.initDeclaredInstance(wrapper, clazz);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return wrapper;
    }

    @NonNull
    public static ReflectiveInstance newInstanceWithArgs(String className, Class[] paramTypes, Object... args) {
        final ReflectiveInstance wrapper = new ReflectiveInstance();

        try {
            final Class clazz = ClassCache.loadClass(className);
            // getConstructor finds only public constructors whose parameter types match paramTypes
            // exactly.
            ReflectiveInstance.initConstructor(wrapper, clazz, paramTypes, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return wrapper;
    }

    /**
     * Obtains enum value by className and string name of the value
     *
     * @param enumClass Class enum class with the desired enum value
     * @param valueName The name of the enum value
     * @return The enum value instance
     */
    @Nullable
    public static Object getEnumValue(@NonNull String enumClass, @NonNull String valueName) {
        // Null both when no constant has that name and when the class is not an enum.
        Object result = null;
        try {
            final Class clazz = ClassCache.loadClass(enumClass);
            if (clazz.isEnum()) {
                final Object[] constants = clazz.getEnumConstants();
                for (Object constant : constants) {
                    if (((Enum) constant).name().equals(valueName)) {
                        result = constant;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to get enum value %s.%s via reflection", enumClass, valueName), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Obtains static field by className and its name
     *
     * @param className The fully-qualified name of the desired class
     * @param fieldName The name of the field
     * @return The field value
     */
    @Nullable
    public static Object getStaticField(@NonNull String className, @NonNull String fieldName) {
        Object result = null;
        try {
            final Class clazz = ClassCache.loadClass(className);
            // getField sees only public fields, inherited ones included. get(null) on an instance
            // field throws, and that is logged.
            Field field = clazz.getField(fieldName);
            result = field.get(null);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to get static field %s.%s via reflection", className, fieldName), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Obtains method with name {@code methodName} from object {@code obj} and invokes it
     *
     * @param obj        Instance for invoke method
     * @param methodName The name of the desired method
     * @return The method return value
     */
    @Nullable
    public static Object invokeMethod(@Nullable Object obj, @NonNull String methodName) {
        return invokeMethodWithArgs(obj, methodName, new Class[0]);
    }

    @Nullable
    public static Object invokeMethodWithArgs(@Nullable Object obj, @NonNull String methodName, Class[] paramTypes, Object... args) {
        // A count mismatch throws even when throwOnError is false, because the check is outside
        // the try. A null args array skips the check.
        if ((args != null) && (args.length != paramTypes.length)) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", paramTypes.length, args.length));
        }

        Object result = null;
        try {
            // A null obj throws NullPointerException here, which is caught and logged with the
            // generic message.
            final Class clazz = obj.getClass();
            // getMethod finds only public methods, inherited ones included, with parameter types
            // matching exactly.
            final Method method = clazz.getMethod(methodName, paramTypes);
            result = method.invoke(obj, args);
        } catch (Exception e) {
            if (obj != null) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", obj.getClass().getName(), methodName), e);
            } else {
                MRGSLog.error("[REFLECTION] Fail to invoke dynamic method via reflection", e);
            }

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public static void invokeStaticVoid(@NonNull String className, @NonNull String methodName, Class[] paramTypes, Object... args) {
        if ((args != null) && (args.length != paramTypes.length)) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", paramTypes.length, args.length));
        }

        try {
            final Class clazz = ClassCache.loadClass(className);
            final Method method = clazz.getMethod(methodName, paramTypes);
            // Invoked with a null receiver, so a non-static method throws, and that is logged.
            method.invoke(null, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", className, methodName), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Obtains static method with name {@code methodName} from class with canonical name {@code className} and invokes it
     *
     * @param className  The fully-qualified name of the desired class
     * @param methodName The name of the desired method
     * @return The method return value
     */
    @Nullable
    public static Object invokeStatic(@NonNull String className, @NonNull String methodName) {
        return invokeStaticWithArgs(className, methodName, new Class[0]);
    }

    @Nullable
    public static Object invokeStaticWithArgs(@NonNull String className, @NonNull String methodName, Class[] paramTypes, Object... args) {
        if ((args != null) && (args.length != paramTypes.length)) {
            throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", paramTypes.length, args.length));
        }

        Object result = null;
        try {
            final Class clazz = ClassCache.loadClass(className);
            final Method method = clazz.getMethod(methodName, paramTypes);
            result = method.invoke(null, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", className, methodName), e);

            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Checks the availability of class for an application with specified location
     *
     * @param className The fully-qualified name of the desired class
     * @return {@code true} if class is available for this application, {@code false} otherwise
     */
    public static boolean classExists(@NonNull String className) {
        try {
            // A successful check also caches the class, so later loads of the same name skip
            // Class.forName.
            ClassCache.loadClass(className);
            return true;
        } catch (ClassNotFoundException exc) {
            // fine, ignore this exception
        } catch (Throwable t) {
            // Class.forName runs static initialisers. An error thrown there is logged, and the
            // class is reported as absent.
            MRGSLog.error("MRGSReflection isClassExists error: " + t.getMessage());
        }
        return false;
    }

    /**
     * Wrapper for reflective instances (invoking methods and so on)
     */
    public static class ReflectiveInstance {

        public Object instance = null;

        public static void initInstance(ReflectiveInstance wrapper, Class clazz) throws IllegalAccessException, InstantiationException {
            wrapper.newInstance3(clazz);
        }

        public static void initDeclaredInstance(ReflectiveInstance wrapper, Class clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            wrapper.newDeclaredInstance(clazz);
        }

        public static void initConstructor(ReflectiveInstance wrapper, Class clazz, Class[] paramTypes, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            wrapper.newInstanceWith(clazz, paramTypes, args);
        }

        public final void newInstance3(Class clazz) throws IllegalAccessException, InstantiationException {
            instance = clazz.newInstance();
        }

        public final void newInstanceWith(Class clazz, Class[] paramTypes, Object... args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            final Constructor constructor = clazz.getConstructor(paramTypes);
            instance = constructor.newInstance(args);
        }

        public final void newDeclaredInstance(Class clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            // Unlike getConstructor, this also finds non-public constructors. setAccessible(true)
            // lifts the access check.
            final Constructor constructor = clazz.getDeclaredConstructor(null);
            constructor.setAccessible(true);
            instance = constructor.newInstance(null);
        }

        @Nullable
        public Object getInstance() {
            return instance;
        }

        public Object invokeMethod(@NonNull String methodName, Class[] argTypes, Object... args) {
            if ((args != null) && (args.length != argTypes.length)) {
                throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", argTypes.length, args.length));
            }

            // A null instance is only logged, even when throwOnError is set.
            if (instance == null) {
                MRGSLog.error(String.format("[REFLECTION] Cannot call dynamic method %s on null-object", methodName));
                return null;
            }

            Object result = null;
            try {
                result = instance.getClass().getMethod(methodName, argTypes).invoke(instance, args);
            } catch (Exception e) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", instance.getClass().getName(), methodName), e);

                if (throwOnError) {
                    throw new RuntimeException(e);
                }
            }
            return result;
        }
    }

    /**
     * Cache of classes loaded by name
     */
    public abstract static class ClassCache {

        /**
         * Hashtable rejects null keys, so a null class name throws NullPointerException in
         * containsKey.
         */
        public static final Map classes = new Hashtable();

        @NonNull
        public static Class loadClass(@NonNull String className) throws ClassNotFoundException {
            // The check and the put are separate calls. Two threads may both call Class.forName,
            // and the later put stores the same Class again.
            if (classes.containsKey(className)) {
                return (Class) classes.get(className);
            }

            // Only successful loads are cached. A missing class is looked up again on every call.
            final Class clazz = Class.forName(className);
            classes.put(className, clazz);

            return clazz;
        }

    }
}
