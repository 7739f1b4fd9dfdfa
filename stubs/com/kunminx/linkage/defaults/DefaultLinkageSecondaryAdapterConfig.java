// Stand-in for LinkageRecyclerView (com.kunminx.linkage), not served here: only the members this app calls.
package com.kunminx.linkage.defaults;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.bean.DefaultGroupedItem;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;

/** Headers in bold; items show their title over their content. */
public class DefaultLinkageSecondaryAdapterConfig implements ILinkageSecondaryAdapterConfig<DefaultGroupedItem.ItemInfo> {
    @Override
    public View onCreateView(ViewGroup parent, boolean header) {
        int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        view.addView(title);
        if (header) {
            title.setTypeface(null, Typeface.BOLD);
        } else {
            TextView content = new TextView(parent.getContext());
            content.setTextSize(12);
            content.setAlpha(0.6f);
            view.addView(content);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
        ViewGroup view = (ViewGroup) holder.itemView;
        ((TextView) view.getChildAt(0)).setText(item.info.getTitle());
        ((TextView) view.getChildAt(1)).setText(item.info.getContent());
    }

    @Override
    public void onBindHeaderViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
        ((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).setText(item.header);
    }
}
