/*
 * Reads menu XML through a pull parser into a tree of MenuState nodes. parseMenu first skips ahead
 * to the opening menu tag. It then walks events until the matching closing menu tag, appending a
 * MenuState for each item to the node passed in. A nested menu recurses into the most recently
 * created item, so its items become that item's children. Group tags are ignored but their items
 * still go to the current node, and start tags inside any other tag are skipped until a closing
 * tag of the same name.
 */
package com.leinardi.android.speeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuXmlParser {
    public final Context mContext;
    public MenuState rootMenu;
    
    public MenuXmlParser(Context context) {
        mContext = context;
    }

    /**
     * The parser must be at or before the menu start tag, and attrs must follow the parser's
     * current element, since each item's attributes are read from it. Items are appended to
     * menuState.groupItems in document order.
     */
    public final void parseMenu(XmlPullParser parser, AttributeSet attrs,  MenuState menuState) throws XmlPullParserException, IOException {
        // Get the menu tag out of the way, so we don't end up in a strange state.
        int eventType = parser.getEventType();

        // A first element other than menu throws; on menu the parser steps past it before the main
        // loop begins.
        do {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.equals("menu")) {
                    // Go to next tag.
                    eventType = parser.next();
                    break;
                }

                throw new RuntimeException("Expecting menu, got " + tagName);
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        // While this is set, start tags are ignored until an end tag with the saved name appears.
        boolean lookingForEndOfUnknownTag = false;
        String unknownTagName = null;

        // This loop will skip to the end of the menu.
        boolean reachedEndOfMenu = false;
        // Holds the most recent item so that a nested menu can attach its entries to it.
        MenuState subMenu = null;
        while (!reachedEndOfMenu) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (lookingForEndOfUnknownTag) {
                        break;
                    }

                    String tagName = parser.getName();
                    switch (tagName) {
                        case "group":
                            // Groups are not supported
                            break;
                        case "item":
                            subMenu = new MenuState();
                            // A missing id or icon yields 0 and a missing title yields null. The
                            // array is recycled right after reading.
                            final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.MenuItem);
                            subMenu.itemId = a.getResourceId(R.styleable.MenuItem_android_id, 0);
                            subMenu.itemTitle = a.getText(R.styleable.MenuItem_android_title);
                            subMenu.itemIconResId = a.getResourceId(R.styleable.MenuItem_android_icon, 0);
                            a.getInt(13, -1);
                            a.recycle();

                            // The item is appended at its start tag and marked added, so the
                            // closing item tag does not append it a second time.
                            subMenu.itemAdded = false;
                            menuState.groupItems.add(subMenu);
                            subMenu.itemAdded = true;
                            break;
                        case "menu":
                            // a sub-menu belongs to the item it stands in
                            parseMenu(parser, attrs, subMenu);
                            break;
                        default:
                            lookingForEndOfUnknownTag = true;
                            unknownTagName = tagName;
                            break;
                    }

                    break;
                case XmlPullParser.END_TAG:
                    String name = parser.getName();
                    if (lookingForEndOfUnknownTag && name.equals(unknownTagName)) {
                        lookingForEndOfUnknownTag = false;
                        unknownTagName = null;
                    } else if (name.equals("group")) {

                    } else if (name.equals("item")) {
                        // Add the item if it hasn't been added (if the item was a submenu, it
                        // would have been added already)
                        if (subMenu != null && !subMenu.itemAdded) {
                            menuState.groupItems.add(subMenu);
                            subMenu.itemAdded = true;
                        }
                    } else if (name.equals("menu")) {
                        // Only a closing menu ends this call; a nested menu's closing tag is
                        // consumed by its own recursive call.
                        reachedEndOfMenu = true;
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    // A document that ends before the closing menu tag throws, including one that
                    // has no menu element at all.
                    throw new RuntimeException("Unexpected end of document");
                default:
                    break;
            }
            eventType = parser.next();
        }
    }
}
