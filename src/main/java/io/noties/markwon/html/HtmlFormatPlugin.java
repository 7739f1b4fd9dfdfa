/*
 * Connects HTML rendering to Markwon around a parser passed in from outside.
 * configureConfiguration builds the tag-handler renderer once. configureVisitor gives the visitor
 * the parser's block handler and feeds the literal of each HTML block and inline node to the
 * parser while the markdown is visited. beforeRender takes the parser's renderLock, and
 * afterRender applies the collected tags through the renderer and then releases the lock, so
 * renders using the same parser run one after another.
 */
package io.noties.markwon.html;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collection;

import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Node;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.html.tag.BlockquoteHandler;
import io.noties.markwon.html.tag.EmphasisHandler;
import io.noties.markwon.html.tag.HeadingHandler;
import io.noties.markwon.html.tag.ImageHandler;
import io.noties.markwon.html.tag.LinkHandler;
import io.noties.markwon.html.tag.ListHandler;
import io.noties.markwon.html.tag.SimpleTagHandler;
import io.noties.markwon.html.tag.StrikeHandler;
import io.noties.markwon.html.tag.StrongEmphasisHandler;
import io.noties.markwon.html.tag.SubScriptHandler;
import io.noties.markwon.html.tag.SuperScriptHandler;
import io.noties.markwon.html.tag.UnderlineHandler;

/** markwon-html's HtmlPlugin over a given (shared) MarkwonHtmlParserFormatImpl and its block handler. */
public class HtmlFormatPlugin extends AbstractMarkwonPlugin {

    /**
     * Besides parsing, it carries the block handler and the renderLock used below.
     */
    private final MarkwonHtmlParserFormatImpl htmlParser;
    /**
     * Gathers the default tag handlers until build() turns them into htmlRenderer.
     */
    private final MarkwonHtmlRendererImpl.Builder builder = new MarkwonHtmlRendererImpl.Builder();
    /**
     * Null until the first configureConfiguration; afterRender needs it set.
     */
    private MarkwonHtmlRenderer htmlRenderer;

    public HtmlFormatPlugin(@NonNull MarkwonHtmlParserFormatImpl htmlParser) {
        this.htmlParser = htmlParser;
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder configurationBuilder) {
        // After the first call the renderer already exists, so later calls reuse it instead of
        // adding the handlers again and rebuilding.
        if (htmlRenderer != null) return;
        builder.addDefaultTagHandler(ImageHandler.create());
        builder.addDefaultTagHandler(new LinkHandler());
        builder.addDefaultTagHandler(new BlockquoteHandler());
        builder.addDefaultTagHandler(new SubScriptHandler());
        builder.addDefaultTagHandler(new SuperScriptHandler());
        builder.addDefaultTagHandler(new StrongEmphasisHandler());
        builder.addDefaultTagHandler(new StrikeHandler());
        builder.addDefaultTagHandler(new UnderlineHandler());
        builder.addDefaultTagHandler(new ListHandler());
        builder.addDefaultTagHandler(new EmphasisHandler());
        builder.addDefaultTagHandler(new HeadingHandler());
        builder.addDefaultTagHandler(new MediaLinkHandler());
        htmlRenderer = builder.build();
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder visitorBuilder) {
        // The visitor spaces its blocks with the parser's handler, and the HtmlBlock case below
        // calls blockStart and blockEnd through it.
        visitorBuilder.blockHandler(htmlParser.blockHandler)
                .on(HtmlBlock.class, (visitor, node) -> {
                    // Block HTML gets the same start and end spacing as other blocks. Inline HTML
                    // is parsed in place without it.
                    visitor.blockStart(node);
                    visitHtml(visitor, node.getLiteral());
                    visitor.blockEnd(node);
                })
                .on(HtmlInline.class, (visitor, node) -> visitHtml(visitor, node.getLiteral()));
    }

    @Override
    public void beforeRender(@NonNull Node node) {
        // The lock is released only in afterRender, so a second render on the same parser waits
        // until this render's tags have been applied.
        htmlParser.renderLock.lock();
    }

    @Override
    public void afterRender(@NonNull Node node, @NonNull MarkwonVisitor visitor) {
        try {
            // Applies the tags the parser collected during this visit to the visitor's text.
            htmlRenderer.render(visitor, htmlParser);
        } finally {
            // Unlocking in finally keeps a failing render from leaving the parser locked for every
            // later render.
            htmlParser.renderLock.unlock();
        }
    }

    private void visitHtml(@NonNull MarkwonVisitor visitor, String html) {
        if (html != null) {
            // Appends the fragment's text to the builder and keeps its tags for the render in
            // afterRender.
            htmlParser.processFragment(visitor.builder(), html);
        }
    }

    /** iframe, video, audio and embed become links to their source (HtmlTextView sends video and audio to the players) */
    static class MediaLinkHandler extends SimpleTagHandler {
        @Override
        public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps renderProps, @NonNull HtmlTag tag) {
            // A tag without src gets no span, so its text stays plain.
            String src = tag.attributes().get("src");
            return src == null ? null : new LinkSpan(configuration.theme(), src, configuration.linkResolver());
        }

        @NonNull
        @Override
        public Collection<String> supportedTags() {
            // These are the tag names the renderer routes to this handler.
            return Arrays.asList("iframe", "video", "audio", "embed");
        }
    }
}
