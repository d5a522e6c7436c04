// Stand-in for the rich-text editor library (com.elririx.richeditor, not served): one block of the editor's content.
package com.elririx.richeditor.model;

import java.util.ArrayList;
import java.util.List;

public class RichEditorBlock {

    public String blockType;

    public String text;

    public List<InlineStyleEntity> inlineStyleEntities = new ArrayList<>();

    /** A style (bold, italic, a colour, ...) over length characters of the block's text from offset. */
    public static class InlineStyleEntity {
        public String inlineType;
        public int offset;
        public int length;
    }
}
