/*
 * Models one bean element of a bean XML document, read through Simple XML annotations. A bean
 * either defines something, with an id, a class name and its property and constructor-arg
 * children, or only points at another bean through refid. Both child lists are private ArrayLists:
 * the getters hand out read-only views and the list setters store a copy, so outside code changes
 * them only by replacing the whole list.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple skip attributes and elements it has no field for, instead of failing
 * the read.
 */
@Root(strict = false)
public class Bean implements Serializable {
    /**
     * Leaves every attribute null and both child lists empty.
     */
    public Bean() {
    }

    /**
     * Create a bean referencing another bean by its id
     *
     * @param id
     * the id of the referenced bean
     */
    public Bean(final String id) {
        // Only refid is set, so id and class stay null and this bean refers to another bean
        // instead of defining one.
        mReferencedBeanId = id;
    }

    public Bean(final String id, final String beanClass) {
        mId = id;
        mBeanClass = beanClass;
    }

    @Attribute(name = "id", required = false)
    private String mId;

    @Attribute(name = "class", required = false)
    private String mBeanClass;

    /**
     * inline = true means the property elements sit directly under the bean element, with no
     * wrapping element.
     */
    @ElementList(entry = "property", inline = true, required = false)
    private List<Property> mProperties = new ArrayList<Property>();

    @ElementList(entry = "constructor-arg", inline = true, required = false)
    private List<ConstructorArg> mConstructorArgs = new ArrayList<ConstructorArg>();

    @Attribute(name = "refid", required = false)
    private String mReferencedBeanId;

    public String getId() {
        return mId;
    }

    public String getBeanClass() {
        return mBeanClass;
    }

    /**
     * The view wraps the list held right now, so a later setProperties call replaces the list and
     * an earlier view keeps showing the old one.
     */
    public List<Property> getProperties() {
        return Collections.unmodifiableList(mProperties);
    }

    public List<ConstructorArg> getConstructorArgs() {
        return Collections.unmodifiableList(mConstructorArgs);
    }

    public String getReferencedBeanId() {
        return mReferencedBeanId;
    }

    public void setBeanClass(final String beanClass) {
        mBeanClass = beanClass;
    }

    public void setConstructorArgs(final List<ConstructorArg> constructorArgs) {
        // Copies the argument, so later edits to the caller's list do not reach the bean; a null
        // list throws NullPointerException.
        mConstructorArgs = new ArrayList<ConstructorArg>(constructorArgs);
    }

    public void setId(final String id) {
        mId = id;
    }

    public void setProperties(final List<Property> properties) {
        mProperties = new ArrayList<Property>(properties);
    }

    public void setReferencedBeanId(final String referencedBeanId) {
        mReferencedBeanId = referencedBeanId;
    }

    @Override
    public String toString() {
        return String.format("Bean[id=%s, beanClass=%s, properties=%s, constructorArgs=%s, referencedBeanId=%s]", mId, mBeanClass, mProperties, mConstructorArgs,
                mReferencedBeanId
        );
    }
}
