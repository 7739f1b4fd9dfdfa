package io.noties.markwon.prism4j;

import io.noties.prism4j.annotations.PrismBundle;

/** prism4j-bundler generates {@link MyGrammarLocator} from this (AbstractReaderFragment's code highlighting). */
@PrismBundle(include = {"c", "clike", "cpp", "csharp", "css", "dart", "go", "java", "javascript", "json",
        "kotlin", "markdown", "markup", "python", "sql", "swift", "yaml"}, grammarLocatorClassName = ".MyGrammarLocator")
public class GrammarLocatorDef {
}
