package com.sytator.android.windows8;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the Gmail unread-mail feed and turns it into the gmail tile's page.
 */
public class GmailReader {
	static final String FEED = "https://mail.google.com/mail/feed/atom";

	/**
	 * Throws when the feed can't be read, a wrong password among the causes.
	 */
	public static String read(SharedPreferences sp) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(FEED).openConnection();
		String user = sp.getString(Windows8Util.GMAIL_USERNAME, "") + ":" + sp.getString(Windows8Util.GMAIL_PASSWORD, "");
		connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(user.getBytes("UTF-8"), Base64.NO_WRAP));

		Element feed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream()).getDocumentElement();
		StringBuilder sb = new StringBuilder("<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
				+ " <font color='white'> <b>");
		sb.append(text(feed, "fullcount")).append(" unread mails</b> <br />");
		NodeList entries = feed.getElementsByTagName("entry");
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			sb.append(TextUtils.htmlEncode(text(entry, "title"))).append(" - ")
					.append(TextUtils.htmlEncode(text(entry, "name"))).append(" <br />");
		}
		return sb.append(" </font> </body></html>").toString();
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
