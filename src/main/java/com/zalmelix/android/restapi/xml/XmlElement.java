package com.zalmelix.android.restapi.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.xml.sax.SAXException;

/**
 * An element of a parsed XML document (see {@link GenericHandler}). By default a child tag's text
 * goes into the public field of the same name (String, int, long, float, double or boolean);
 * subclasses return child elements from {@link #elementForTag} and handle other tags in
 * {@link #populate}.
 */
public abstract class XmlElement {

    private final String mName;

    protected XmlElement(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** The element that a child tag opens, or null when the tag's text belongs to this element. */
    public XmlElement elementForTag(String tag) {
        return null;
    }

    /** Stores a child tag's (or attribute's) text; tags without a matching field are skipped. */
    public XmlElement populate(String tag, String value) throws SAXException {
        Field field;
        try {
            field = getClass().getField(tag);
        } catch (NoSuchFieldException e) {
            return null;
        }
        if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) return null;
        String text = value == null ? null : value.trim();
        Class<?> type = field.getType();
        try {
            if (type == String.class) {
                field.set(this, value);
            } else if (text == null || text.isEmpty()) {
                return null;
            } else if (type == int.class || type == Integer.class) {
                field.set(this, Integer.valueOf(text));
            } else if (type == long.class || type == Long.class) {
                field.set(this, Long.valueOf(text));
            } else if (type == double.class || type == Double.class) {
                field.set(this, Double.valueOf(text));
            } else if (type == float.class || type == Float.class) {
                field.set(this, Float.valueOf(text));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, Boolean.valueOf(text));
            }
        } catch (NumberFormatException | IllegalAccessException e) {
            throw new SAXException("Bad value for " + mName + "." + tag + ": " + value, e);
        }
        return null;
    }
}
