/*
 * Stands in for the Reflector of the reflection.helper library (not served): only the chains that
 * utils/ApiClient calls, over java.lang.reflect.
 *   new Reflector().on(obj).field().get("name")
 *   new Reflector().on(obj).method().named("name").invoke()
 */
package reflection.helper.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflector {

    private Object target;

    public Reflector on(Object target) {
        this.target = target;
        return this;
    }

    public FieldReflector field() {
        return new FieldReflector(target);
    }

    public MethodReflector method() {
        return new MethodReflector(target);
    }

    public static class FieldReflector {
        private final Object target;

        FieldReflector(Object target) {
            this.target = target;
        }

        /** The value of the field of that name, declared on the target's class or a superclass. */
        public Object get(String name) throws ReflectiveOperationException {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new NoSuchFieldException(name);
        }
    }

    public static class MethodReflector {
        private final Object target;
        private String name;

        MethodReflector(Object target) {
            this.target = target;
        }

        public MethodReflector named(String name) {
            this.name = name;
            return this;
        }

        /** Calls the method of that name taking as many arguments as given. */
        public Object invoke(Object... args) throws ReflectiveOperationException {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    }
                }
            }
            throw new NoSuchMethodException(name);
        }
    }
}
