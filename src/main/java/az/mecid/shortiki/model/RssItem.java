/*
 * Holds one parsed RSS entry in four final fields and reads a whole feed into a list of them.
 * getRssItems opens the URL and parses it with a DOM builder. It then passes the first channel
 * element, followed by each item element under it, to toItem. toItem reads the named direct
 * children through child and converts pubDate with one formatter shared by the whole call.
 */
package az.mecid.shortiki.model;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One entry of an RSS 2.0 feed: a story, or the feed's channel.
 */
public class RssItem {

    private final String title;
    private final String description;
    private final Date pubDate;
    private final String link;

    public RssItem(String title, String description, Date pubDate, String link) {
        this.title = title;
        this.description = description;
        this.pubDate = pubDate;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public String getLink() {
        return link;
    }

    /**
     * Fetches the feed at url: its channel first, then one entry per item in feed order. A fetch
     * or parse that fails leaves what was read before it, an empty list when nothing was.
     */
    public static List<RssItem> getRssItems(String url) {
        List<RssItem> result = new ArrayList<RssItem>();
        try {
            InputStream in = new URL(url).openStream();
            try {
                // item(0) gives null when there is no channel element; the cast still works, but
                // toItem then throws NullPointerException, which the catch below turns into an
                // empty list.
                Element channel = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("channel").item(0);
                // SimpleDateFormat is not thread-safe, so each call builds its own. Locale.US
                // keeps day and month names in English whatever the device locale is.
                SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                result.add(toItem(channel, rfc822));
                // getElementsByTagName searches all descendants in document order, not only direct
                // children.
                NodeList items = channel.getElementsByTagName("item");
                for (int i = 0; i < items.getLength(); i++)
                    result.add(toItem((Element) items.item(i), rfc822));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("RssItem", "Can't read " + url, e);
        }
        return result;
    }

    private static RssItem toItem(Element element, SimpleDateFormat rfc822) throws Exception {
        // A missing pubDate gives a null date. A malformed one throws ParseException, which ends
        // the whole read in getRssItems, keeping only the entries added before it.
        String pubDate = child(element, "pubDate");
        return new RssItem(child(element, "title"), child(element, "description"), pubDate == null ? null
                : rfc822.parse(pubDate), child(element, "link"));
    }

    private static String child(Element element, String name) {
        // Only direct children are checked, so the channel's own title is never taken from one of
        // its items. The first match wins and its text is trimmed; the method returns null when no
        // child matches.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
            if (name.equals(node.getNodeName()))
                return node.getTextContent().trim();
        return null;
    }
}
