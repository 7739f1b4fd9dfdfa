// Stand-in for Openbravo POS's com.openbravo.data.user.DirtyListener, not served here: only the member this app calls.
package com.openbravo.data.user;

public interface DirtyListener {
    void changedDirty(boolean dirty);
}
