/*
 * Downloads a news feed over a URLConnection and parses it with SAX into a flat map whose keys are
 * field names plus an item number, such as title1, link1, img1 and desc1. read counts title
 * elements, ignores the first two, and fills entries for later items, cutting each description
 * into an image tag and a short summary, optionally followed by up to two related headlines. The
 * static relatedHeadline flag is set by read from the URL before parsing and read by the handler
 * during parsing, so all calls share it. writeNews then turns the map into an HTML carousel page,
 * one slide per item that has an image.
 */
package com.sytator.android.windows8;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import android.text.TextUtils;

public class NewsAlertReader {

    public static final String NEW_LINE = "\n";
    public static final String SPACE = " ";

    protected static final String NEWS_HEADER = "<html> <body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'> ";

    protected static final String NEWS_FOOTER = " </body></html>";

    protected static final String NEWS_BODY = "{IMG} <br /> <a href='{LINK}' style='text-decoration: none' > <font size='-1' color='white'> {TITLE} </font> </a>  <br /> ";
    protected static final String NO_IMAGE = "<img src='http://images.example/misc/no_image.jpg' />";
    /**
     * Marks where the image tag starts inside description text; IMG_END closes the rebuilt tag
     * with fixed sizing.
     */
    protected static final String IMG_SRC = "img src=";
    protected static final String IMG_END = " height='90%' width='100%'>";
    /**
     * A URL containing this text turns off related headlines for that read.
     */
    private static final String GEO = "geo";

    protected static final String OTHER_HEADLINE = "";

    /**
     * Related-headline segments containing this entity are not appended.
     */
    protected static final String AND_MORE = "&raquo;";

    protected static final String NEWS_ARTICLES = "news articles";

    protected static final String GOOGLE = "GOOGLE";

    public static final String TITLE = "title";

    public static final String LINK = "link";

    public static final String IMG = "img";

    public static final String DESC = "desc";

    /**
     * Closing markup inserted between the summary and each related headline.
     */
    protected static final String FONT = " </font></font></font> <br> </b>";

    /**
     * Related headlines get FONT_1 replaced by FONT_0 before being appended.
     */
    protected static final String FONT_0 = "%22+0%22";

    protected static final String FONT_1 = "%22-1%22";

    /**
     * Character data has this sequence rewritten to PERCENTAGE_REPLACE before accumulation.
     */
    protected static final String PERCENTAGE = "% ";

    protected static final String PERCENTAGE_REPLACE = "%25 ";

    /**
     * Static and rewritten by every read, so concurrent reads overwrite each other's setting.
     */
    public static boolean relatedHeadline = true;

    /**
     * Returns the filled map; any download or parse exception is rethrown unchanged after partial
     * entries are discarded with the local map.
     */
    public static Map<String, String> read(final String urlStr) throws Exception {
        
        final Map<String, String> newsAlert = new HashMap<String, String>();

        // Chooses between parsing the raw byte stream directly and parsing through an XMLReader
        // over a character reader using the platform default charset.
        boolean isGoogle = true;
        if (urlStr.toUpperCase().indexOf(GOOGLE) == -1) {
            isGoogle = false;
        }

        try {
            DefaultHandler handler = new DefaultHandler() {

                boolean title = false;
                boolean desc = false;
                boolean link = false;
                // i counts title elements seen; fields are captured only once it exceeds 2, so the
                // first two titles and their links and descriptions are ignored.
                int i = 0;

                StringBuffer accumulator = new StringBuffer();
                // cnt is the item number in the keys; the first captured item is 1, and the cnt <=
                // 8 check means at most nine items get captured.
                int cnt = 0;

                public void startElement(String uri,
                        String localName, String qName, Attributes attributes)
                        throws SAXException {
                    
                    // The buffer is reset at every start tag, so endElement sees only the text
                    // since the most recent start tag.
                    accumulator = null;
                    accumulator = new StringBuffer();

                    if (cnt <= 8) {
                        if (localName.equalsIgnoreCase(TITLE)
                                || qName.equalsIgnoreCase(TITLE)) {
                            i++;
                            if (i > 2) {
                                title = true;
                                cnt++;
                            }
                        } else if (localName
                                .equalsIgnoreCase(LINK)
                                || qName.equalsIgnoreCase(LINK)) {
                                
                            if (i > 2) {
                                link = true;
                            }
                        } else if (localName.equalsIgnoreCase("description")
                                || qName.equalsIgnoreCase("description")) {
                            if (i > 2) {
                                desc = true;
                            }
                        }
                    }
                }

                public void endElement(String uri,
                        String localName, String qName) throws SAXException {
                    if (title) {
                        newsAlert.put(TITLE + cnt,
                                accumulator.toString().replace(NEW_LINE, SPACE));
                        title = false;
                    } else if (link) {
                        String tmp = accumulator.toString();
                        String linkUrl;
                        try {
                            // Keeps the text after "url=" when present; e.g. "a?x=1&url=b" becomes
                            // "b".
                            int idx = tmp.indexOf("url=");
                            if(idx != -1) {
                                linkUrl = tmp.substring(idx+4).replace(NEW_LINE, SPACE);
                            } else {
                                linkUrl = tmp.replace(NEW_LINE, SPACE);
                            }
                        } catch (Exception e) {
                            linkUrl = tmp.replace(NEW_LINE, SPACE);
                        }
                        newsAlert.put(LINK + cnt, linkUrl);
                        link = false;
                    } else if (desc) {
                        String data = accumulator.toString().replace(NEW_LINE, SPACE);
                        try {
                            int idx2 = data.indexOf(IMG_SRC);
                            int idx3 = data.indexOf("alt=");
                            // The tag is rebuilt from "img src=" up to "alt="; if either marker is
                            // missing, substring throws and the catch stores a null image.
                            String img = "<" + data.substring(idx2, idx3) + IMG_END;

                            if (img != null) {
                                newsAlert.put(IMG + cnt, img.replace("&quot;", "\"").replaceAll("(['\"])//", "$1http://"));
                            } else {
                                newsAlert.put(IMG + cnt, null);
                            }
                        } catch (Exception e) {
                            newsAlert.put(IMG + cnt, null);
                        }

                        try {
                            // The summary starts six characters past the "-1%22>" marker; a
                            // missing marker gives index 5, dropping the first five characters.
                            data = data.substring(data.indexOf("-1%22>") + 6);
                            int idx = data.indexOf("...") + 3;
                            String otherStories = data.substring(idx);
                            // The remainder is cut again from the next marker up to just past the
                            // first "..."; a start past that end throws, and the catch falls back
                            // to the whole description.
                            data = data.substring(data.indexOf("-1%22>") + 6, idx);

                            if(relatedHeadline) {
                                try {
                                    // Each of up to two related headlines starts after the next
                                    // "url=" and ends nine characters past "/nobr"; when one is
                                    // missing, the exception keeps what was already appended.
                                    otherStories = otherStories.substring(otherStories.indexOf("url=") + 4);
                                    int osidx1 = otherStories.indexOf("/nobr");
                                    String os1 = OTHER_HEADLINE + otherStories.substring(0, osidx1+9);
                                    if(os1.indexOf(AND_MORE) == -1) {
                                        data = data + FONT + os1.replace(FONT_1, FONT_0);
                                    }

                                    otherStories = otherStories.substring(osidx1 + 10);
                                    otherStories = otherStories.substring(otherStories.indexOf("url=") + 4);
                                    osidx1 = otherStories.indexOf("/nobr");
                                    String os2 = OTHER_HEADLINE + otherStories.substring(0, osidx1+9);
                                    if(os2.indexOf(AND_MORE) == -1) {
                                        data = data + FONT + os2.replace(FONT_1, FONT_0);
                                    }

                                } catch (Exception e) {
                                    // related headlines are optional
                                }
                            }
                        } catch (Exception e) {
                            data = accumulator.toString().replace(NEW_LINE, SPACE);
                        }
                        newsAlert.put(DESC + cnt, data);

                        // Items whose summary starts with a table are removed, and cnt is
                        // decremented so the next item reuses the number.
                        if(data.startsWith("<table") || data.startsWith("<TABLE")) {
                            newsAlert.remove(IMG + cnt);
                            newsAlert.remove(LINK + cnt);
                            newsAlert.remove(TITLE + cnt);
                            newsAlert.remove(DESC + cnt);
                            cnt--;
                        }
                        desc = false;
                    } 
                }

                public void characters(char ch[],
                        int start, int length) throws SAXException {

                    // SAX may deliver one element's text over several calls; the accumulator joins
                    // the chunks.
                    StringBuilder buf = new StringBuilder(length+100);
                    for (int i = start; i < start + length; i++) {
                        buf.append(ch[i]);
                    }
                    String data = buf.toString();
                    if(data.indexOf(PERCENTAGE) != -1) {
                        
                        data = data.replace(PERCENTAGE, PERCENTAGE_REPLACE);
                    }
                    accumulator.append(data);


                }
            };

            // Every '+' in the URL becomes '&' before fetching, and the GEO check runs on that
            // rewritten string.
            String s = urlStr.replace("+","&");
            relatedHeadline = !s.contains(GEO);
            URL url = new URL(s);

            // Create the "url" object which you're using to fetch the feed 
            URLConnection urlconnection = url.openConnection();
            // Sends an empty User-Agent header with the request.
            urlconnection.setRequestProperty("User-Agent", "");

            // Create a SAXParserFactory instance 
            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // Turns off external entity resolution; parsers that reject these features are
                // used unchanged.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // parser does not support these features
            }

            // Create a SAXParser instance 
            SAXParser saxParser = spf.newSAXParser();

            if (isGoogle) {
                saxParser.parse(urlconnection.getInputStream(), handler);
            } else {
                // Create the "xr" object for parsing the NewSource feed 
                XMLReader xr = saxParser.getXMLReader();
                xr.setContentHandler(handler);

                // Surf to the url location and "download" the xml 
                xr.parse(new InputSource(new BufferedReader(new InputStreamReader(urlconnection.getInputStream()))));
            }
        } catch (Exception e) {
            throw e;
        }

        return newsAlert;
    }

    /**
     * Walks items 1 to 10 and writes a slide only when that item's image is present.
     */
    public static String writeNews(Map<String, String> newsAlert) {

        StringBuffer news = new StringBuffer(data);

        int i = 0;

        while (i < 10) {
            i = i + 1;

            try {
                if (newsAlert.get(IMG + i) != null) {
                    news.append(" \n <div class=\"slide image\" id=\"slide" + i + "\">").append(newsAlert.get(IMG + i));
                
                    // The title is cut at its last '-', so "Story - Source" shows "Story "; with
                    // no '-', substring throws and the catch writes the full title as the
                    // description.
                    news.append(" \n <div class=\"description\"> ").append(htmlText(newsAlert.get(TITLE + i).substring(0, newsAlert.get(TITLE + i).lastIndexOf("-")))).append(" </div> </div> ");
                }
            } catch (Exception e) {
                news.append(" \n <div class=\"description\"> ").append(htmlText(newsAlert.get(TITLE + i))).append(" </div> </div> ");
            }
        }
        news.append("</div> </div> </div> </div> </div> \n").append(Windows8Util.SCRIPT_END).append(Windows8Util.HTML_END);

        return news.toString();
    }

    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Same page prefix as the calendar view, but with a sliding carousel that changes slides every
     * 10000 ms.
     */
    final static String data = "<html> <head> \n  <link href=\"file:///android_asset/jscss/modern.css\" rel=\"stylesheet\"> \n  <link href=\"file:///android_asset/jscss/site.css\" rel=\"stylesheet\" type=\"text/css\"> \n  </head> <body bgcolor='#3B5998' class=\"modern-ui\" onload=\"prettyPrint()\"> \n  <div> <div style=\"background-color:#3B5998;text-align:left\"> <div style=\"width:100%;height:100%;background-color:#3B5998;text-align:left\" class=\"carousel\"  data-role=\"carousel\" data-param-effect=\"slide\" data-param-direction=\"left\" data-param-period=\"10000\" data-param-duration=\"2000\" data-param-markers=\"off\"> <div class=\"slides\"> \n ";

}
