/*
 * Provides a screen for creating or editing a flash card whose front and back each hold text plus
 * an optional image, and which can be tagged with a book and a lesson chosen from popup lists
 * filled by network requests. The intent supplies the subject id and an optional card; mCardDto is
 * the baseline that bindDatas shows and that isEditHappen compares against. Images are selected,
 * cropped by the system cropper or CropImageActivity, and bound to the side recorded in
 * mCurEditFrom. Saving runs checkFill, then either calls addWQ directly or first uploads unkeyed
 * images through SimpleUploadActivity and resumes in onActivityResult.
 */
package net.fenrezo.xuelets.card.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.fenrezo.android.common.base.XLBaseActivity
import net.fenrezo.android.common.model.M_Resource
import net.fenrezo.android.common.tools.CommonUtil
import net.fenrezo.android.common.tools.DisplayUtil
import net.fenrezo.android.common.tools.DoAction
import net.fenrezo.android.common.tools.IntentUtil
import net.fenrezo.android.common.tools.StatusBarUtil
import net.fenrezo.android.common.tools.ToastUtil
import net.fenrezo.android.common.tools.XLAlertPopup
import net.fenrezo.android.common.tools.XLRoundDrawable
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity
import net.fenrezo.android.core.file.XLDataType
import net.fenrezo.android.core.file.XLFileManager
import net.fenrezo.android.core.http.RE_Result
import net.fenrezo.android.core.http.callback.ReqCallBackV2
import net.fenrezo.android.extension.utils.XLCustomMenuPop
import net.fenrezo.android.media.MediaApi
import net.fenrezo.android.media.image.cropimage.CropImageActivity
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper
import net.fenrezo.android.media.resourceselect.model.M_Lesson
import net.fenrezo.android.media.resourceselect.model.M_Unit
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils
import net.fenrezo.xuelets.card.adapter.CardBookAdapter
import net.fenrezo.xuelets.card.adapter.CardLessonAdapter
import net.fenrezo.xuelets.card.model.FlashCardDTO
import net.fenrezo.xuelets.card.model.M_Card
import net.fenrezo.xuelets.card.model.RE_CardBook
import net.fenrezo.xuelets.card.view.FlashCardAddLayout
import net.fenrezo.xuelets.card.view.FlashCardEnterLayout
import net.fenrezo.xuelets.magicwork.R
import net.fenrezo.xuelets.magicwork.util.MagicApi

class FlashCardAddActivity : XLBaseActivity() {

    /**
     * Front side editor; its content, image DTO and file key feed the preview, the save request
     * and the unsaved-change check.
     */
    private lateinit var mCvFront: FlashCardAddLayout

    private lateinit var mCvBack: FlashCardAddLayout

    /**
     * Book selector; it is also the anchor for mBookPop, and its selected id is what fetchLesson
     * loads lessons for.
     */
    private lateinit var mCvBook: FlashCardEnterLayout

    private lateinit var mCvLesson: FlashCardEnterLayout

    /**
     * Request codes that pick the onActivityResult branch; CROP_IMG is the in-app cropper and
     * CROP_IMG_SYSTEM is the system crop intent.
     */
    val REQUEST_CODE_SELECT_IMG = 1
    val REQUEST_CODE_CROP_IMG = 2
    val REQUEST_CODE_UPLOAD = 3
    val REQUEST_CODE_CROP_IMG_SYSTEM = 4


    /**
     * Side that the next cropped image is bound to; set by the ACTION_CAPTURE action before the
     * image picker opens.
     */
    val FROM_FRONT_IMG = 1
    val FROM_BACK_IMG = 2
    private var mCurEditFrom = FROM_FRONT_IMG

    /**
     * Output path given to the system crop intent; its result branch reads this field and ignores
     * the returned intent.
     */
    private var mLastCropImageUrl: String? = null

    /**
     * True when the incoming card has a cardId; the save button passes its negation as andGo, so
     * new cards reset the form after saving and edited cards close the screen.
     */
    private var mIsEditMode = false
    /**
     * Baseline card; replaced by an empty M_Card after a successful save-and-continue so the
     * cleared form counts as unedited.
     */
    private lateinit var mCardDto: M_Card
    private lateinit var mSubjectId: String

    /**
     * Both popups are built at the end of initViews; the load callbacks call refreshSize after
     * filling their adapters.
     */
    private lateinit var mBookPop: XLCustomMenuPop
    private val mBookAdapter = CardBookAdapter()
    private lateinit var mLessonPop: XLCustomMenuPop
    private val mLessonAdapter = CardLessonAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.flash_card_add_activity)
        setStatusBarColor(0xfff5f6fc.toInt())

        StatusBarUtil.setStatusBarTextDark(this)
    }

    override fun initParams() {
        intent.apply {
            // The subject id is required and the !! throws if it is absent; a missing card falls
            // back to an empty M_Card, which puts the screen in add mode.
            mSubjectId = getStringExtra(PARAM_SUBJECT_ID)!!
            mCardDto = (getSerializableExtra(PARAM_CARD) as M_Card?) ?: M_Card()
            mIsEditMode = !TextUtils.isEmpty(mCardDto.cardId)
        }
    }

    override fun initViews() {
        mCvFront = bindView(R.id.cv_cardAdd_front)
        mCvBack = bindView(R.id.cv_cardAdd_back)
        mCvBook = bindViewWithClick(R.id.cv_cardAdd_book)
        mCvLesson = bindViewWithClick(R.id.cv_cardAdd_lesson)
        // Removing the book also clears the lesson, since lessons are loaded per book, and resets
        // both adapter highlights so the popups show no stale selection.
        mCvBook.setImgClickListener(object : FlashCardEnterLayout.IImgClickCallBack {
            override fun onImageDeleteClick() {
                mCvLesson.clearSelect()

                mBookAdapter.setSelectBookId(null)
                mLessonAdapter.setSelectLessonId(null)
            }
        })

        mCvLesson.setImgClickListener(object : FlashCardEnterLayout.IImgClickCallBack {
            override fun onImageDeleteClick() {
                mLessonAdapter.setSelectLessonId(null)
            }
        })

        bindViewWithClick<TextView>(R.id.tv_cardAdd_save).let {
            it.setBackgroundDrawable(XLRoundDrawable
                    .backGroundColor(0xff4f80fa.toInt())
                    .setAllRoundDp(10f).build())
        }


        // Re-picking the book already bound returns early, so the chosen lesson is kept and
        // lessons are not reloaded; a different book clears the lesson and fetches that book's
        // lessons.
        mBookAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val cardDTO = mBookAdapter.getItem(position)
                if (cardDTO != null) {
                    mBookAdapter.setSelectBookId(cardDTO.bookId)

                    if (cardDTO.bookId == mCvBook.getSelectId()) {
                        return
                    }
                    mBookAdapter.notifyDataSetChanged()

                    mCvBook.bindData(cardDTO.bookId, cardDTO.bookName)
                    mCvLesson.bindData(null, null)
                    fetchLesson()
                }
            }
        }

        // Same pattern as the book list: a repeat pick of the bound lesson only updates the
        // highlight and skips the redraw and rebind.
        mLessonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val lessonDTO = mLessonAdapter.getItem(position)

                if (lessonDTO != null) {
                    mLessonAdapter.setSelectLessonId(lessonDTO.lessonid)

                    if (lessonDTO.lessonid == mCvLesson.getSelectId()) {
                        return
                    }

                    mLessonAdapter.notifyDataSetChanged()

                    mCvLesson.bindData(lessonDTO.lessonid, lessonDTO.lessonname)
                }
            }
        }



        // Book list is requested once per screen for the subject; the !! throws if the success
        // body is null.
        MagicApi.ready.wqBookList(mSubjectId).requestV2(this, object : ReqCallBackV2<RE_CardBook?> {
            override fun onReqSuccess(reBook: RE_CardBook?) {
                mBookAdapter.clearAndAddAll(reBook!!.wrapper)
                mBookPop.refreshSize()
            }

            override fun onReqFailed(errorCode: String?, errorMessage: String?) {
                ToastUtil.toastOnError(errorCode, errorMessage)
            }
        })


        // Both popups span the screen width minus 40dp; for example, a 1080px screen at density 3
        // gives 1080 - 120 = 960px.
        val width = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(40f)
        mBookPop = XLCustomMenuPop.Builder(mCvBook, mBookAdapter)
                .setWidth(width)
                .build()
        mLessonPop = XLCustomMenuPop.Builder(mCvLesson, mLessonAdapter)
                .setWidth(width)
                .build()

    }

    /**
     * Fills all four layouts from mCardDto and sets the adapter highlights; because it is also
     * called with an empty card after save-and-continue, it doubles as the form reset. Lessons are
     * fetched only when a book id exists.
     */
    override fun bindDatas() {
        super.bindDatas()

        mCvFront.bindData(mCardDto.rectoImage, mCardDto.recto)
        mCvBack.bindData(mCardDto.versoImage, mCardDto.verso)
        mCvBook.bindData(mCardDto.bookId, mCardDto.bookName)
        mCvLesson.bindData(mCardDto.unitId, mCardDto.unitName)

        mBookAdapter.setSelectBookId(mCardDto.bookId)
        mLessonAdapter.setSelectLessonId(mCardDto.unitId)

        if (!TextUtils.isEmpty(mCardDto.bookId)) {
            fetchLesson()
        }
    }

    override fun doAction(actionName: String?, value: Any?): Boolean {
        if (actionName != null) {
            when (actionName) {
                "ACTION_CAPTURE" -> {
                    // The value is the layout that asked for an image: mCvFront maps to the front
                    // and any other value to the back.
                    mCurEditFrom = if (value == mCvFront) FROM_FRONT_IMG else FROM_BACK_IMG
                    ResourceSelectHelper.showImageSelect(this, mCvFront, REQUEST_CODE_SELECT_IMG, 1)
                }
            }
        }

        // The action is not consumed here; the result still comes from the base class.
        return super.doAction(actionName, value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results from the picker, either cropper or the upload screen are
        // ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_SELECT_IMG -> {
                processSelectImage(data)
            }
            REQUEST_CODE_CROP_IMG -> {
                // The in-app cropper returns its file path under PARAM_CROP_IMAGE; the !! throws
                // if no intent comes back.
                processCropResult(data!!.getStringExtra("PARAM_CROP_IMAGE"))
            }
            REQUEST_CODE_CROP_IMG_SYSTEM -> {
                processCropResult(mLastCropImageUrl)
            }
            REQUEST_CODE_UPLOAD -> {
                // Only the first entry of each list is used: firstList was built from the front
                // and secondList from the back in editOrAdd.
                val firstList = SimpleUploadActivity.getFirstList(data)
                val secondList = SimpleUploadActivity.getSecondList(data)

                if (firstList != null) {
                    mCvFront.setFileKey(firstList[0].fileKey)
                }

                if (secondList != null) {
                    mCvBack.setFileKey(secondList[0].fileKey)
                }

                // With file keys now set, editOrAdd runs again, generateResource returns null for
                // both sides, and the save request goes out directly; andGo comes back as the
                // string stored with extra().
                editOrAdd(java.lang.Boolean.parseBoolean(SimpleUploadActivity.getExtra(data)))
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        actualQuit()
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v!!.id) {
            R.id.title_left_image -> {
                actualQuit()
            }
            R.id.title_right_text -> {
                // run is inline, so the return inside it leaves onClick when checkFill fails and
                // no preview opens.
                run {
                    if (!checkFill())
                        return
                    // The preview gets each side's image fileUrl, which may still be a local
                    // cropped file not yet uploaded.
                    FlashCardPreviewActivity.start(this, FlashCardDTO(
                            mCvFront.getImgDto()?.fileUrl,
                            mCvFront.getContent(),
                            mCvBack.getImgDto()?.fileUrl,
                            mCvBack.getContent(),
                            generateSource(),
                            null,
                            null,
                            "")
                    )
                }
            }
            R.id.tv_cardAdd_save -> {
                editOrAdd(!mIsEditMode)
            }
            R.id.cv_cardAdd_book -> {
                mBookPop.show()
            }
            R.id.cv_cardAdd_lesson -> {
                // The lesson popup opens only after the user has chosen a book.
                if (mCvBook.isUserNotSelect()) {
                    return
                }
                mLessonPop.show()
            }

        }
    }

    /**
     * Closes at once when nothing differs from mCardDto; otherwise asks for confirmation, and only
     * the positive button finishes the activity.
     */
    fun actualQuit() {
        if (!isEditHappen()) {
            finish()
            return
        }

        XLAlertPopup.Builder(this, mCvBack)
                .setContent("内容未保存，确定退出编辑？")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(object : XLAlertPopup.IDialogClickListener {
                    override fun onClick(v: View?, isPositive: Boolean) {
                        if (isPositive) {
                            finish()
                        }
                    }
                }).build().show()
    }

    /**
     * Flattens units into one lesson list, dropping units without lessons and writing each unit's
     * name onto its first lesson in place. Example: units A [l1, l2], B [], C [l3] give [l1
     * (unitName A), l2, l3 (unitName C)].
     */
    private fun processLessons(units: List<M_Unit>): List<M_Lesson> = units.flatMap { unit: M_Unit ->
        if (CommonUtil.isEmpty(unit.lessons))
            emptyList()
        else
            unit.lessons.also { it[0].unitName = unit.unitname }

    }


    /**
     * Builds the source label: the book name alone, the book and lesson names joined by an em dash
     * such as "Book 1—Unit 2", or null when no book name is selected.
     */
    fun generateSource(): String? {
        val selectName = mCvBook.getSelectName()
        return if (TextUtils.isEmpty(selectName).not()) {
            val selectName1 = mCvLesson.getSelectName()
            if (TextUtils.isEmpty(selectName1))
                selectName
            else
                selectName + "—" + selectName1

        } else {
            null
        }

    }

    /**
     * Checks run in order and stop at the first failure: empty front, then front text length, then
     * back text length. An empty back passes.
     */
    private fun checkFill(): Boolean {
        if (mCvFront.isUserEmpty()) {
            ToastUtil.xToast("请添加正面内容。")
            return false
        }

        // Local helper that moves focus to the over-long edit text before showing the toast.
        fun checkTextExceed(flashAddLayout: FlashCardAddLayout): Boolean {
            if (flashAddLayout.isTextExceed()) {
                flashAddLayout.focusEditText()
                ToastUtil.xToast("字数超出，请重新输入。")
                return true
            }
            return false
        }

        if (checkTextExceed(mCvFront)) {
            return false
        }
        if (checkTextExceed(mCvBack)) {
            return false
        }

        return true
    }

    /**
     * andGo true resets the form for another card after saving; false finishes the screen.
     */
    private fun editOrAdd(andGo: Boolean) {

        if (!checkFill()) {
            return
        }

        // Returns an upload resource only for an image without a fileKey, using its local fileUrl
        // as the path; no image, or an already uploaded one, gives null.
        fun generateResource(cardResource: FlashCardAddLayout): M_Resource? {
            val imgDto = cardResource.getImgDto()

            return if (imgDto != null && TextUtils.isEmpty(imgDto.fileKey)) {
                M_Resource().apply {
                    path = imgDto.fileUrl
                }
            } else {
                null
            }
        }


        //判断是否有新增图片，如果无，则直接调用接口。如果有，先上传图片，再调用接口
        var firstList = generateResource(mCvFront)
        var secondList = generateResource(mCvBack)
        if (firstList == null && secondList == null) {
            displayLoadingDlg()
            // Sends the card id, selected book and lesson ids, both sides' text and image DTOs,
            // the source label and the subject id.
            MagicApi.ready.addWQ(mCardDto.cardId, mCvBook.getSelectId(), mCvLesson.getSelectId(),
                    mCvFront.getContent(), mCvFront.getImgDto(), generateSource(), mSubjectId,
                    mCvBack.getContent(), mCvBack.getImgDto())
                    .requestV2(this, object : ReqCallBackV2<RE_Result?> {
                        override fun onReqSuccess(result: RE_Result?) {
                            dismissLoadingDlg()

                            ToastUtil.xToast("保存成功")

                            if (andGo) {
                                // Replacing the baseline before bindDatas clears the form and
                                // keeps isEditHappen false for the fresh card.
                                mCardDto = M_Card()
                                bindDatas()
                            } else {
                                finish()
                            }
                        }

                        override fun onReqFailed(errorCode: String?, errorMessage: String?) {
                            dismissLoadingDlg()

                            ToastUtil.toastOnError(errorCode, errorMessage)
                        }

                    })
        } else {
            // Upload detour: andGo travels as a string extra and the save resumes in the
            // REQUEST_CODE_UPLOAD branch of onActivityResult.
            SimpleUploadActivity.from(this)
                    .firstList(firstList)
                    .secondList(secondList)
                    .extra(andGo.toString())
                    .requestCode(REQUEST_CODE_UPLOAD)
                    .go()
        }


    }

    /**
     * Does nothing when no book is selected; on success it replaces the lesson list, and on
     * failure it only toasts and leaves the previous list in place.
     */
    private fun fetchLesson() {
        val selectId = mCvBook.getSelectId()
        if (selectId != null) {
            MediaApi.ready.getUnits(selectId)
                    .requestV2(this, object : ReqCallBackV2<RE_GetUnits?> {
                        override fun onReqSuccess(resBean: RE_GetUnits?) {
                            mLessonAdapter.clearAndAddAll(processLessons((resBean!!.book.units)))
                            mLessonPop.refreshSize()
                        }

                        override fun onReqFailed(errorCode: String?, errorMessage: String?) {
                            ToastUtil.toastOnError(errorCode, errorMessage)
                        }
                    })
        }
    }

    /**
     * Compares text, book id and lesson id through CommonUtil.equalsIgnoreEmpty, then both images
     * through isImageEqual, and returns true at the first difference.
     */
    fun isEditHappen(): Boolean {
        if (!CommonUtil.equalsIgnoreEmpty(mCardDto.recto, mCvFront.getContent())) {
            return true
        }

        if (!CommonUtil.equalsIgnoreEmpty(mCardDto.verso, mCvBack.getContent())) {
            return true
        }

        if (!CommonUtil.equalsIgnoreEmpty(mCardDto.bookId, mCvBook.getSelectId())) {
            return true
        }

        if (!CommonUtil.equalsIgnoreEmpty(mCardDto.unitId, mCvLesson.getSelectId())) {
            return true
        }

        if (!mCvFront.isImageEqual(mCardDto.rectoImage)) {
            return true
        }

        if (!mCvBack.isImageEqual(mCardDto.versoImage)) {
            return true
        }

        return false
    }

    fun processSelectImage(data: Intent?) {
        val resources = ResourceSelectUtils.processResourceSelect(data)
        if (CommonUtil.isEmpty(resources)) {
            return
        }

        // Only the first selected resource is used; the !! throws if that entry is null.
        val o = resources[0]!!
        val path = o.path

        // Names the crop output after elapsedRealtime in milliseconds, for example
        // "123456789.jpg".
        mLastCropImageUrl = XLFileManager.getPhotoFile(XLDataType.Public,
                SystemClock.elapsedRealtime().toString() + ".jpg")

        val cropImageWithSystem = IntentUtil.cropImageWithSystem(path, mLastCropImageUrl)
        // Prefers the system cropper when some activity can handle the intent; otherwise the
        // in-app cropper is used with ratio 1.7f.
        if (DoAction.checkIntentAvailable(this, cropImageWithSystem)) {
            startActivityForResult(cropImageWithSystem, REQUEST_CODE_CROP_IMG_SYSTEM)
        } else {
            CropImageActivity.show(this, path, 1.7f, REQUEST_CODE_CROP_IMG)
        }
    }

    /**
     * Empty paths are ignored; the new CardImage carries only a fileUrl and no fileKey, so the
     * next save uploads it first.
     */
    private fun processCropResult(cropedImage: String?) {
        if (TextUtils.isEmpty(cropedImage)) {
            return
        }

        val cardImage = M_Card.CardImage().apply {
            fileUrl = cropedImage
        }

        if (mCurEditFrom == FROM_FRONT_IMG) {
            mCvFront.bindImg(cardImage)
        } else {
            mCvBack.bindImg(cardImage)
        }
    }


    companion object {

        val PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID"
        val PARAM_CARD = "PARAM_CARD"

        /**
         * A null cardDto opens the screen in add mode; getFragmentFirst supplies the context used
         * to build the intent.
         */
        @JvmStatic
        fun start(activity: Activity?, fragment: Fragment?, subjectId: String, cardDto: M_Card?, requestCode: Int) {

            Intent(getFragmentFirst(activity, fragment), FlashCardAddActivity::class.java)
                    .putExtra(PARAM_SUBJECT_ID, subjectId)
                    .putExtra(PARAM_CARD, cardDto)
                    .let {
                        startActivityForResult(activity, fragment, it, requestCode)
                    }
        }

    }

}
