/*
 * One named property of a bean. name is its only required attribute, and the value can be a
 * literal with a type, a ref to another bean's id, a nested bean, an array of beans, or a map from
 * string keys to beans. The array and map are copied when set and exposed read-only, as in Bean.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Property implements Serializable {

    /**
     * Simple attributes are required unless stated otherwise, so reading a property element that
     * has no name attribute fails.
     */
    @Attribute(name = "name")
    private String mName;

    @Attribute(name = "type", required = false)
    private String mType;

    @Attribute(name = "value", required = false)
    private String mValue;

    @Attribute(name = "ref", required = false)
    private String mRef;

    @Element(name = "bean", required = false)
    private Bean mBean;

    @ElementList(entry = "bean", inline = false, name = "array", required = false)
    private List<Bean> mArray = new ArrayList<Bean>();

    /**
     * attribute = true puts each key in a key attribute of its entry element, and each entry holds
     * a Bean as its value, all inside one map element.
     */
    @ElementMap(attribute = true, entry = "entry", key = "key", name = "map", required = false, valueType = Bean.class)
    private Map<String, Bean> mMap = new HashMap<String, Bean>();

    public Property() {
    }

    /**
     * Same string-literal shorthand as the value constructor of ConstructorArg.
     */
    public Property(final String name, final String value) {
        mName = name;
        mValue = value;
        mType = "string";
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public List<Bean> getArray() {
        return Collections.unmodifiableList(mArray);
    }

    public String getRef() {
        return mRef;
    }

    public Bean getBean() {
        return mBean;
    }

    public Map<String, Bean> getMap() {
        return Collections.unmodifiableMap(mMap);
    }

    public void setMap(final Map<String, Bean> map) {
        // The copy is a new HashMap, so the caller's map type and order are not kept; a null map
        // throws NullPointerException.
        mMap = new HashMap<String, Bean>(map);
    }

    public void setArray(final List<Bean> array) {
        mArray = new ArrayList<Bean>(array);
    }

    public void setBean(final Bean bean) {
        mBean = bean;
    }

    public void setName(final String name) {
        mName = name;
    }

    public void setRef(final String ref) {
        mRef = ref;
    }

    public void setType(final String type) {
        mType = type;
    }

    public void setValue(final String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the output the same whatever the device locale is.
        return String.format(
                Locale.ENGLISH,
                "Property{mName='%s', mType='%s', mValue='%s', mRef='%s', mArray=%s, mBean=%s, mMap=%s}",
                mName,
                mType,
                mValue,
                mRef,
                mArray,
                mBean,
                mMap
        );
    }
}
