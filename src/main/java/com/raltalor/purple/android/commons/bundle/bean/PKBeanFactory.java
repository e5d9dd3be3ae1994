package com.raltalor.purple.android.commons.bundle.bean;

import android.graphics.Rect;
import android.net.Uri;

import com.madrobot.beans.PropertyDescriptor;
import com.raltalor.purple.android.commons.bundle.bean.model.Bean;
import com.raltalor.purple.android.commons.bundle.bean.model.Beans;
import com.raltalor.purple.android.commons.bundle.bean.model.ConstructorArg;
import com.raltalor.purple.android.commons.bundle.bean.model.Property;
import com.raltalor.purple.android.commons.bundle.bean.model.ValueCreator;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.content.ContentProvider;

import de.artifacts.purplekit.PKObject;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.TreeStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds objects from XML bean definitions. Classes, instances and property descriptors are cached
 * for the factory's lifetime in plain HashMaps, none synchronized.
 */
public class PKBeanFactory {

    private static final Logger logger = LoggerFactory.getLogger(PKBeanFactory.class);

    private final PropertyDescriptorCache propertyCache;

    private final ClassRegistry classCache;

    private final InstanceRegistry instanceCache;

    private final BeanRegistry beanCache;

    private final BeansRegistry beansRegistry;

    private final ContentProvider contentSource;

    private final Serializer serializer;

    public PKBeanFactory(ContentProvider contentSource) {
        this.contentSource = contentSource;
        this.propertyCache = new PropertyDescriptorCache();
        this.classCache = new ClassRegistry();
        this.instanceCache = new InstanceRegistry();
        this.beanCache = new BeanRegistry();
        this.beansRegistry = new BeansRegistry();

        // Runtime classes are read from the "clazz" attribute and array lengths from "len".
        // AnnotationStrategy wraps this so converters annotated on the model classes apply.
        TreeStrategy treeStrategy = new TreeStrategy("clazz", "len");
        AnnotationStrategy strategy = new AnnotationStrategy(treeStrategy);
        serializer = new Persister(strategy);

    }

    /**
     * Parse errors are logged and turn into null; nothing is thrown to the caller.
     */
    public Beans readBeans(InputStream xmlInputStream) {
        try {
            return serializer.read(Beans.class, xmlInputStream);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Creates a new instance of the given bean, sets its id and registers it in {@link #instanceCache} if the bean has
     * an id, and applies the bean's properties.
     *
     * @param bean the bean
     * @return the new instance
     */
    public <T> T instantiateBean(Bean bean) {
        Object instance = createInstance(bean);

        if (instance != null) {
            String beanId = bean.getId();
            if (beanId != null) {
                BeanPropertyUtils.getInstance().setProperty(instance, "id", bean.getId());

                // Registered before properties are applied, so a property referring back to this
                // id through getBean2 receives this instance rather than a new one.
                instanceCache.putInstance(beanId, instance);
            }

            applyProperties(bean, instance);
        }

        // Unchecked cast: a wrong T shows up as ClassCastException at the caller's assignment.
        return (T) instance;
    }

    /**
     * Definitions already seen by getBeanInstance win. Otherwise the Beans groups are searched in
     * HashMap order and the first group holding the id wins. Null if none has it.
     */
    public Bean findBean(String id) {
        Bean bean = null;

        if (beanCache.hasBean(id)) {
            bean = beanCache.getBean(id);
        }

        if (bean == null) {
            for (Beans beans : beansRegistry.getAll()) {
                Bean beanRaw = beans.getBean(id);
                if (beanRaw != null) {
                    bean = beanRaw;
                    break;
                }
            }
        }

        return bean;
    }

    /**
     * An unknown id gives null, with a warning logged by getBeanInstance.
     */
    public <T> T getBean2(String id) {
        if (instanceCache.hasInstance(id)) {
            return (T) instanceCache.getInstance(id);
        } else {
            Bean bean = findBean(id);
            return (T) getBeanInstance(bean);
        }
    }

    /**
     * Get or create the  instance of the given bean.
     *
     * @param bean the bean
     * @return the instance
     */
    public <T> T getBeanInstance(Bean bean) {
        if (bean == null) {
            logger.warn("getBeanInstance of null bean");
            return null;
        }

        Object instance = null;
        String beanId = bean.getId();
        String refId = bean.getReferencedBeanId() != null ? bean.getReferencedBeanId() : null;

        // Cache key is the bean's own id, falling back to its referenced id. With neither, refId
        // is null and a fresh instance is created on every call.
        refId = beanId != null ? beanId : refId;

        // Only the first definition seen for an id is kept here.
        if (beanId != null && !beanCache.hasBean(beanId)) {
            beanCache.putBean(beanId, bean);
        }

        if (instanceCache.hasInstance(refId)) {
            instance = instanceCache.getInstance(refId);
        }

        if (instance == null) {
            instance = instantiateBean(bean);
            if (instance != null) {
                // With an own id this repeats the put in instantiateBean. For a bean with only a
                // referenced id, it stores the instance under that referenced id.
                cacheInstance(refId, instance);
            }
        }

        return (T) instance;
    }

    private void cacheInstance(String beanId, Object instance) {
        if (beanId != null) {
            instanceCache.putInstance(beanId, instance);
        }
    }

    /**
     * Returns null when the class can't be loaded, when no public constructor matches, or when
     * construction throws. Nothing propagates.
     */
    private Object createInstance(Bean bean) {
        Object result = null;

        try {
            Class<?> theBeanClass = loadClass(bean.getBeanClass());

            if (theBeanClass != null) {
                try {
                    final List<Object> args = getConstructorArgValues(bean);
                    // Null arguments are dropped earlier, so args that all resolve to null take
                    // the no-arg path.
                    if (args.isEmpty()) {
                        // no args
                        result = theBeanClass.newInstance();
                    } else {
                        // with args
                        Object[] argArr = args.toArray(new Object[args.size()]);

                        Class[] actualClasses = new Class[argArr.length];
                        for (int i = 0, argArrLength = argArr.length; i < argArrLength; i++) {
                            // No element is null here, so getClass is safe. Matching uses runtime
                            // classes, so a parameter declared as a supertype or interface still
                            // matches.
                            actualClasses[i] = argArr[i].getClass();
                        }

                        // every compatible constructor is invoked; the last one's result is kept
                        for (Constructor theConstructor : theBeanClass.getConstructors()) {
                            Class[] parameterTypes = theConstructor.getParameterTypes();
                            if (parameterTypes.length == actualClasses.length) {
                                boolean compatibleSignature = true;
                                for (int i = 0, parameterTypesLength = parameterTypes.length; i < parameterTypesLength; i++) {
                                    // Primitive parameters are boxed first, e.g. int becomes
                                    // Integer, so an Integer argument fits an int parameter.
                                    Class actualParamType = com.google.common.primitives.Primitives.wrap(parameterTypes[i]);
                                    Class expectedParamType = actualClasses[i];
                                    if (!actualParamType.isAssignableFrom(expectedParamType)) {
                                        compatibleSignature = false;
                                        break;
                                    }
                                }
                                if (compatibleSignature) {
                                    // getConstructors has no fixed order, so with several matches
                                    // the surviving result is not determined.
                                    result = com.google.common.reflect.Invokable.from(theConstructor).invoke(null, argArr);
                                }
                            }
                        }
                    }

                } catch (InstantiationException e) {
                    logger.error("Error creating object for bean {}: ", bean, e);
                } catch (InvocationTargetException e) {
                    logger.error("Error creating object for bean {}: ", bean, e);
                } catch (IllegalAccessException e) {
                    logger.error("Error creating object for bean {}: ", bean, e);
                }
            } else {
                logger.warn("no class for bean {} found", bean);
            }
        } catch (Exception e) {
            // Also catches runtime exceptions from argument resolution, e.g. the
            // IllegalStateException from createBeanArray.
            logger.warn("error constructing object for bean {}: {}", bean, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Util method to load a class by name. Saves it temporarily in a map cache.
     *
     * @param clazzName the class name
     */
    private Class<?> loadClass(String clazzName) {
        // Failed lookups are not cached, so an unresolvable name is retried and logged on every
        // call. A null name returns null.
        if (clazzName != null && !classCache.hasClass(clazzName)) {

            Class<?> theClass = null;

            try {
                theClass = Class.forName(clazzName);
            } catch (ClassNotFoundException e) {
                logger.warn("couldn't resolve class {}: {}", clazzName, e.getMessage());
                // also try the package of PKObject
                theClass = loadQualifiedClass(clazzName);
            }

            if (theClass != null) {
                classCache.putClass(clazzName, theClass);
            }
        }

        return classCache.findClass(clazzName);
    }


    /**
     * Resolves the given type within the xml-definition.
     *
     * @param type the type
     * @return the matching group where this value belongs
     */
    public ValueCreator resolveType(String type) {
        ValueCreator resolved = null;

        if (type != null) {
            resolved = createBeanType(type);
            if (resolved == null) {
                resolved = resolveKeywordType(type);
            }
        }

        return resolved;
    }

    /**
     * Loads the class with the given name from the package of {@link PKObject}. Used for implicit classes part of the library.
     *
     * @param clazzName the name of the class
     */
    private Class<?> loadQualifiedClass(String clazzName) {
        // e.g. "Foo" is retried as PKObject's package name plus ".Foo".
        String qualifiedPackageName = String.format("%s.%s", PKObject.class.getPackage()
                .getName(), clazzName);
        Class<?> theBeanClass = null;
        try {
            theBeanClass = Class.forName(qualifiedPackageName);

        } catch (ClassNotFoundException e) {
            logger.warn("couldn't resolve concatenated class {}: {}", qualifiedPackageName, e.getMessage());
        }
        return theBeanClass;
    }

    /**
     * Retrieve the instances of the given constructor-args of the given bean.
     *
     * @param bean the bean
     * @return the list of found instances.
     */
    private List<Object> getConstructorArgValues(Bean bean) {
        // Null results are skipped, shifting later arguments left, so the constructor is matched
        // on the shortened list.
        List<Object> instances = new ArrayList<Object>(5);
        List<ConstructorArg> constructorArgs = bean.getConstructorArgs();
        if (constructorArgs != null && !constructorArgs.isEmpty()) {
            for (ConstructorArg arg : constructorArgs) {
                Object instance = resolveConstructorArg(arg);
                if (instance != null) {
                    instances.add(instance);
                }
            }
        }
        return instances;
    }

    /**
     * Resolves the given constructor-args instance
     *
     * @param arg the constructor arg
     */
    private Object resolveConstructorArg(ConstructorArg arg) {
        Object result = null;

        String ref = arg.getRef();
        List<Bean> array = arg.getArray();
        String value = arg.getValue();
        String type = arg.getType();
        Bean bean = arg.getBean();

        // Only the first present source is used, in the order ref, value, array, bean. An arg with
        // none yields null.
        if (ref != null) {
            // resolve ref to instance
            result = getBean2(ref);
        } else if (value != null) {
            // resolve value to instance of type
            result = convertValue(type, value);
        } else if (array != null && !array.isEmpty()) {
            result = createBeanArray(array);
        } else if (bean != null) {
            result = getBeanInstance(bean);
        }
        return result;
    }

    /**
     * Converts the given beans value depending on the provided bean-type.
     *
     * @param type  type within the xml
     * @param value the value within the xml
     * @return the instance /  the value or <code>null</code> if conversion was not successful
     */
    private Object convertValue(String type, String value) {
        ValueCreator resolvedType = null;

        if (type != null) {
            resolvedType = resolveType(type);
        } else {
            // default type string
            resolvedType = new ValueCreator(String.class);
        }

        // Null when the type is neither a loadable class name nor a known keyword.
        return resolvedType != null ? resolvedType.create(value) : null;
    }

    /**
     * Creates an array of the given beans contents.
     *
     * @param beans the beans array.
     * @return the array matching the xml defined bean array
     */
    private Object[] createBeanArray(List<Bean> beans) {
        List<Object> tmpArray = new ArrayList<Object>();

        // Elements come from getBeanInstance, so an element with an id is shared with the instance
        // cache.
        for (Bean bean : beans) {
            tmpArray.add(getBeanInstance(bean));
        }

        Class<?> clazz = null;
        // All elements must have exactly the same runtime class; a subclass mix throws
        // IllegalStateException. A null element throws NullPointerException.
        for (Object object : tmpArray) {
            Class<?> newClazz = object.getClass();
            if (clazz != null && !clazz.equals(newClazz)) {
                throw new IllegalStateException("array has to have the same types as content");
            }
            clazz = newClazz;
        }

        // The component type is the element class, e.g. three Strings give a String[3]. An empty
        // list fails at get(0); resolveConstructorArg never passes one.
        return tmpArray.toArray((Object[]) Array.newInstance(tmpArray.get(0)
                .getClass(), tmpArray.size()));
    }

    /**
     * Applies the properties to the given bean instance.
     *
     * @param beanRaw  the bean
     * @param instance the instance matching the bean
     */
    private void applyProperties(Bean beanRaw, Object instance) {
        // Applied in list order, so a dotted path can walk through an object an earlier property
        // has just set.
        if (beanRaw.getProperties() != null) {
            for (Property property : beanRaw.getProperties()) {
                if (property.getName() != null) {
                    try {
                        applyProperty(property, instance);
                    } catch (Exception e) {
                        // properties that cannot be applied are skipped silently
                    }
                } else {
                    logger.warn("encountered property without name - check your xml... [property={}]", property);
                }
            }
        }
    }

    /**
     * Applies the property to the given bean instance.
     *
     * @param property the property
     * @param instance the instance matching the property.
     */
    private void applyProperty(Property property, Object instance) throws com.madrobot.beans.IntrospectionException, java.lang.reflect.InvocationTargetException, IllegalAccessException {
        Object target = instance;
        String name = property.getName();
        if (name != null && name.contains(".")) {
            // "a.b.c" reads a, then b from that result, then writes c on the final object. A null
            // step throws and applyProperties skips the property.
            final String[] path = name.split("\\.");
            // we traverse the object graph 'downwards' to find the target on which we can invoke the setter
            for (int i = 0; i < path.length - 1; ++i) {
                String attr = path[i];
                PropertyDescriptor descriptor = propertyCache.getDescriptor(target.getClass(), attr);
                final Method readMethod = descriptor.getReadMethod();
                target = readMethod.invoke(target);
            }
            name = path[path.length - 1];
        }

        // Descriptors are looked up by the target's runtime class, not the declared bean class.
        final PropertyDescriptor desc = propertyCache.getDescriptor(target.getClass(), name);
        final Method writeMethod = desc.getWriteMethod();
        if (writeMethod != null) {
            // The value is resolved only when a setter exists. If its type doesn't fit the
            // parameter, invoke throws and the property is skipped.
            writeMethod.invoke(target, resolvePropertyValue(property));
        } else {
            logger.warn("no writeMethod found for property {}", property);
        }
    }

    /**
     * Retrieves the value of the given property.
     *
     * @param property the property
     * @return the property value
     */
    private Object resolvePropertyValue(Property property) {
        // Precedence is value, array, ref, bean, map, unlike constructor args where ref comes
        // first. An empty array or map counts as absent.
        Object result;
        String propertyValue = property.getValue();
        String ref = property.getRef();
        Map<String, Bean> map = property.getMap();
        Bean bean = property.getBean();
        List<Bean> array = property.getArray();

        if (propertyValue != null) {
            result = convertPropertyValue(property);
        } else if (array != null && !array.isEmpty()) {
            // A property array becomes a List, while a constructor-arg array becomes a typed
            // array.
            result = resolveBeanList(array);
        } else if (ref != null) {
            result = getBean2(ref);
        } else if (bean != null) {
            result = getBeanInstance(bean);
        } else if (map != null && !map.isEmpty()) {
            result = resolveBeanMap(map);
        } else {
            result = null;
            logger.warn("property {} has no value, array, bean, map nor ref", property);
        }
        return result;
    }

    /**
     * Converts the given property value to the property type.
     *
     * @param property the property
     * @return the converted value
     */
    private Object convertPropertyValue(Property property) {
        // Type names are case-insensitive. STRING, unknown and absent types reach the default
        // branch and keep the raw string.
        String strPropType = property.getType();
        Object convertedType;

        PropertyType propType = PropertyType.UNKNOWN;
        if (strPropType != null) {
            // read what type the property should be
            try {
                propType = PropertyType.valueOf(strPropType.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                logger.warn("encountered unknown property type {} for property {} ({})", strPropType, property, e.getMessage());
            }
        }

        switch (propType) {
            case INTEGER:
                // A non-numeric value throws NumberFormatException; applyProperties catches it and
                // skips the property.
                convertedType = Integer.valueOf(property.getValue());
                break;
            case BOOLEAN:
                // Never throws: anything but "true", ignoring case, gives false.
                convertedType = Boolean.valueOf(property.getValue());
                break;
            case FLOAT:
                convertedType = Float.valueOf(property.getValue());
                break;
            case URL:
                convertedType = Uri.parse(property.getValue());
                break;
            case PLATFORMCOLOR:
                convertedType = ColorUtils.parseColor(property.getValue());
                break;
            case RECT:
                convertedType = parseRect(property.getValue());
                break;
            default:
                final String name = property.getName();
                // This property name is converted to Boolean even without a type attribute.
                if ("excludeFromPaging".equals(name)) {
                    convertedType = Boolean.valueOf(property.getValue());
                } else {
                    convertedType = property.getValue();
                }
        }
        return convertedType;
    }

    /**
     * Expects "{left,top,width,height}", braces optional. e.g. "{10,20,30,40}" gives
     * Rect(10,20,40,60). Only the whole string is trimmed, so spaces after commas fail to parse.
     * Fewer than four numbers throws. Null gives an empty Rect.
     */
    private Rect parseRect(String rectStr) {
        Rect rect = new Rect();
        if (rectStr != null) {
            // TODO use regex instead ?
            String tmp = rectStr.replaceAll("[{}]", "").trim();
            String[] split = tmp.split(",");
            int left = Integer.valueOf(split[0]);
            int top = Integer.valueOf(split[1]);
            int width = Integer.valueOf(split[2]);
            int height = Integer.valueOf(split[3]);
            rect.set(left, top, left + width, top + height);
        }
        return rect;
    }

    /**
     * Resolves the therein containing beans and returns them as a list with their instances.
     *
     * @param beansRaw the beans
     * @return the instances list
     */
    private List<Object> resolveBeanList(List<Bean> beansRaw) {
        // An entry with a referenced id is replaced by the definition under that id. An unknown id
        // adds a null element.
        List<Object> instances = new ArrayList<Object>(beansRaw.size());
        for (Bean beanRaw : beansRaw) {
            String referencedBeanId = beanRaw.getReferencedBeanId();
            if (referencedBeanId != null) {
                final Bean beanReffed = findBean(referencedBeanId);
                instances.add(getBeanInstance(beanReffed));
            } else {
                instances.add(getBeanInstance(beanRaw));
            }
        }
        return instances;
    }

    /**
     * Converts the given map to bean instances
     *
     * @param map the map
     * @return the map
     */
    private Map<String, Object> resolveBeanMap(Map<String, Bean> map) {
        Set<Map.Entry<String, Bean>> map2 = map.entrySet();
        Map<String, Object> mapResolved = new HashMap<String, Object>(map.size());
        if (map2 != null && !map2.isEmpty()) {
            // Keys are kept even when the bean is null or unresolvable; their value is null.
            for (Map.Entry<String, Bean> path : map2) {
                final String key = path.getKey();
                Object val = null;
                Bean value = path.getValue();
                if (value != null) {
                    val = getBeanInstance(value);
                }
                mapResolved.put(key, val);
            }
        }
        return mapResolved;
    }

    /**
     * Create the bean type of the given class name string.
     *
     * @param clazzName the name of the class e.g. 'java.lang.Integer'
     * @return null if no bean type was extracted
     */
    protected ValueCreator createBeanType(String clazzName) {
        // Uses Class.forName directly, bypassing the class cache and the PKObject-package fallback
        // of loadClass.
        ValueCreator type = null;
        try {
            Class<?> theClass = Class.forName(clazzName);
            type = new ValueCreator(theClass);
        } catch (ClassNotFoundException e) {
            // fail silently here
        }
        return type;
    }

    /**
     * Resolves the bean type of the given keyword e.g. 'url' for 'Uri'
     *
     * @param keyword the 'type', 'key' or 'selector' attribute-value of the property/bean
     * @return the resolved bean-type
     */
    protected ValueCreator resolveKeywordType(String keyword) {
        ValueCreator type;
        // Consulted only after the name failed to load as a class.
        switch (ValueKind.parse(keyword)) {
            case URL:
                type = new ValueCreator(Uri.class);
                break;
            case INTEGER:
                type = new ValueCreator(Integer.class);
                break;
            // bean and selector values are passed through as plain strings.
            case BEAN:
            case STRING:
            case SELECTOR:
                type = new ValueCreator(String.class);
                break;
            default:
                type = null;
                logger.warn("unknown class {}", keyword);
        }

        return type;
    }

    /**
     * Non-classes xml-values that can be used as xml-attribute-value.
     */
    private enum ValueKind {
        URL, INTEGER, BEAN, STRING, SELECTOR, UNKNOWN;

        public static ValueKind parse(String match) {
            try {
                // Case-insensitive, with spaces turned into underscores. Null or unmatched input
                // becomes UNKNOWN.
                return ValueKind.valueOf(match.toUpperCase(Locale.ROOT).replaceAll(" ", "_"));
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }

    /**
     * Matched case-insensitively by convertPropertyValue.
     */
    public static enum PropertyType {
        BOOLEAN,
        FLOAT,
        URL,
        STRING,
        PLATFORMCOLOR,
        RECT,
        INTEGER,
        UNKNOWN
    }


}
