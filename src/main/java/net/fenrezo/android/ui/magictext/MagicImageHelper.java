/*
 * Pulls image sources out of HTML with a src-attribute regex and queues them on an ImageTaskQueue.
 * It also rewrites blank markers in question content into img tags whose src carries an input
 * width and an answer id, which getXLInputInfo and its getters parse back out. Blank widths come
 * either from the answer texts or from one fixed value. refreshByUserAnswer can put typed text in
 * place of the answers before sizing, so blanks fit what the user entered.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.ui.question.M_Question;

public class MagicImageHelper {
    /**
     * Group 1 captures the opening quote and \1 requires the same quote to close, so in src="a'b"
     * the value is a'b. Group 2 is lazy and stops at the first matching quote.
     */
    public static final String IMG_MATCHER_SRC = "src\\s*=\\s*([\"'])(.*?)\\1";
    public static final String CUSTOM_INPUT_TAG = "FENREZOAndroidInput_";//TAG + 输入的长度 + , + 答案的ID

    //表示每个填空完之后额外多出来的一个空格
    public static final int EDIT_TEXT_EXTRA_PADDING = 1;

    public static final String MULTI_SPLIT_CHAR = "||";//多答案分割字符

    //图片占位的大小(px)
    public static final int PLACE_HOLDER_WIDTH_PX = 120;
    public static final int PLACE_HOLDER_HEIGHT_PX = 80;
    //公式输入框在公式图片之外多出的宽度(px)
    public static final int LATEX_INPUT_DEFAULT_EXTRA_WIDTH = 20;

    /**
     * Splits an input placeholder source "FENREZOAndroidInput_width,answerId" into {width,
     * answerId}; null when the source is no input placeholder.
     */
    public static String[] getXLInputInfo(String source) {
        if (TextUtils.isEmpty(source) || !source.contains(CUSTOM_INPUT_TAG)) {
            return null;
        }
        // Takes everything after the first tag occurrence. The split limit of 2 keeps commas
        // inside the id, e.g. "FENREZOAndroidInput_4,a,b" gives {"4","a,b"}. With no comma the
        // array has one element and the answer id getter returns "".
        String info = source.substring(source.indexOf(CUSTOM_INPUT_TAG) + CUSTOM_INPUT_TAG.length());
        return info.split(",", 2);
    }

    /**
     * Returns the width still as text, or "" when info is null or empty; callers do their own
     * parsing.
     */
    public static String getInputWidth(String[] inputInfo) {
        return inputInfo == null || inputInfo.length < 1 ? "" : inputInfo[0];
    }

    public static String getInputAnswerId(String[] inputInfo) {
        return inputInfo == null || inputInfo.length < 2 ? "" : inputInfo[1];
    }

    public static String getInputAnswerId(String source) {
        return getInputAnswerId(getXLInputInfo(source));
    }

    /**
     * Number of images to load in the html, input placeholders not counted.
     */
    public static int pickImageUrlList(String html) {
        // Null html gives a null list here and so a count of 0.
        List<String> imageList = getContentImageList(html);
        int count = 0;
        if (imageList != null) {
            for (String src : imageList) {
                if (!src.contains(CUSTOM_INPUT_TAG)) {
                    count++;
                }
            }
        }
        return count;
    }

    public static List<String> getContentImageList(String content) {
        if (TextUtils.isEmpty(content)) {
            // Returns null rather than an empty list for empty content, so every caller checks for
            // null.
            return null;
        }
        //先解析内容获取有哪些图片,
        List<String> imgUrlList = new ArrayList<>();
        Pattern pImage = Pattern.compile(MagicImageHelper.IMG_MATCHER_SRC);
        Matcher mImage = pImage.matcher(content);
        while (mImage.find()) {
            // A source that processImageSrc reduces to empty is skipped. Input placeholder sources
            // are kept in the list, so callers filter them by CUSTOM_INPUT_TAG.
            String imgSrc = MagicImageHelper.processImageSrc(mImage);
            if (!TextUtils.isEmpty(imgSrc)) {
                imgUrlList.add(imgSrc);
            }
        }
        return imgUrlList;
    }

    public static void loadQuestionImages(final ImageTaskQueue loader, List<M_Question> questionList) {
        if (CommonUtil.isEmpty(questionList) || loader == null) {
            return;
        }

        StringBuilder hybridStr = new StringBuilder();
        for (int i = 0; i < questionList.size(); i++) {
            M_Question question = questionList.get(i);
            // For type 3 only the question content is scanned. Every other type also appends each
            // answer's text, so images inside answers are queued too.
            int finalqType = ConvertUtil.toIntForServer(question.getQType());

            hybridStr.append(question.getContent());

            if (finalqType != 3) {
                List<M_Question.AnswersEntity> list = question.getAnswers();
                if (list != null && !list.isEmpty()) {
                    for (int j = 0; j < list.size(); j++) {
                        hybridStr.append(list.get(j).getAnswerContent());
                    }
                }
            }
        }

        // All questions are joined into one string, so a single regex pass queues every image from
        // content and answers.
        MagicImageHelper.pushImage(loader, hybridStr.toString());
        loader.start();
    }

    private static String processImageSrc(Matcher mImage) {
        String subMatch = mImage.group(2);
        if (TextUtils.isEmpty(subMatch)) {
            return null;
        }
        int httpIndex = subMatch.indexOf("http");
        if (httpIndex > 0) {
            return subMatch.substring(httpIndex);
        } else {
            return subMatch;
        }
    }

    public static void pushImage(final ImageTaskQueue loader, String content) {
        List<String> urlList = getContentImageList(content);

        if (urlList != null) {
            for (int j = 0; j < urlList.size(); j++) {
                final String url = urlList.get(j);

                // Both callbacks report to loader.loadMore with the same url. A failure still
                // arrives there, with a null drawable and bitmap.
                loader.addTask(url, 0, 1, new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        loader.loadMore(url, drawable, bitmap);
                    }

                    @Override
                    public void onFail() {
                        loader.loadMore(url, null, null);
                    }
                });
            }
            loader.start();
        }
    }

    /**
     * Sizes each blank from its answer text, then replaces the n-th marker in content with the
     * n-th answer's placeholder img. A null or empty answer list returns content untouched.
     */
    public static String replaceInputAttribute(String content, List<M_Question.AnswersEntity> answerList) {
        if (answerList == null || answerList.isEmpty()) {
            return content;
        }

        // Each occurrence of this fixed marker in content stands for one blank, taken in document
        // order.
        String regex = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);

        List<Integer> editTextLengthList = new ArrayList<>(answerList.size());


        for (int i = 0; i < answerList.size(); i++) {
            String answerContent = answerList.get(i).getAnswerContent();
            // The "||" test decides the split: "a||b" also contains "|", but is split on double
            // bars. The longest alternative sets the width, e.g. "ab|cdef" gives 4.
            if (answerContent.contains(MULTI_SPLIT_CHAR) || answerContent.contains("|")) {
                String split = "\\|";
                if (answerContent.contains(MULTI_SPLIT_CHAR)) {
                    split = "\\|{2}";
                }
                String[] pattens = answerContent.split(split);

                int maxLength = 0;
                for (String patten : pattens) {
                    if (patten.length() > maxLength) {
                        maxLength = patten.length();
                    }
                }
                editTextLengthList.add(maxLength);
            } else {
                editTextLengthList.add(answerContent.length());
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; m.find(); i++) {
            // With more markers than answers the loop stops, and appendTail leaves the extra
            // markers as they were. With fewer markers the remaining answers are never used.
            if (i >= editTextLengthList.size() || i >= answerList.size()) {
                break;//答案格式匹配错误
            }
            // The width written is max(2, length) + EDIT_TEXT_EXTRA_PADDING. A one-character
            // answer gives 3 and "a||bcd" gives 4, producing FENREZOAndroidInput_4,<id>. Answer ids
            // go into appendReplacement text, where '$' and '\' are read as group references and
            // escapes.
            int length = editTextLengthList.get(i);
            //不能低于2的空间 ，因为有些答案可能就一个字符

            m.appendReplacement(sb, String.format(" <img src='%s%d,%s'/> ", CUSTOM_INPUT_TAG, Math.max(2, length) + EDIT_TEXT_EXTRA_PADDING, answerList.get(i)
                    .getAnswerId()));
        }
        // Copies the text after the last replaced marker, including any markers the loop did not
        // reach.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The blanks' answers with each one the user has typed (by answer id) in place of the server's text, so the
     * blanks are sized to what was typed. Null when there are no answers.
     */
    public static List<M_Question.AnswersEntity> refreshByUserAnswer(List<M_Question.AnswersEntity> answerList, Map<String, String> userInputs) {
        if (answerList == null || answerList.isEmpty()) {
            return null;
        }
        // Builds new entities so the caller's list is not changed. Only the id and content are
        // set; every other field keeps its default.
        List<M_Question.AnswersEntity> result = new ArrayList<>(answerList.size());
        for (M_Question.AnswersEntity source : answerList) {
            M_Question.AnswersEntity answer = new M_Question.AnswersEntity();
            answer.setAnswerId(source.getAnswerId());
            // A null map, a missing id or an empty typed value falls back to the server's answer
            // text.
            String userInput = userInputs == null ? null : userInputs.get(source.getAnswerId());
            answer.setAnswerContent(TextUtils.isEmpty(userInput) ? source.getAnswerContent() : userInput);
            result.add(answer);
        }
        return result;
    }

    /**
     * Same marker replacement, but every blank gets the given length. The minimum of 2 and the
     * extra padding of the first overload are not applied here.
     */
    public static String replaceInputAttribute(String content, List<M_Question.AnswersEntity> answerList, int
            length) {
        if (answerList == null || answerList.isEmpty()) {
            return content;
        }

        String regex = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; m.find(); i++) {
            if (i >= answerList.size()) {
                break;//答案格式匹配错误
            }

            // The width is written exactly as passed, e.g. 10 produces
            // FENREZOAndroidInput_10,<id>. The id goes into appendReplacement text just as in the
            // first overload.
            m.appendReplacement(sb, String.format(" <img src='%s%d,%s'/> ", CUSTOM_INPUT_TAG, length, answerList.get(i).getAnswerId()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

}
