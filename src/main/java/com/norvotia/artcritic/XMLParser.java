/*
 * getXmlFromUrl fetches a body, getDomElement parses it to a DOM document and getValue reads the
 * first matching element's text. A failed fetch's null passes on as null, since getDomElement
 * turns a null body into null.
 */
package com.norvotia.artcritic;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the server's XML answers and reads values out of them.
 */
public class XMLParser {

	/**
	 * Returns the body of the answer to url, or null when the server cannot be reached or refuses.
	 * Callers use the body at once, so the request runs on its own thread (Android allows no
	 * network on the main thread) and this waits for it.
	 */
	public String getXmlFromUrl(final String url) {
		// The request runs as a FutureTask so its result or its exception reaches the caller
		// through get.
		FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
			public String call() throws IOException {
				InputStream in = new URL(url).openStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			}
		});
		new Thread(request).start();
		try {
			// get blocks the calling thread until the body is read; an IOException arrives wrapped
			// in ExecutionException and, like an interruption, ends in null.
			return request.get();
		} catch (Exception e) {
			Log.e("XMLParser", "" + e.getMessage());
			return null;
		}
	}

	/**
	 * Parses xml; null when it is missing or no XML.
	 */
	public Document getDomElement(String xml) {
		try {
			// A null xml makes the StringReader constructor throw, which the catch also turns into
			// null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", "" + e.getMessage());
			return null;
		}
	}

	/**
	 * The text of item's child element tag, "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
