/*
 * SAX handler that builds one instance of the target class and, for each element at depth
 * rootlevel, calls its public setX(String) with the element's text. It tracks depth itself,
 * starting at -1 so the root element is level 0, and clears the text buffer at every element
 * boundary. getResult is meaningful only after parsing finishes, and each startDocument replaces
 * any earlier object.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.parse;

import java.lang.reflect.Method;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析处理：把指定层次上的元素x的文本交给对象的setX方法
 */
public class SaxResultHandler extends DefaultHandler {

	@SuppressWarnings("rawtypes")
	private final Class cls;

	/** 字段元素所在的层次，根元素为0 */
	private final int rootlevel;

	/** 当前元素的层次 */
	private int level = -1;

	private Object result = null;

	private final StringBuilder text = new StringBuilder();

	public SaxResultHandler(@SuppressWarnings("rawtypes") Class cls, int rootlevel) {
		this.cls = cls;
		this.rootlevel = rootlevel;
	}

	@Override
	public void startDocument() throws SAXException {
		try {
			// The class needs an accessible no-argument constructor; a failure here aborts parsing
			// as a SAXException.
			result = cls.newInstance();
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		level++;
		// Clearing on each start drops text that came before a child element, so only text inside
		// the innermost open element is passed to a setter.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Example with rootlevel 1: in <r><orderId>42</orderId></r>, orderId ends at level 1 and
		// setOrderId("42") is called; r ends at level 0 and is skipped.
		if (level == rootlevel) {
			// localName is empty when the parser is not namespace-aware, so qName is used instead.
			String name = localName == null || localName.length() == 0 ? qName
					: localName;
			String setter = "set" + Character.toUpperCase(name.charAt(0))
					+ name.substring(1);
			try {
				Method method = cls.getMethod(setter, String.class);
				method.invoke(result, text.toString());
			} catch (NoSuchMethodException e) {
				// 对象中没有对应字段的元素不处理
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		// Cleared after every end tag so that a parent's text never includes a child's.
		text.setLength(0);
		level--;
	}

	public Object getResult() {
		return result;
	}
}
