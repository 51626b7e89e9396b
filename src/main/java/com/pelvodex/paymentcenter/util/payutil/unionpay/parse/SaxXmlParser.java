/*
 * Parses an XML stream with SAX into an object produced by SaxResultHandler, which is given the
 * target class and root level and asked for its result after parsing ends. Only the three-argument
 * form is overridden, so the two-argument form inherited from XmlParseServiceBase still returns
 * null.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.parse;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SaxXmlParser extends XmlParseServiceBase {

	/**
	 * 
	 * xmlString转为对象
	 * @param is
	 * @param cls
	 * @param rootlevel
	 * @return
	 */
	@Override
	public Object getByParseXml(InputStream is, @SuppressWarnings("rawtypes") Class cls, int rootlevel) throws IOException, ParserConfigurationException, SAXException{
		
		SAXParserFactory sPF = SAXParserFactory.newInstance();//SAXParserFactory.newInstance()静态实例化SAXParserFactory 
		// External general and parameter entities are turned off so the document cannot pull in
		// outside content; if the factory rejects either feature, the exception is swallowed and
		// parsing uses the defaults.
		try {
			sPF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sPF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性时按默认设置解析
		}
		SAXParser sP = sPF.newSAXParser();//newSAXParser()方法获取SAXParser实例 
		SaxResultHandler sH = new SaxResultHandler(cls, rootlevel);
		try {
			sP.parse(is, sH);//指定解析的XML和指定Handler 
		} finally {
			is.close();
		}
		return sH.getResult();
	}
	
}
