/*
 * Helpers for showing homework questions: a question comparator, file-to-URL conversion, small
 * type flags, a remembered class filter, rank icons, and the text of correct and student answers.
 * getStudentAnswer picks by item type among getJudgeAnswer, getFillBlankStudentAnswer and
 * getSelectionAnswer, whose colored output wraps each part through QuestionUtils. Answer text puts
 * "、" before every part and cuts the first character, so parts end up joined by "、" with none
 * leading.
 */
package net.fenrezo.xuelets.homework.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.OptionDTO;

public class HomeworkUtils
{
    public static final int RANK_POSITION = 4;
    public static final int RANK_POSITION_ZERO = 0;
    public static final String SUBJECT_ID_ENGLISH = "030";
    private static final int RANK_FIRST = 1;
    private static final int RANK_SECOND = 2;
    //记录作业筛选的班级
    private static final String HOME_WORK_FILTER_CLASS_ID = "HOME_WORK_FILTER_CLASS_ID";

    public static boolean isEnglishSubject( String subjectId )
    {
        return CommonUtil.equalsIgnoreCase( subjectId, SUBJECT_ID_ENGLISH );   //030 英语
    }

    /**
     * 英文学科，排序，“排列词序”要放在其他名词解释后
     **/
    public static Comparator<M_Question> homeWorkCompareByItemClass()
    {

        // Orders questions by item class, lowest first, but an item of type 51 counts as class 2;
        // equal classes compare as 0, so a stable sort keeps their order.
        return new Comparator<M_Question>()
        {
            @Override
            public int compare( M_Question lhs, M_Question rhs )
            {
                int firstItemClass = ConvertUtil.toInt( lhs.getItemClass() );
                int secondItemClass = ConvertUtil.toInt( rhs.getItemClass() );
                // Example: a type-51 item with class 5 against a class-3 item compares 2 with 3,
                // so it sorts first.
                if ( ConvertUtil.toInt( lhs.getItemType() ) == 51 )
                {
                    //将“排列词序的itemClass”改为和名词解释一样
                    firstItemClass = 2;
                }
                if ( ConvertUtil.toInt( rhs.getItemType() ) == 51 )
                {
                    //将“排列词序的itemClass”改为和名词解释一样
                    secondItemClass = 2;
                }
                // Comparing instead of subtracting keeps the sign right even when the difference
                // would overflow int.
                return firstItemClass < secondItemClass ? -1 : firstItemClass == secondItemClass ? 0 : 1;
            }
        };
    }

    /**
     * Collects each file's fileUrl in order into a new list; when CommonUtil.isEmpty reports the
     * input empty, an empty list comes back rather than null.
     */
    public static ArrayList<String> fileListToUrls( ArrayList<FileReSourceDTO> fileList )
    {
        ArrayList<String> resultList = new ArrayList<>();
        if ( !CommonUtil.isEmpty( fileList ) )
        {
            for ( FileReSourceDTO item : fileList )
            {
                resultList.add( item.fileUrl );
            }
        }
        return resultList;
    }


    /**
     * Exact text match with "13", so " 13" or "013" do not count.
     */
    public static boolean isFastWork( String itemType )
    {
        return TextUtils.equals( itemType, String.valueOf( 13 ) );
    }

    /**
     * An empty or null id removes the stored value instead of storing an empty one; otherwise the
     * id is kept as a temp variable under HOME_WORK_FILTER_CLASS_ID, which
     * getHomeWorkClassFilterClassId reads back.
     */
    public static void recordHomeWorkFilterClassId( String classId )
    {
        if ( TextUtils.isEmpty( classId ) )
        {
            XLGlobalManager.getInstance().removeVariable( HOME_WORK_FILTER_CLASS_ID );
        }
        else
        {
            XLGlobalManager.getInstance().putTempVariable( HOME_WORK_FILTER_CLASS_ID, classId );
        }

    }

    public static String getHomeWorkClassFilterClassId()
    {
        return (String) XLGlobalManager.getInstance().getTempVariable( HOME_WORK_FILTER_CLASS_ID );
    }

    /**
     * Returns an int flag: 1 for item type 3 and 0 for all other types.
     */
    public static int isGame( int itemType )
    {
        return itemType == 3 ? 1 : 0;

    }

    /**
     * 1 gives gold, 2 gives silver, and any other value, including 0 and negatives, gives copper.
     */
    public static int getRankIcon( int itemClass )
    {
        switch ( itemClass )
        {
            case RANK_FIRST:
                return R.mipmap.hw_icon_smartcompet_level_gold;
            case RANK_SECOND:
                return R.mipmap.hw_icon_smartcompet_level_silver;
            default:
                return R.mipmap.hw_icon_smartcompet_level_copper;
        }
    }

    /**
     * Returns "" for a null question or one with no options; otherwise adds parts per option by
     * item type, and types other than 2, 3, 11 and 12 add none.
     */
    public static String getRightAnswer( M_Question question )
    {
        if ( question == null )
        {
            return "";
        }

        int type = ConvertUtil.toInt( question.getItemType() );
        if ( CommonUtil.isEmpty( question.getOptionList() ) )
        {
            return "";
        }
        List<String> result = new ArrayList<>( question.getOptionList().size() );
        for ( int i = 0; i < question.getOptionList().size(); i++ )
        {
            OptionDTO dto = question.getOptionList().get( i );
            if ( type == 3 )
            {
                //填空题：页面上一般不展示出来选项，所以算作答案是填空题中的正确选项
                if ( CommonUtil.isOne( dto.isCorrect ) )
                {
                    result.add( dto.content );
                }
            }
            else if ( type == 2 )
            {
                // Judge items add one word for every option, 正确 when CommonUtil.isOne accepts its
                // content and 错误 otherwise, not only for correct options.
                if ( CommonUtil.isOne( dto.content ) )
                {
                    result.add( "正确" );
                }
                else
                {
                    result.add( "错误" );
                }
            }
            else if ( type == 12 || type == 11 )
            {
                //选择题：正确选项转为字母 A、B、C…
                if ( CommonUtil.isOne( dto.isCorrect ) )
                {
                    // Option index plus 65 gives the letter: with options 0 and 2 correct, the
                    // parts are A and C and the result is "A、C".
                    result.add( String.valueOf( (char) ( i + 65 ) ) );
                }
            }
        }
        StringBuilder s = new StringBuilder();
        for ( String i : result )
        {
            s.append( "、" );
            s.append( i );
        }
        // Drops the leading "、" left by the loop; no parts gives "".
        return s.length() > 0 ? s.substring( 1 ) : "";
    }

    /**
     * Type 4 returns the raw answer content, and all other types go to the list overload; question
     * is read without a null check.
     */
    public static String getStudentAnswer( M_Question question, boolean colored )
    {
        int itemType = ConvertUtil.toInt( question.getItemType() );
        if ( itemType == 4 )
        {
            return question.getAnswerContent();
        }
        else
        {
            return getStudentAnswer( question.getAnswerOptionList(), ConvertUtil.toInt( question.getItemType() ), colored );
        }
    }

    /**
     * This empty check guards the optionList.get(0) calls in getJudgeAnswer and
     * getSelectionAnswer, which do no check of their own; unknown types give "".
     */
    public static String getStudentAnswer( List<AnswerOptionDTO> optionList, int itemType, boolean colored )
    {
        if ( CommonUtil.isEmpty( optionList ) )
        {
            return "";
        }

        if ( itemType == 2 )
        {
            return getJudgeAnswer( optionList, colored );
        }
        else if ( itemType == 3 )
        {
            return getFillBlankStudentAnswer( optionList, colored );
        }
        else if ( itemType == 11 || itemType == 12 )
        {
            return getSelectionAnswer( optionList, itemType, colored );
        }
        else
        {
            return "";
        }
    }

    /**
     * Reads only the first option: each character of its getOption(type) text becomes one part,
     * colored green when the right-answer text contains it and red otherwise.
     */
    public static String getSelectionAnswer( List<AnswerOptionDTO> optionList, int type, boolean colored )
    {
        AnswerOptionDTO option = optionList.get( 0 );
        String rightAnswer;
        StringBuilder studentAnswer;
        studentAnswer = new StringBuilder();
        char[] chars = option.getOption( type ).toCharArray();
        rightAnswer = option.getOption( type, option.rightContent );
        for ( char ch : chars )
        {
            studentAnswer.append( "、" );
            String str = String.valueOf( ch );
            if ( colored )
            {
                // Example: right-answer text "AC" and student text "AB" give a green A and a red
                // B, joined by "、".
                if ( rightAnswer.contains( str ) )
                {
                    studentAnswer.append( QuestionUtils.greenText( str ) );
                }
                else
                {
                    studentAnswer.append( QuestionUtils.redText( str ) );
                }
            }
            else
            {
                studentAnswer.append( str );
            }
        }

        String result = studentAnswer.toString();
        return TextUtils.isEmpty( result ) ? "" : result.substring( 1, studentAnswer.length() );
    }

    /**
     * Reads only the first option's getOption(2) text; colored output is green when isRight is set
     * and red otherwise, and the text is lower-cased after wrapping.
     */
    public static String getJudgeAnswer( List<AnswerOptionDTO> optionList, boolean colored )
    {
        AnswerOptionDTO option = optionList.get( 0 );

        String result = option.getOption( 2 );

        if ( colored )
        {

            if ( option.isRight )
            {
                return QuestionUtils.greenText( result ).toLowerCase();
            }
            else
            {
                return QuestionUtils.redText( result ).toLowerCase();
            }
        }
        else
        {
            return result.toLowerCase();
        }
    }

    public static String getFillBlankStudentAnswer( List<AnswerOptionDTO> optionList, boolean colored )
    {
        if ( CommonUtil.isEmpty( optionList ) )
        {
            return "";
        }
        int size = optionList.size();
        StringBuilder studentAnswer = new StringBuilder();
        AnswerOptionDTO option;
        for ( int i = 0; i < size; ++i )
        {
            option = optionList.get( i );
            studentAnswer.append( "、" );
            // A blank answer becomes "—", so each blank keeps its place: contents cat, empty and
            // dog give "cat、—、dog".
            if ( TextUtils.isEmpty( option.content ) )
            {
                studentAnswer.append( "—" );
            }
            else
            {
                if ( colored )
                {
                    // Colored parts use #00b84c when isRight is set and #f14545 otherwise; blank
                    // placeholders stay uncolored.
                    studentAnswer.append( QuestionUtils.wrapTextColor( option.content, option.isRight ? "#00b84c" : "#f14545" ) );
                }
                else
                {
                    studentAnswer.append( option.content );
                }
            }
        }

        String result = studentAnswer.toString();
        return TextUtils.isEmpty( result ) ? "" : result.substring( 1, studentAnswer.length() );
    }


}
