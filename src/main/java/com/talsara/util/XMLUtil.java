/*
 * Parses XML bytes or streams into DOM documents and reads values by tag name or by a
 * slash-separated path. Each parse takes a new DocumentBuilder from one shared factory, which the
 * static block sets before first use to skip external entities and external DTDs. The header and
 * license parsers turn any parse failure into a SollaRaDRMException with its own code. getValue
 * and selectNodeList match the first path step anywhere below the root, then recurse one step per
 * level through getNodeValue or getNodeList.
 */
package com.talsara.util;

import com.talsara.sollara.comic.SollaRaDRMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtil {
	private static DocumentBuilderFactory	documentBuilderFactory	= DocumentBuilderFactory.newInstance();

	// keep the parser from resolving external entities
	static {
		documentBuilderFactory.setExpandEntityReferences(false);
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features) {
			try {
				// A feature the parser does not recognise throws; the exception is ignored so that
				// the remaining features are still tried.
				documentBuilderFactory.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
			}
		}
	}
		
	public static Document generateXML(byte[] xmlBytes) throws ParserConfigurationException, SAXException, IOException{
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    	Document doc = documentBuilder.parse(new ByteArrayInputStream(xmlBytes));
		return doc;
	}
	
	public static Document generateXML(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    	Document doc = documentBuilder.parse(is);
		return doc;
	}
	
	public static Document generateHeaderDoc(byte[] xmlBytes) throws SollaRaDRMException {
		
		// Null input fails at once with an unchecked exception rather than the DRM error code.
		if (xmlBytes == null) {
			throw new NullPointerException("Header xml string is null.");
		}
		
		try {			
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
	    	return documentBuilder.parse(new ByteArrayInputStream(xmlBytes));	
		} catch (Exception e) {
			// Any exception from building or parsing maps to code 10004 for headers; the license
			// parser below uses 10005.
			throw new SollaRaDRMException(10004L, "Header xml parsing error.");
		}
	}
	
	public static Document generateLicenseDoc(byte[] xmlBytes) throws SollaRaDRMException{
		
		if (xmlBytes == null) {
			throw new NullPointerException("License xml string is null.");
		}
		
		try {			
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
	    	return documentBuilder.parse(new ByteArrayInputStream(xmlBytes));
		} catch (Exception e) {
			throw new SollaRaDRMException(10005L, "License xml parsing error.");
		}
	}
	
	public static String getElementValue(Element ele, String elementName) {
		String skipId;
		// getElementsByTagName searches all descendants, so the first match in document order
		// wins. The result is null when nothing matches, when the match is empty, or when its
		// first child is an element rather than text.
		NodeList nl = ele.getElementsByTagName(elementName);
		
		if (nl.getLength() == 0) {
			skipId = null;
		} else {
			Element eleSkipId = (Element)nl.item(0);
			Node firstChild = eleSkipId.getFirstChild();
			
			if (firstChild == null) {
				skipId = null;
			} else {
				skipId = firstChild.getNodeValue();
			}
		}
		return skipId;
	}
	
	public static String getChildElementValue(Element ele, String elementName) {
		String value = null;
		NodeList nl = ele.getChildNodes();
		
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			
			// Only direct children count, compared case-sensitively. The loop never stops early,
			// so the last matching child with content decides the result, or null if there is
			// none.
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName() != null && node.getNodeName().equals(elementName)) {
				Element targetEle = (Element)node;
				
				if (targetEle.getFirstChild() != null) value = targetEle.getFirstChild().getNodeValue();
			}
		}
		
		return value;
	}
	
	
	public static String getValue(Document doc, String sNode)
	{
		String sValue = "";
		NodeList nl;
		Element elmtRoot;
		StringTokenizer st;

		elmtRoot = doc.getDocumentElement();

		st = new StringTokenizer(sNode,"/");		
		// An empty path, or one made only of slashes, yields the empty string, and so does a first
		// step that matches nothing.
		int nDepth = st.countTokens();

		if(nDepth == 0)
		{
			return sValue;
		}

		String sNodeName = st.nextToken();		
		// The root itself is never matched, since only descendants are searched. For example,
		// "a/b" on <root><a><b>1</b></a></root> finds a, recurses into its children for b and
		// returns "1".
		nl = elmtRoot.getElementsByTagName(sNodeName);
		
		if(nl.getLength() == 0)
		{
			return sValue;
		}
		
		sValue = getNodeValue(nl, st, sNodeName);
		
		return sValue;
	}
	
	private static String getNodeValue(NodeList nlNode, StringTokenizer st, String sSearchName)
	{
		String sValue = "";
		String sNextName = "";
		
		// The next path step is consumed once per level; the remaining steps are kept so each
		// matching sibling recurses with its own tokenizer.
		boolean bHasNext = st.hasMoreTokens();
		
		if(bHasNext)
		{
			sNextName = st.nextToken();
		}
		StringBuilder sbRest = new StringBuilder();
		while(st.hasMoreTokens())
		{
			sbRest.append(st.nextToken()).append('/');
		}
		String sRest = sbRest.toString();

		// Names are compared without regard to case. At an intermediate step, each matching
		// sibling is tried until one yields a value. At the last step, each match overwrites
		// sValue with its first child's text, so later matches win.
		for(int nCount = 0; nCount < nlNode.getLength(); nCount ++)
		{
			Node ndItem = nlNode.item(nCount);
			
			if(ndItem.getNodeName().equalsIgnoreCase(sSearchName))
			{
				if(bHasNext)
				{
					sValue = getNodeValue(ndItem.getChildNodes(), new StringTokenizer(sRest, "/"), sNextName);
					if("" != sValue)
					{
						return sValue;
					}
				}
				else
				{
					// A matching node with no children ends the scan and returns whatever earlier
					// siblings produced.
					if(ndItem.getFirstChild() == null)
					{
						return sValue;
					}					
					
					ndItem.getFirstChild().getNodeValue();
					sValue = ndItem.getFirstChild().getTextContent();
				}
			}
		}		
		return sValue;
	}
	
	public static List<Node> selectNodeList(Document doc, String sNode)
	{
		List<Node> list=null;
		NodeList nl;
		Element elmtRoot;
		StringTokenizer st;

		elmtRoot = doc.getDocumentElement();

		st = new StringTokenizer(sNode,"/");		
		int nDepth = st.countTokens();

		if(nDepth == 0)
		{
			// Both an empty path and an unmatched first step return null, not an empty list.
			return list;
		}

		String sNodeName = st.nextToken();		
		nl = elmtRoot.getElementsByTagName(sNodeName);
		
		if(nl.getLength() == 0)
		{
			return list;
		}
		
		list = getNodeList(nl, st, sNodeName);
		
		return list;
	}
	
	private static List<Node> getNodeList(NodeList nlNode, StringTokenizer st, String sSearchName)
	{
		List<Node> lnReturn = new ArrayList<Node>();
		String sNextName = "";
		
		boolean bHasNext = st.hasMoreTokens();
		
		if(bHasNext)
		{
			sNextName = st.nextToken();
		}
		StringBuilder sbRest = new StringBuilder();
		while(st.hasMoreTokens())
		{
			sbRest.append(st.nextToken()).append('/');
		}
		String sRest = sbRest.toString();

		for(int nCount = 0; nCount < nlNode.getLength(); nCount ++)
		{
			Node ndItem = nlNode.item(nCount);
			
			if(ndItem.getNodeName().equalsIgnoreCase(sSearchName))
			{
				if(bHasNext)
				{
					// Results from every matching branch are gathered, so "a/b" returns every b
					// under every a.
					lnReturn.addAll(getNodeList(ndItem.getChildNodes(), new StringTokenizer(sRest, "/"), sNextName));
				}
				else
				{
					// As in getNodeValue, a childless match stops the scan at this level and keeps
					// the nodes already gathered. The matching elements themselves are returned,
					// not their text.
					if(ndItem.getFirstChild() == null)
					{
						return lnReturn;
					}
					lnReturn.add(ndItem);
				}
			}
		}		
		
		return lnReturn;
	}
	
	
	
}
