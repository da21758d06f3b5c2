/*
 * Finds a declared method by class name through a given class loader, and invokes a method with
 * access checks briefly lifted.
 */
package library;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {

    public static Object invokeMethod(Method method, Object receiver, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        if (method != null) {
            // Remembers the prior flag so that only a method that was inaccessible is reset
            // afterward.
            boolean oldAccessibleValue = method.isAccessible();

            if (!oldAccessibleValue) {
                method.setAccessible(true);
            }

            Object retValue = method.invoke(receiver, args);

            if (!oldAccessibleValue) {
                method.setAccessible(false);
            }
            return retValue;
        } else {
            return null;
        }
    }

    public static Method findMethod(ClassLoader classLoader,String className, String name, Class<?>[] parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        // Passing false loads the class without initializing it, so its static initializers do not
        // run here.
        Class<?> clazz = Class.forName(className, false, classLoader);
        if (clazz != null) {
            // Only finds methods declared on this class itself, not inherited ones.
            return clazz.getDeclaredMethod(name, parameterTypes);
        } else {
            return null;
        }
    }

}
