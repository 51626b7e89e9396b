/*
 * Contract for turning an XML byte stream into an instance of a given class. UnionPayParser calls
 * the three-argument form on SaxXmlParser, and that form reports I/O, parser-setup and SAX errors
 * as checked exceptions.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.parse;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * XML报文解析服务
 */
public interface IXmlParseService {

	/**
	 * Declares no checked exceptions, unlike the form that takes rootlevel.
	 */
	Object getByParseXml(InputStream is, @SuppressWarnings("rawtypes") Class modleClass);

	/**
	 * @param rootlevel 字段元素所在的层次（0：根元素，1：根元素的子元素）
	 */
	Object getByParseXml(InputStream is, @SuppressWarnings("rawtypes") Class cls, int rootlevel)
			throws IOException, ParserConfigurationException, SAXException;
}
