package io.noties.markwon.html;

import androidx.annotation.NonNull;

import java.util.concurrent.locks.ReentrantLock;

import org.commonmark.node.Node;

import io.noties.markwon.MarkwonVisitor;

/** markwon-html's parser with the block handler HtmlFormatPlugin gives the visitor. */
public class MarkwonHtmlParserFormatImpl extends MarkwonHtmlParserImpl {

    public final MarkwonVisitor.BlockHandler blockHandler;

    /** Held by one render from HtmlFormatPlugin.beforeRender to its afterRender: the parser keeps that render's pending tags. */
    final ReentrantLock renderLock = new ReentrantLock();

    public MarkwonHtmlParserFormatImpl(@NonNull HtmlEmptyTagReplacement emptyTagReplacement,
                                       @NonNull MarkwonVisitor.BlockHandler blockHandler) {
        super(emptyTagReplacement, TrimmingAppender.create());
        this.blockHandler = blockHandler;
    }

    /** Blocks end on a new line without the blank line markdown puts between them: feed bodies space their own blocks. */
    public static class SampleBlockHandler implements MarkwonVisitor.BlockHandler {
        @Override
        public void blockStart(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
            // ensureNewLine adds a break only when the output doesn't already end in one, so
            // nested blocks don't stack empty lines.
            visitor.ensureNewLine();
        }

        @Override
        public void blockEnd(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
            // The last node gets no break after it, so the rendered text doesn't end with a line
            // break.
            if (visitor.hasNext(node)) {
                visitor.ensureNewLine();
            }
        }
    }
}
