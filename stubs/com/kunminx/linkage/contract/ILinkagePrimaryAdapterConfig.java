// Stand-in for LinkageRecyclerView (com.kunminx.linkage), not served here: only the members this app calls.
package com.kunminx.linkage.contract;

import android.view.View;
import android.view.ViewGroup;
import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;

/** Views of the group list (built in code: no layout resources). */
public interface ILinkagePrimaryAdapterConfig {
    View onCreateView(ViewGroup parent);

    void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean selected, String title);
}
