/*
 * Sets a bean property by name through the setter found by introspecting the bean's class. Any
 * introspection, access or setter failure is reported as an IllegalArgumentException that keeps
 * the cause.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import com.madrobot.beans.IntrospectionException;
import com.madrobot.beans.PropertyDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets a named property of a bean through its setter.
 */
public final class BeanPropertyUtils {

    /**
     * The class holds no state, so one shared instance serves all callers.
     */
    private static final BeanPropertyUtils INSTANCE = new BeanPropertyUtils();

    public static BeanPropertyUtils getInstance() {
        return INSTANCE;
    }

    public void setProperty(Object bean, String name, Object value) {
        try {
            Method writeMethod = new PropertyDescriptor(name, bean.getClass()).getWriteMethod();
            // A property without a setter becomes an introspection failure, so it is reported the
            // same way as the other failures.
            if (writeMethod == null) {
                throw new IntrospectionException("Property " + name + " of " + bean.getClass().getName() + " is read-only");
            }
            writeMethod.invoke(bean, value);
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot set " + name + " of " + bean, e);
        }
    }
}
