// Stand-in for XPopup (com.lxj.xpopup), not served here: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.lxj.xpopup.interfaces.OnImageViewerLongPressListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Full-screen pager of images; a tap closes it, the save button stores the current image in the gallery. */
public class ImageViewerPopupView extends BasePopupView {
    public List<Object> urls = new ArrayList<>();
    public XPopupImageLoader imageLoader;
    /**
     * This listener is never called in this stub. XPopup calls it when the page changes, so the
     * closing animation can return to the matching thumbnail.
     */
    public OnSrcViewUpdateListener srcViewUpdateListener;
    public OnImageViewerLongPressListener longPressListener;
    /**
     * isInfinite is never read here, so the pager stops at both ends, unlike XPopup, which loops
     * through the images when it is set.
     */
    public boolean isInfinite = false;
    public boolean isShowPlaceholder = true;
    public boolean isShowSaveBtn = true;
    public int placeholderColor = -1;
    public int placeholderStrokeColor = -1;
    public int placeholderRadius = -1;
    public int bgColor = Color.rgb(32, 36, 46);
    public ImageView srcView;
    public int position;
    private final LinearLayoutManager pagerLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    @Override
    protected void applyWindow(Window w, DisplayMetrics dm) {
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate() {
        setBackgroundColor(bgColor);
        RecyclerView pager = new RecyclerView(getContext());
        pager.setLayoutManager(pagerLayout);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView v = new ImageView(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A tap dismisses at once in this stub; XPopup first animates the image back to
                // srcView.
                v.setOnClickListener(x -> dismiss());
                return new RecyclerView.ViewHolder(v) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                ImageView v = (ImageView) holder.itemView;
                if (imageLoader != null) imageLoader.loadImage(i, urls.get(i), v);
                v.setOnLongClickListener(longPressListener == null ? null : x -> {
                    longPressListener.onLongPressed(ImageViewerPopupView.this, i);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        pager.scrollToPosition(position);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (isShowSaveBtn) {
            TextView save = new TextView(getContext());
            save.setText("Save");
            save.setTextColor(Color.WHITE);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            save.setPadding(pad, pad, pad, pad);
            save.setOnClickListener(x -> save());
            addView(save, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    private void save() {
        int i = pagerLayout.findFirstCompletelyVisibleItemPosition();
        if (imageLoader == null || urls.isEmpty()) return;
        Object uri = urls.get(i < 0 ? position : i);
        Context c = getContext();
        new Thread(() -> {
            File f = imageLoader.getImageFile(c, uri);
            String saved = null;
            try {
                if (f != null) saved = MediaStore.Images.Media.insertImage(c.getContentResolver(), f.getAbsolutePath(), f.getName(), null);
            } catch (Exception ignored) {
            }
            boolean ok = saved != null;
            post(() -> Toast.makeText(c, ok ? "Saved" : "Save failed", Toast.LENGTH_SHORT).show());
        }).start();
    }
}
