package io.noties.markwon.html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Markwon's empty-tag replacement, plus: an iframe, video, audio or embed without text shows the address it plays. */
public class HtmlEmptyTagFormatReplacement extends HtmlEmptyTagReplacement {

    @Nullable
    @Override
    public String replace(@NonNull HtmlTag tag) {
        switch (tag.name()) {
            case "iframe":
            case "video":
            case "audio":
            case "embed":
                return tag.attributes().get("src");
            default:
                return super.replace(tag);
        }
    }
}
