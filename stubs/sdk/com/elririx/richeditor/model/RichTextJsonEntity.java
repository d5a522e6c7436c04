// Stand-in for the rich-text editor library (com.elririx.richeditor, not served): one element of a rich-text row
// as the server's JSON holds it (a text run, an @ mention, a link or an image).
package com.elririx.richeditor.model;

import java.util.ArrayList;

public class RichTextJsonEntity {

    public String tag = "";

    public String text = "";

    public ArrayList<String> style = new ArrayList<>();

    public String userId = "";

    public int width;

    public int height;

    public boolean isGif;

    public String mediaId = "";

    public String originalMediaId = "";

    public String thumbnailId = "";

    public long size;
}
