/*
 * Loads and caches the option lists (areas, schools, books, grades, subjects) for a filter screen,
 * and tells a listener when each list changes or fails to load. The constructor picks one of two
 * FilterHttpCall implementations from the caller's origin type; they differ only in the endpoint
 * used for books. On success, each request clears its cached list, puts an "all" placeholder first
 * if the response has entries, then reports the list's type constant through onDataUpdate. The
 * change* methods read the current selection from the shared ThingFilterHelper and refetch the
 * lists that depend on it. The name lookups map a selected id back to a display label.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.SubjectDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectAndGrade;
import net.fenrezo.app.schoolmanage.model.re.ReFilterArea;
import net.fenrezo.app.schoolmanage.model.re.ReFilterBook;
import net.fenrezo.app.schoolmanage.model.re.ReFilterSchool;

public class ThingFilterDataHelper {
    /**
     * Type constants sent to DataUpdateListener to say which list changed or failed; each request
     * reports one of them, except the subject-and-grade request, which reports both SUBJECT and
     * GRADE.
     */
    public static final int SCHOOL = 1;
    public static final int BOOK = 2;
    public static final int AREA = 3;
    public static final int GRADE = 4;
    public static final int SUBJECT = 5;

    /**
     * The getters return these list objects themselves, and requests clear and refill them in
     * place, so a caller holding a list sees each reload.
     */
    private List<GradeDTO> mGrades = new ArrayList<>();
    private List<ReFilterBook.BookDTO> mBooks = new ArrayList<>();
    private List<SubjectDTO> mSubjects = new ArrayList<>();
    private List<ReFilterSchool.SchoolDTO> mSchools = new ArrayList<>();
    private List<ReFilterArea.AreaDTO> mAreas = new ArrayList<>();

    private DataUpdateListener mDataUpdateListener;
    /**
     * Shared selection state; the selected ids are read from it at the moment each request is
     * built, not stored here.
     */
    private ThingFilterHelper mFilter;

    private int fromType;
    private FilterHttpCall mFilterHttpCall;

    public ThingFilterDataHelper(int fromType, DataUpdateListener dataUpdateListener, ThingFilterHelper filter) {
        this.fromType = fromType;
        this.mDataUpdateListener = dataUpdateListener;
        this.mFilter = filter;
        // Thinks and blackboard origins share ThinksHttpCall; every other fromType, FROM_EDUCATION
        // included, gets EducationHttpCall.
        if (fromType == ThingFilterHelper.FROM_THINKS || fromType == ThingFilterHelper.FROM_BLACKBOARD) {
            mFilterHttpCall = new ThinksHttpCall();
        } else {
            mFilterHttpCall = new EducationHttpCall();
        }
    }

    /**
     * Copies each element's key and value into a plain KeyValuePair, dropping the subtype; returns
     * null, not an empty list, when CommonUtil.isEmpty judges the input empty, so callers must
     * handle null.
     */
    public static <T extends KeyValuePair> List<KeyValuePair> dtoToPair(List<T> objs) {
        if (CommonUtil.isEmpty(objs)) {
            return null;
        }
        List<KeyValuePair> pairs = new ArrayList<>();
        for (T obj : objs) {
            KeyValuePair pair = new KeyValuePair(obj.getKey(), obj.getValue());
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * A fixed network-error text replaces the message only when the server sent none and the code
     * counts as a network error; otherwise the original message is passed on unchanged, and
     * nothing is reported without a listener.
     */
    private void error(int dataType, String msg, String errorCode) {
        if (TextUtils.isEmpty(msg) && CommonUtil.isNetworkError(errorCode)) {
            msg = "网络错误";
        }
        if (mDataUpdateListener != null) {
            mDataUpdateListener.onError(dataType, msg);
        }
    }

    /**
     * Linear search that returns the value of the first element whose key matches;
     * TextUtils.equals treats two nulls as equal, so a null key can match. Returns null when
     * nothing matches.
     */
    public static <T extends KeyValuePair> String getValue(List<T> objs, String key) {
        for (T obj : objs) {
            if (TextUtils.equals(obj.getKey(), key)) {
                return obj.getValue();
            }
        }
        return null;
    }

    /**
     * Books need both a subject and a grade; if either is missing, no request is sent and BOOK is
     * still reported, so the listener redraws whatever mBooks holds.
     */
    private void requestBook(String subjectId, String gradeId) {
        if (TextUtils.isEmpty(subjectId) || TextUtils.isEmpty(gradeId)) {
            update(BOOK);
            return;
        }

        mFilterHttpCall.getBook(subjectId, gradeId)
                .requestV2(new ReqCallBackV2<ReFilterBook>() {

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // On failure the cached books are left as they were; only onError is
                        // raised.
                        error(BOOK, errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(ReFilterBook response) {
                        // Clearing first means an empty response leaves an empty list rather than
                        // a lone placeholder; with three books returned, the list becomes four
                        // entries, with the ALL placeholder at index 0.
                        mBooks.clear();
                        if (!CommonUtil.isEmpty(response.getWrapper())) {
                            ReFilterBook.BookDTO all = new ReFilterBook.BookDTO();
                            all.setBookId(ThingFilterHelper.ALL);
                            all.setBookName("全部");
                            mBooks.add(all);
                            mBooks.addAll(response.getWrapper());
                        }
                        update(BOOK);
                    }

                });
    }

    /**
     * The area code is passed as given, so an ALL area is sent unchanged to the school endpoint.
     */
    private void requestSchool(String areaCode) {

        mFilterHttpCall
                .getSchool(areaCode)
                .requestV2(new ReqCallBackV2<ReFilterSchool>() {

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        error(SCHOOL, errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(ReFilterSchool response) {
                        // Same rebuild rule as books: the placeholder is added only when the
                        // server returned schools, and failures leave the cached list untouched.
                        mSchools.clear();
                        if (!CommonUtil.isEmpty(response.getWrapper())) {
                            ReFilterSchool.SchoolDTO all = new ReFilterSchool.SchoolDTO();
                            all.setSchoolId(ThingFilterHelper.ALL);
                            all.setSchoolName("全部");
                            mSchools.add(all);
                            mSchools.addAll(response.getWrapper());
                        }
                        update(SCHOOL);
                    }

                });

    }

    private void update(int type) {
        if (mDataUpdateListener != null) {
            mDataUpdateListener.onDataUpdate(type);
        }
    }

    /**
     * Schools are cleared at once, so the listener sees an empty list while the request for the
     * new area is in flight; the school id held in mFilter is not changed here.
     */
    public void changeArea() {
        mSchools.clear();

        requestSchool(mFilter.getAreaCode());
    }

    /**
     * Grade is part of the book query, so the book list is dropped and refetched; when subject or
     * grade is now empty, requestBook just reports the cleared list.
     */
    public void changeGrade() {
        mBooks.clear();
        requestBook(mFilter.getSubjectId(), mFilter.getGradeId());
    }

    public void changeBook() {
    }

    /**
     * The school id is read inside getBook, so a school change refetches books, but only when
     * subject and grade are both set; otherwise the current book list is kept, unlike changeGrade,
     * which clears it first.
     */
    public void changeSchool() {
        if (TextUtils.isEmpty(mFilter.getSubjectId()) || TextUtils.isEmpty(mFilter.getGradeId()))
            return;

        mBooks.clear();
        requestBook(mFilter.getSubjectId(), mFilter.getGradeId());

    }

    /**
     * Same book refresh as changeGrade, triggered by the subject half of the query.
     */
    public void changeSubject() {

        mBooks.clear();

        requestBook(mFilter.getSubjectId(), mFilter.getGradeId());
    }

    /**
     * Unknown or null area codes fall back to the same label as the placeholder entry.
     */
    public String getAreaNameById(String areaCode) {
        String areaName = getValue(mAreas, areaCode);
        return TextUtils.isEmpty(areaName) ? "全部" : areaName;
    }

    public List<ReFilterArea.AreaDTO> getAreas() {
        return mAreas;
    }

    public String getBookNameById(String bookId) {
        String bookName = getValue(mBooks, bookId);
        return TextUtils.isEmpty(bookName) ? "全部" : bookName;
    }

    public List<ReFilterBook.BookDTO> getBooks() {
        return mBooks;
    }

    /**
     * Returns an empty string for an unmatched id; getGradeNameByIdFilter picks a label by
     * permission instead.
     */
    public String getGradeNameById(String gradeId) {
        String gradeName = getValue(mGrades, gradeId);
        return TextUtils.isEmpty(gradeName) ? "" : gradeName;
    }


    /**
     * With the view-all permission, an unmatched id shows the "all" label, matching the
     * placeholder that requestSubjectAndGrade adds only for that permission; without it, the
     * result is a prompt to choose a grade.
     */
    public String getGradeNameByIdFilter(String gradeId) {
        String gradeName = getValue(mGrades, gradeId);
        if (TextUtils.isEmpty(gradeName)) {
            if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                return "全部";
            } else {
                return "请选择年级";
            }
        }
        return gradeName;
    }

    public List<GradeDTO> getGrades() {
        return mGrades;
    }

    public String getSchoolNameById(String schoolId) {
        String schoolName = getValue(mSchools, schoolId);
        return TextUtils.isEmpty(schoolName) ? "全部" : schoolName;
    }

    public List<ReFilterSchool.SchoolDTO> getSchools() {
        return mSchools;
    }

    public String getSubjectNameById(String subjectId) {
        String subjectName = getValue(mSubjects, subjectId);
        return TextUtils.isEmpty(subjectName) ? "" : subjectName;
    }


    /**
     * Same permission-based fallback as getGradeNameByIdFilter, with a prompt to choose a subject.
     */
    public String getSubjectNameByIdFilter(String subjectId) {
        String subjectName = getValue(mSubjects, subjectId);
        if (TextUtils.isEmpty(subjectName)) {
            if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                return "全部";
            } else {
                return "请选择学科";
            }
        }
        return subjectName;
    }

    public List<SubjectDTO> getSubjects() {
        return mSubjects;
    }

    /**
     * True only after a successful area response that had entries, since an empty response leaves
     * mAreas empty.
     */
    public boolean haveArea() {
        return !CommonUtil.isEmpty(mAreas);
    }

    public boolean haveSchool() {
        return !CommonUtil.isEmpty(mSchools);
    }

    /**
     * Area and subject/grade requests run without waiting on each other, so responses may arrive
     * in either order, each announced by its own type constant. The book request goes through
     * requestBook's subject-and-grade check.
     */
    public void obtainData() {
        // 必要的请求地区 学科年级
        requestArea();
        requestSubjectAndGrade();

        // 已选学校或地区时才请求学校列表
        if (!TextUtils.isEmpty(mFilter.getSchoolId()) || !TextUtils.isEmpty(mFilter.getAreaCode())) {
            requestSchool(mFilter.getAreaCode());
        }

        requestBook(mFilter.getSubjectId(), mFilter.getGradeId());
    }

    public void reqestBook() {
        requestBook(mFilter.getSubjectId(), mFilter.getGradeId());
    }

    /**
     * Unlike requestSchool and requestBook, this needs no selection from mFilter; the
     * placeholder's area code is set as a literal.
     */
    public void requestArea() {
        mFilterHttpCall
                .getArea()
                .requestV2(new ReqCallBackV2<ReFilterArea>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        error(AREA, errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(ReFilterArea response) {
                        mAreas.clear();
                        if (!CommonUtil.isEmpty(response.getWrapper())) {
                            ReFilterArea.AreaDTO all = new ReFilterArea.AreaDTO();
                            all.setAreaCode("");
                            all.setAreaName("全部");
                            mAreas.add(all);
                            mAreas.addAll(response.getWrapper());
                        }
                        update(AREA);
                    }

                });
    }

    public void requestSchool() {
        requestSchool(mFilter.getAreaCode());
    }

    public void requestSubjectAndGrade() {
        mFilterHttpCall
                .getSubjectAndGrade()
                .requestV2(new ReqCallBackV2<RE_GetSubjectAndGrade>() {

                    // One failure is reported twice, once as SUBJECT and once as GRADE, so a
                    // listener keyed by type sees both lists fail.
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        error(SUBJECT, errorMsg, errorCode);
                        error(GRADE, errorMsg, errorCode);

                    }

                    @Override
                    public void onReqSuccess(RE_GetSubjectAndGrade response) {
                        // Both lists come from one response. Subjects are rebuilt and announced
                        // before grades are touched, so a listener reacting to SUBJECT still sees
                        // the previous grade list. The placeholder is added only with the view-all
                        // permission.
                        mSubjects.clear();
                        if (!CommonUtil.isEmpty(response.wrapper.subjects)) {
                            if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                                SubjectDTO all = new SubjectDTO();
                                all.subjectId = "";
                                all.subjectName = "全部";
                                mSubjects.add(all);
                                mSubjects.addAll(response.wrapper.subjects);
                            } else {
                                mSubjects.addAll(response.wrapper.subjects);
                            }
                        }
                        update(SUBJECT);
                        mGrades.clear();
                        if (!CommonUtil.isEmpty(response.wrapper.grades)) {
                            if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                                GradeDTO all = new GradeDTO();
                                all.setGradeId("");
                                all.setGradeName("全部");
                                mGrades.add(all);
                                mGrades.addAll(response.wrapper.grades);
                            } else {
                                mGrades.addAll(response.wrapper.grades);
                            }
                        }
                        update(GRADE);
                    }
                });
    }

    /**
     * Only the school list is cleared; the other cached lists keep their contents.
     */
    public void reset() {
        mSchools.clear();
    }

    /**
     * A non-static inner class, so getBook can read the school id from the enclosing helper's
     * mFilter.
     */
    private class ThinksHttpCall implements FilterHttpCall {

        @Override
        public XLCall<ReFilterArea> getArea() {
            return SchoolManageApi.ready.getAreaList();
        }

        @Override
        public XLCall<ReFilterBook> getBook(String subjectId, String gradeId) {
            return SchoolManageApi.ready.getThinksBookList(mFilter.getSchoolId(), subjectId, gradeId);
        }

        @Override
        public XLCall<ReFilterSchool> getSchool(String areaCode) {
            return SchoolManageApi.ready.getSchoolList(areaCode);
        }

        @Override
        public XLCall<RE_GetSubjectAndGrade> getSubjectAndGrade() {
            return SchoolManageApi.ready.getThinksSubjectAndGrade();
        }
    }

    /**
     * Identical to ThinksHttpCall except that books come from getBookList.
     */
    private class EducationHttpCall implements FilterHttpCall {

        @Override
        public XLCall<ReFilterArea> getArea() {
            return SchoolManageApi.ready.getAreaList();
        }

        @Override
        public XLCall<ReFilterBook> getBook(String subjectId, String gradeId) {
            return SchoolManageApi.ready.getBookList(mFilter.getSchoolId(), subjectId, gradeId);
        }

        @Override
        public XLCall<ReFilterSchool> getSchool(String areaCode) {
            return SchoolManageApi.ready.getSchoolList(areaCode);
        }

        @Override
        public XLCall<RE_GetSubjectAndGrade> getSubjectAndGrade() {
            return SchoolManageApi.ready.getThinksSubjectAndGrade();
        }
    }

    /**
     * dataType is always one of the SCHOOL, BOOK, AREA, GRADE or SUBJECT constants of this class.
     */
    public interface DataUpdateListener {
        void onDataUpdate(int dataType);

        void onError(int dataType, String msg);
    }

    /**
     * Each method only builds a call; the helper starts it with requestV2 and handles the result.
     */
    public interface FilterHttpCall {
        XLCall<ReFilterArea> getArea();

        XLCall<ReFilterBook> getBook(String subjectId, String gradeId);

        XLCall<ReFilterSchool> getSchool(String areaCode);

        XLCall<RE_GetSubjectAndGrade> getSubjectAndGrade();
    }

}
