// Stand-in for com.openbravo.data.user.DirtyListener (Openbravo POS data layer), not served here.
package com.openbravo.data.user;

public interface DirtyListener {
    void changedDirty(boolean dirty);
}
