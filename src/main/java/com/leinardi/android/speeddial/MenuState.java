/*
 * Holds one parsed menu entry (its id, icon resource and title) along with the child entries
 * collected under it.
 */
package com.leinardi.android.speeddial;

import java.util.ArrayList;

public class MenuState {
        public int itemId;
        public int itemIconResId;
        public CharSequence itemTitle;
        public boolean itemAdded;
        public ArrayList<MenuState> groupItems = new ArrayList<>();

        public String getTitle(){
            CharSequence text = itemTitle;
            return text == null ? null : text.toString();
        }
    }
