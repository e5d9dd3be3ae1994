// Stand-in for the madrobot beans library (Android's missing java.beans; no package of it is served): finds the
// getter (getX/isX) and setter (setX) of the property x of a class.
package com.madrobot.beans;

import java.lang.reflect.Method;

public class PropertyDescriptor {

    private final Method readMethod;

    private final Method writeMethod;

    public PropertyDescriptor(String propertyName, Class<?> beanClass) throws IntrospectionException {
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method read = find(beanClass, "get" + suffix, null);
        if (read == null) {
            read = find(beanClass, "is" + suffix, null);
        }
        readMethod = read;
        writeMethod = find(beanClass, "set" + suffix, read == null ? Object.class : read.getReturnType());
        if (readMethod == null && writeMethod == null) {
            throw new IntrospectionException("No property " + propertyName + " in " + beanClass.getName());
        }
    }

    /** A public method of the name with no parameter (parameterType null) or one parameter of parameterType. */
    private static Method find(Class<?> beanClass, String name, Class<?> parameterType) {
        for (Method method : beanClass.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals(name) && (parameterType == null ? parameters.length == 0
                    : parameters.length == 1 && (parameterType == Object.class || parameters[0] == parameterType))) {
                return method;
            }
        }
        return null;
    }

    public Method getReadMethod() {
        return readMethod;
    }

    public Method getWriteMethod() {
        return writeMethod;
    }
}
