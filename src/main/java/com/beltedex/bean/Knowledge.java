/*
 * Builds each term from its four values and computes the sort key once, in the constructor, by
 * turning every character of the question into upper-case, toneless pinyin. compareTo orders terms
 * by that key alone. isOpen is plain mutable state for whether the answer is expanded, and can be
 * set through setOpen or the public field.
 */
package com.beltedex.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * An insurance term with its answer. pinyin holds the upper-case pinyin of the question, so terms
 * sort and group by their first letter; isOpen says whether the answer is shown.
 */
public class Knowledge implements Comparable<Knowledge> {

    private String id;
    private String questionType;
    /**
     * These fields are public and mutable. Assigning questionContent later does not recompute
     * pinyin.
     */
    public String questionContent;
    public String answerContent;
    public String pinyin;
    public boolean isOpen;

    public Knowledge(String id, String questionType, String questionContent, String answerContent) {
        this.id = id;
        this.questionType = questionType;
        this.questionContent = questionContent;
        this.answerContent = answerContent;
        // A null question throws here, because toPinyin calls toCharArray on it.
        this.pinyin = toPinyin(questionContent);
    }

    private static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j gives null for a character that is not Chinese. For a character with
                // several readings it gives them all, and only the first is kept, so such a
                // character always sorts by its first listed reading.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with no reading, such as a digit or a Latin letter, is kept as its own
            // upper case. For example, "a保" becomes "ABAO".
            builder.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return builder.toString();
    }

    public String getId() {
        return id;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public int compareTo(Knowledge other) {
        // Plain String order on the keys, so "ABAO" comes before "BAO". Two terms with the same
        // reading compare as equal.
        return pinyin.compareTo(other.pinyin);
    }
}
