package com.pritera.lockscreen.photo.custom.mask;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;

import com.aesoft.app.lockscreen.patternlocker.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The mask shapes a cell photo can be cut to. A mask type is an index into TYPES and ICONS.
 * Each shape is an XML resource (res/xml/mask_*.xml) read by load():
 * <pre>
 * &lt;shape width="100" height="100"&gt;       the coordinate box of the shape
 *     &lt;moveTo x="0" y="0" /&gt;
 *     &lt;lineTo x="100" y="0" /&gt;
 *     &lt;quadTo x1="" y1="" x2="" y2="" /&gt;
 *     &lt;cubicTo x1="" y1="" x2="" y2="" x3="" y3="" /&gt;
 *     &lt;addCircle x="50" y="50" r="50" /&gt;
 *     &lt;close /&gt;
 * &lt;/shape&gt;
 * </pre>
 */
public class MaskType {
    /** The default type: a plain square. */
    public static final int NONE = 0;

    /** The shapes' XML resources; the index is the mask type. */
    public static final int[] TYPES = {
            R.xml.mask_square,
            R.xml.mask_circle,
            R.xml.mask_rounded,
            R.xml.mask_diamond,
            R.xml.mask_heart
    };

    /** The shape picker's icons, one per shape, in the order of TYPES. */
    public static final int[] ICONS = {
            R.drawable.ic_mask_square,
            R.drawable.ic_mask_circle,
            R.drawable.ic_mask_rounded,
            R.drawable.ic_mask_diamond,
            R.drawable.ic_mask_heart
    };

    /**
     * A shape's path, in the box (0, 0, width, height).
     */
    public static class PathSet {
        public Path path;
        public float width;
        public float height;
    }

    /**
     * Reads one shape's XML into a PathSet.
     */
    public static PathSet load(Resources res, int xmlId) throws XmlPullParserException, IOException {
        XmlResourceParser parser = res.getXml(xmlId);
        PathSet set = new PathSet();
        Path path = new Path();
        set.path = path;
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("shape".equals(name)) {
                        set.width = attr(parser, "width");
                        set.height = attr(parser, "height");
                    } else if ("moveTo".equals(name)) {
                        path.moveTo(attr(parser, "x"), attr(parser, "y"));
                    } else if ("lineTo".equals(name)) {
                        path.lineTo(attr(parser, "x"), attr(parser, "y"));
                    } else if ("quadTo".equals(name)) {
                        path.quadTo(attr(parser, "x1"), attr(parser, "y1"),
                                attr(parser, "x2"), attr(parser, "y2"));
                    } else if ("cubicTo".equals(name)) {
                        path.cubicTo(attr(parser, "x1"), attr(parser, "y1"),
                                attr(parser, "x2"), attr(parser, "y2"),
                                attr(parser, "x3"), attr(parser, "y3"));
                    } else if ("addCircle".equals(name)) {
                        path.addCircle(attr(parser, "x"), attr(parser, "y"), attr(parser, "r"),
                                Path.Direction.CW);
                    } else if ("close".equals(name)) {
                        path.close();
                    }
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
        return set;
    }

    private static float attr(XmlPullParser parser, String name) {
        return Float.parseFloat(parser.getAttributeValue(null, name));
    }
}
