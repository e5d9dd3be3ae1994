/*
 * One constructor argument of a bean, given in one of several forms: a literal value with a type,
 * a ref to another bean's id, a nested bean, or an array of beans. The convenience constructors
 * set type to "string" for a value and "bean" for a nested bean. As in Bean, the array list is
 * copied when set and exposed read-only.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ConstructorArg implements Serializable {
    @Attribute(name = "type", required = false)
    private String mType;

    @Attribute(name = "value", required = false)
    private String mValue;

    @Attribute(name = "ref", required = false)
    private String mRef;

    @Element(name = "bean", required = false)
    private Bean mBean;

    /**
     * inline = false, unlike Bean's lists, so the beans are wrapped in an array element, as in
     * <array><bean/></array>.
     */
    @ElementList(entry = "bean", inline = false, name = "array", required = false)
    private List<Bean> mArray = new ArrayList<Bean>();

    public ConstructorArg() {
    }

    /**
     * Create a constructor argument with the given value
     *
     * @param value
     * the value to set
     */
    public ConstructorArg(final String value) {
        // The value constructor marks the argument as a string literal.
        mType = "string";
        mValue = value;
    }

    /**
     * Create a constructor argument with the given set of beans
     *
     * @param arrayBeans
     * the array beans to set
     */
    public ConstructorArg(final List<Bean> arrayBeans) {
        // The list is copied, and type stays null here, unlike the value and bean constructors.
        mArray = new ArrayList<Bean>(arrayBeans);
    }

    /**
     * Create a constructor argument with the given bean
     *
     * @param innerBean
     * the bean to set
     */
    public ConstructorArg(final Bean innerBean) {
        mType = "bean";
        mBean = innerBean;
    }

    public String getType() {
        return mType;
    }

    public void setType(final String type) {
        mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(final String value) {
        mValue = value;
    }

    public String getRef() {
        return mRef;
    }

    public void setRef(final String ref) {
        mRef = ref;
    }

    /**
     * Read-only view over the current list; replace it through setArray.
     */
    public List<Bean> getArray() {
        return Collections.unmodifiableList(mArray);
    }

    public void setArray(final List<Bean> array) {
        mArray = new ArrayList<Bean>(array);
    }

    public Bean getBean() {
        return mBean;
    }

    public void setBean(final Bean bean) {
        mBean = bean;
    }

    @Override
    public String toString() {
        return String.format("ConstructorArg[type=%s, value=%s, ref=%s, array=%s, bean=%s]", mType, mValue, mRef, mArray, mBean);
    }
}
