package cn.velvinor.service.reading;

import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Scans an EPUB package document for the cover image href, and picks up the title on the way.
 */
public class EpubCoverParser {
    /**
     * Returns the href of the item whose id is "cover-image", or null if there is none or parsing
     * fails. info.title takes the text right after a dc:title start tag. A title that comes after the
     * cover item is never read, because the method returns at the cover.
     */
    static String findCoverImageHref(final InputStream is,
            final EpubInfo info) {
        try {
            final XmlPullParserFactory f = XmlPullParserFactory.newInstance();

            final XmlPullParser p = f.newPullParser();

            // non-strict parser
            f.setValidating(false);
            // no namespaces
            f.setNamespaceAware(false);

            p.setInput(is, "utf-8");
            int event = p.getEventType();
            boolean titleAvailable = false;
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.TEXT) {
                    if (titleAvailable) {
                        info.title = p.getText();
                        titleAvailable = false;
                    }
                } else if (event == XmlPullParser.START_TAG) {
                    // Tag names are compared in lower case, so "Item" and "DC:Title" also match.
                    final String tag = p.getName().toLowerCase(Locale.US);

                    if (tag.equals("item")) {
                        final String id = p.getAttributeValue(null, "id");
                        if (id != null && id.equals("cover-image")) {
                            final String coverHref = p.getAttributeValue(null,
                                    "href");

                            if (coverHref != null && coverHref.length() > 0) {
                                // the trimmed value is not used; the href is returned as read
                                if (coverHref.startsWith(".")) {
                                    coverHref.substring(1,
                                            coverHref.length() - 1);
                                    return coverHref;
                                }
                                if (coverHref.startsWith("..")) {
                                    coverHref.substring(2,
                                            coverHref.length() - 1);
                                }
                                return coverHref;
                            }
                        }
                        titleAvailable = false;
                    } else {
                        titleAvailable = tag.equals("dc:title");
                    }
                }
                // An error while advancing is logged and ends the scan.
                try {
                    event = p.next();
                } catch (final Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
