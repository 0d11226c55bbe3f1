/*
 * Builds a tree of XmlElement objects from SAX events. The root is created by reflection only when
 * a tag's local name matches the given class's simple name, ignoring case, through a constructor
 * taking the tag name as a String. Inside the root, each start tag asks the current element for a
 * child via elementForTag: a returned child becomes current, its attributes are populated and the
 * parent is pushed on a stack, which the matching end tag pops after handing over the collected
 * text. A tag with no child object instead has its text stored on the current element under the
 * tag's name.
 */
package com.zalmelix.android.restapi.xml;

import android.util.Log;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GenericHandler<E extends XmlElement> extends DefaultHandler
{
    private final Class<E> mClazz;
    /**
     * Holds the parents of the current element, innermost on top.
     */
    private final Stack<XmlElement> mElementStack = new Stack<XmlElement>();

    private XmlElement mCurrentElement;
    private String mCurrentElementName;
    private StringBuilder mCurrentElementValue;
    private E mRootElement;

    public GenericHandler(final Class<E> clazz)
    {
        super();

        mClazz = clazz;
        mCurrentElementValue = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // The builder can be null after a text-only child tag ends, until the next start tag
        // creates a new one.
        if (mCurrentElementValue != null)
        {
            mCurrentElementValue.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        if (mCurrentElement != null)
        {
            if (mCurrentElement.getName().equals(localName))
            {
                if (mCurrentElementValue != null)
                {
                    mCurrentElement.populate(localName, mCurrentElementValue.toString());
                }
                // When the root itself closes the stack is empty, so current becomes null and,
                // since the root is already set, later tags are ignored.
                if (!mElementStack.isEmpty())
                {
                    mCurrentElement = mElementStack.pop();
                }
                else
                {
                    mCurrentElement = null;
                }
            }
            else if (mCurrentElementName != null && mCurrentElementValue != null) // child tag without its own element: store its text on the current element
            {
                mCurrentElement.populate(mCurrentElementName, mCurrentElementValue.toString());

                mCurrentElementName = null;
                mCurrentElementValue = null;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
    {
        if (mCurrentElement != null)
        {
            final XmlElement newElement = mCurrentElement.elementForTag(localName);
            if (newElement != null)
            {
                populateCurrentElement(newElement, attributes);
            }
            else
            {
                // No child element for this tag; remember its name so its text
                // can be stored on the current element
                mCurrentElementName = localName;
            }
        }
        else if (mRootElement == null && mClazz.getSimpleName().equalsIgnoreCase(localName))
        {
            try
            {
                // If the class lacks a public String constructor or it throws, the error is only
                // logged and root and current stay null, so tags are ignored until another one
                // matches the class name.
                mCurrentElement = mRootElement = mClazz.getConstructor(String.class).newInstance(localName);
            }
            catch (Exception ex)
            {
                Log.e("GENH", "xml error", ex);
            }
        }

        // Each start tag resets the builder, so an element receives only the text that follows its
        // last nested start tag.
        mCurrentElementValue = new StringBuilder();
    }

    private void populateCurrentElement(XmlElement element, Attributes attributes) throws SAXException
    {
        // The parent is pushed before the swap so endElement can restore it when this child
        // closes.
        mElementStack.push(mCurrentElement);
        mCurrentElement = element;

        if (attributes != null && attributes.getLength() > 0)
        {
            for (int i = 0; i < attributes.getLength(); i++)
            {
                mCurrentElement.populate(attributes.getLocalName(i), attributes.getValue(i));
            }
        }
    }

    public E getRootElement() { return mRootElement; }
}
