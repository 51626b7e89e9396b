/*
 * Default IXmlParseService where both parse variants return null, letting a subclass override just
 * the variant it needs while calls to the other variant yield null instead of failing.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.parse;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlParseServiceBase implements IXmlParseService {

	@Override
	public Object getByParseXml(InputStream is, @SuppressWarnings("rawtypes") Class modleClass) {
		return null;
	}

	@Override
	public Object getByParseXml(InputStream is, @SuppressWarnings("rawtypes") Class cls, int rootlevel) throws IOException, ParserConfigurationException, SAXException {
		return null;
	}

}
