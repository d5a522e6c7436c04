// Stand-in for the text translation vendor SDKs (not served): initialising with a key marks one
// ready; it translates word by word between Chinese and English through a small glossary, and
// leaves a word it does not know as it is.
package com.translate;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextTranslateSdk {

    private static final String[][] GLOSSARY = {
            {"你好", "hello"}, {"早上好", "good morning"}, {"谢谢", "thanks"}, {"会议", "meeting"},
            {"明天", "tomorrow"}, {"今天", "today"}, {"文件", "file"}, {"我们", "we"}, {"你", "you"},
            {"我", "I"}, {"开会", "meet"}, {"是", "is"}, {"好", "good"}, {"再见", "goodbye"}};
    private static final Pattern WORD = Pattern.compile("[A-Za-z]+|[\\u4e00-\\u9fff]+");

    private final String type;
    private String key;

    public TextTranslateSdk(String type) {
        this.type = type;
    }

    public void init(Context context, String apiKey) {
        key = apiKey;
    }

    public boolean isReady() {
        return key != null && !key.isEmpty();
    }

    public String getType() {
        return type;
    }

    /** The text in the language to (a code such as "en" or "zh-CHS"). */
    public String translate(String text, String from, String to) {
        boolean toChinese = to != null && to.startsWith("zh");
        Map<String, String> words = new LinkedHashMap<>();
        for (String[] pair : GLOSSARY) {
            words.put(toChinese ? pair[1].toLowerCase() : pair[0], toChinese ? pair[0] : pair[1]);
        }
        StringBuilder out = new StringBuilder();
        Matcher matcher = WORD.matcher(text);
        int last = 0;
        while (matcher.find()) {
            out.append(text, last, matcher.start()).append(translateWord(matcher.group(), words, toChinese));
            last = matcher.end();
        }
        return out.append(text.substring(last)).toString();
    }

    /** A word, or a run of Chinese characters taken longest glossary entry first. */
    private static String translateWord(String word, Map<String, String> words, boolean toChinese) {
        if (toChinese || !Character.isIdeographic(word.codePointAt(0))) {
            return words.getOrDefault(toChinese ? word.toLowerCase() : word, word);
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < word.length()) {
            int end = word.length();
            while (end > i + 1 && !words.containsKey(word.substring(i, end))) {
                end--;
            }
            String part = word.substring(i, end);
            out.append(out.length() > 0 ? " " : "").append(words.getOrDefault(part, part));
            i = end;
        }
        return out.toString();
    }
}
