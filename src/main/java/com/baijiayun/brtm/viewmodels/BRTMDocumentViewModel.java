/*
 * Keeps a flat, page-by-page list of the room's documents and whiteboard pages in step with
 * room-server events, and exposes that list and the current page to the UI. In subscribe(), server
 * events are observed on the Android main thread. Each handler edits mDocList and docAllModel and
 * fires a KVO subject, and the document listener is called after that. Each entry carries a
 * document-local index and a flat position in page. Whiteboard pages (docId "0") are expected at
 * the head of the list, and getPageIndex and getWhiteboardCount rely on that. Requests for
 * whiteboard pages, document deletes, uploads and registration of converted files go to the room
 * or web server, with a cool-down on page add and delete.
 */
package com.baijiayun.brtm.viewmodels;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import com.baijiayun.brtm.context.BRTMConstants;
import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.context.IBRTMSDKContext;
import com.baijiayun.brtm.listener.IBRTMResponseCallback;
import com.baijiayun.brtm.models.BRTMUploadDocModel;
import com.baijiayun.brtm.models.doc.BRTMDocExtraModel;
import com.baijiayun.brtm.models.doc.BRTMDocModel;
import com.baijiayun.brtm.models.doc.BRTMDocTranslateProgressModel;
import com.baijiayun.brtm.models.doc.BRTMDocumentImageModel;
import com.baijiayun.brtm.models.doc.BRTMDocumentModel;
import com.baijiayun.brtm.models.doc.BRTMDocumentModel.BRTMDocPageInfoModel;
import com.baijiayun.brtm.models.doc.BRTMResRoomDocUpdateModel;
import com.baijiayun.brtm.models.doc.BRTMResRoomPageChangeModel;
import com.baijiayun.brtm.models.doc.LPRTMAbilitiesChangeModel;
import com.baijiayun.brtm.models.response.BRTMRemarkInfoModel;
import com.baijiayun.brtm.models.response.BRTMResRoomDocAddModel;
import com.baijiayun.brtm.models.response.BRTMResRoomDocAllModel;
import com.baijiayun.brtm.models.response.BRTMResRoomDocDelModel;
import com.baijiayun.brtm.models.response.BRTMResRoomWhiteboardModel;
import com.baijiayun.brtm.models.response.BRTMShortResult;
import com.baijiayun.brtm.util.BRTMJsonUtils;
import com.baijiayun.brtm.util.BRTMKVOSubject;
import com.baijiayun.brtm.util.BRTMUtils;
import com.baijiayun.brtm.viewmodels.interfaces.IBRTMDocumentManager;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.net.cache.ApiException;
import app.net.cache.ProgressListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BRTMDocumentViewModel extends BRTMBaseViewModel implements IBRTMDocumentManager {

  /**
   * Minimum gap in milliseconds between two page adds, and separately between two page deletes,
   * measured against System.currentTimeMillis().
   */
  private static final int WHITEBOARD_OPERATE_COOL_DOWN_DURATION = 500;
  /**
   * Limit on leading whiteboard entries checked by addPageToDocument; a request is refused once
   * the count reaches 10.
   */
  private static final int MAX_WHITEBOARD_COUNT = 10;
  /**
   * One entry per page across all documents, in display order. Copy-on-write lets the handlers
   * remove entries while iterating, and readers iterate over a consistent snapshot.
   */
  private final List<BRTMDocModel> mDocList = new CopyOnWriteArrayList<>();
  /**
   * Server snapshot of all documents and of the current doc, page and step. It is replaced on each
   * doc-all event and patched by the add, delete and page-change handlers.
   */
  private BRTMResRoomDocAllModel docAllModel = new BRTMResRoomDocAllModel();

  /**
   * Last page this view model reported. Its page field holds the flat position produced by
   * getPageIndex, not the server's raw page.
   */
  private BRTMResRoomPageChangeModel currentPageModel;

  private BRTMKVOSubject<BRTMResRoomPageChangeModel> kvoOfPageChange = new BRTMKVOSubject<>();
  private BRTMKVOSubject<String> kvoOfDocListChange = new BRTMKVOSubject<>();
  private BRTMKVOSubject<BRTMResRoomPageChangeModel> kvoOfPageDelete = new BRTMKVOSubject<>();
  /**
   * Applied to whiteboard entries only when they are built, so setting it later leaves entries
   * already in the list unchanged.
   */
  private String whiteboardBackgroundUrl;
  private float whiteboardAspectRation = 0f;
  private ScaleType whiteboardScaleType = ScaleType.FIT_CENTER;
  /**
   * Add and delete keep separate timestamps, so one operation's cool-down does not block the
   * other.
   */
  private long lastDeletePageTimestamp;
  private long lastAddPageTimestamp;

  public BRTMDocumentViewModel(IBRTMSDKContext LPSDKContext) {
    super(LPSDKContext);
    subscribe();
  }

  /**
   * Maps a page reference to a flat position in mDocList. For whiteboards it counts leading
   * whiteboard entries up to the one with the same pageId; pageIds [0, 5, 7] with pageId 5 give 1,
   * and with no match it returns the length of that run. For other documents it returns page
   * unchanged. With an empty docId it returns the position of the first entry whose docId and
   * index match, or the list size.
   */
  private int getPageIndex(BRTMResRoomPageChangeModel pageModel) {
    int pageIndex = 0;
    if (!TextUtils.isEmpty(pageModel.docId)) {
      if(pageModel.docId.equals("0")) {
        for (BRTMDocModel docModel : mDocList) {
          if (docModel.docId.equals(pageModel.docId) && docModel.pageId != pageModel.pageId) {
            pageIndex++;
          } else {
            break;
          }
        }

      }else{
        pageIndex = pageModel.page;
      }
    } else {
      for (BRTMDocModel docModel : mDocList) {
        if (!docModel.docId.equals(pageModel.docId) || docModel.index != pageModel.page) {
          pageIndex++;
        } else {
          break;
        }
      }
    }
    return pageIndex;
  }

  /**
   * Counts only the unbroken run of docId "0" entries at the head of the list; a whiteboard entry
   * placed after any other document is not counted.
   */
  private int getWhiteboardCount() {
    int count = 0;
    for (BRTMDocModel model : mDocList) {
      if (!model.docId.equals("0")) {
        break;
      }
      count++;
    }
    return count;
  }

  /**
   * Appends a newly added document at the end of the flat list, then reports the change and
   * records it in docAllModel. Paged documents get one entry per page; anything else gets a single
   * entry. A document without page info is ignored entirely, including in docAllModel.
   */
  private void handleDocAdd(BRTMResRoomDocAddModel docAddModel) {
    BRTMDocumentModel documentModel = docAddModel.doc;
    if (documentModel.pageInfoModel == null) {
      return;
    }
    if (documentModel.pageInfoModel.isDoc) {
      for (int i = 0; i < docAddModel.doc.pageInfoModel.totalPages; i++) {
        BRTMDocModel docModel = BRTMDocModel.transfer(docAddModel.doc, i);
        // The flat position is taken from the size before adding, so the new entries are numbered
        // consecutively after the existing ones.
        docModel.page = mDocList.size();
        docModel.index = i;
        mDocList.add(docModel);
      }
    } else {
      BRTMDocModel docModel = BRTMDocModel.transfer(documentModel);
      // A whiteboard added this way takes its first page id; other single-page entries keep the
      // pageId set by transfer.
      if ("0".equals(docModel.docId)) {
        docModel.pageId = docAddModel.doc.pageInfoModel.pageIds[0];
      }
      docModel.page = mDocList.size();
      docModel.index = 0;
      docModel.totalPage = 1;
      mDocList.add(docModel);
    }

    kvoOfDocListChange.setParameter(docAddModel.doc.id);

    // docAllModel mirrors the server list, so handleDocDelete can later remove this document by
    // id.
    docAllModel.docList.add(docAddModel.doc);
  }

  /**
   * Rebuilds mDocList from a full server snapshot, then emits a list change and the snapshot's
   * current page. The parameter shadows the field; subscribe assigns the field first, so both
   * refer to the same object.
   */
  private void handleDocAllRes(BRTMResRoomDocAllModel docAllModel) {
    if (docAllModel == null || docAllModel.docList == null) {
      return;
    }

    mDocList.clear();

    for (BRTMDocumentModel docModel : docAllModel.docList) {
      // Paged documents expand to one entry per page, numbered by flat position.
      if (docModel.pageInfoModel.isDoc) {
        for (int i = 0; i < docModel.pageInfoModel.totalPages; i++) {
          BRTMDocModel model = BRTMDocModel.transfer(docModel, i);
          model.page = mDocList.size();
          mDocList.add(model);
        }
      } else {
        // Whiteboard: one entry per page id, in pageIds order. With no page ids, a single page
        // with pageId 0 is created so that a whiteboard page still exists.
        if ("0".equals(docModel.id)) {
          if (docModel.pageInfoModel.pageIds == null || docModel.pageInfoModel.pageIds.length <= 0) {
            BRTMDocModel model = BRTMDocModel.transfer(docModel);
            model.index = 0;
            model.pageId = 0;
            model.page = mDocList.size();
            if (!TextUtils.isEmpty(whiteboardBackgroundUrl)) model.url = whiteboardBackgroundUrl;
            mDocList.add(model);
          } else {
            for (int i = 0; i < docModel.pageInfoModel.pageIds.length; i++) {
              BRTMDocModel model = BRTMDocModel.transfer(docModel);
              model.index = i;
              model.pageId = docModel.pageInfoModel.pageIds[i];
              model.page = mDocList.size();
              if (!TextUtils.isEmpty(whiteboardBackgroundUrl)) model.url = whiteboardBackgroundUrl;
              mDocList.add(model);
            }
          }
        } else {
          // Any other single-page file becomes one entry with pageId -1.
          BRTMDocModel model = BRTMDocModel.transfer(docModel);
          model.pageId = -1;
          model.index = 0;
          model.page = mDocList.size();
          mDocList.add(model);
        }
      }
    }

    kvoOfDocListChange.setParameter(docAllModel.docId);

    // Reported after the rebuild, because notifyPageChanged resolves the position with
    // getPageIndex over the new list.
    notifyPageChanged(docAllModel.docId, docAllModel.page, docAllModel.pageId);
  }

  /**
   * Removes every page entry of a deleted document and moves to the first remaining entry if the
   * current page belonged to it. It then renumbers positions and drops the document from
   * docAllModel.
   */
  private void handleDocDelete(BRTMResRoomDocDelModel docDelModel) {
    // Reads currentPageModel, which must already have been set by a page change, an initial-page
    // call or notifyPageChanged.
    boolean needNotifyPageChange = BRTMUtils.equals(currentPageModel.docId, docDelModel.docId);

    // Removing inside the loop works because the copy-on-write iterator reads a snapshot. Every
    // page entry of the document is removed.
    for (BRTMDocModel docModel : mDocList) {
      if (BRTMUtils.equals(docModel.docId, docDelModel.docId)) {
        mDocList.remove(docModel);
      }
    }

    if (needNotifyPageChange) {
      if (mDocList.size() > 0) {
        // Falls back to the first entry, at position 0; if the list is now empty, nothing is
        // reported.
        notifyPageChanged(mDocList.get(0).docId, 0, mDocList.get(0).pageId);
      }
    }

    // Closes the gaps left by removal so that page equals position again. For example, deleting a
    // two-page document at 1-2 from four entries moves the last entry from 3 to 1.
    for (int i = 0; i < mDocList.size(); i++) {
      mDocList.get(i).page = i;
    }

    kvoOfDocListChange.setParameter(docDelModel.docId);

    // Only the first document with that id is removed, and the break ends the for-each right after
    // the removal.
    for (BRTMDocumentModel documentModel : docAllModel.docList) {
      if (BRTMUtils.equals(documentModel.id, docDelModel.docId)) {
        docAllModel.docList.remove(documentModel);
        break;
      }
    }
  }

  /**
   * Copies the new page, step and scrollTop into the extra model of the first entry for that
   * document only. Nothing is reported, and entries without an extra model are left as they are.
   */
  private void handleDocUpdate(BRTMResRoomDocUpdateModel docUpdateModel) {
    for (int i = 0; i < mDocList.size(); i++) {
      BRTMDocModel docModel = mDocList.get(i);

      if (docUpdateModel.docId.equals(docModel.docId)) {
        if (docModel.docExtraModel != null && docUpdateModel.docUpdateExtraModel != null) {
          docModel.docExtraModel.page = docUpdateModel.docUpdateExtraModel.page;
          docModel.docExtraModel.step = docUpdateModel.docUpdateExtraModel.step;
          docModel.docExtraModel.scrollTop = docUpdateModel.docUpdateExtraModel.scrollTop;
        }
        break;
      }
    }
  }

  /**
   * Records a server page turn in docAllModel and currentPageModel, then emits it with page
   * converted to a flat position.
   */
  private void handlePageChange(final BRTMResRoomPageChangeModel pageChangeModel) {
    // 更新docAllModel的page, pageId, docId
    docAllModel.page = pageChangeModel.page;
    docAllModel.docId = pageChangeModel.docId;
    // Only whiteboard turns update pageId; for other documents, docAllModel keeps its previous
    // pageId.
    if (docAllModel.docId.equals("0")) {
      docAllModel.pageId = pageChangeModel.pageId;
    }
    docAllModel.step = pageChangeModel.step;

    // Stored before the conversion below. It is the same object, so currentPageModel ends up with
    // the flat position while docAllModel keeps the raw page.
    this.currentPageModel = pageChangeModel;

    pageChangeModel.page = getPageIndex(pageChangeModel);
    kvoOfPageChange.setParameter(pageChangeModel);
  }

  /**
   * Inserts a new whiteboard page right after the last leading whiteboard entry, using the head
   * entry as a template. Events for other documents, negative page ids or an empty list are
   * ignored.
   */
  private void handleWhiteboardAdd(BRTMResRoomWhiteboardModel whiteboardModel) {
    if (!"0".equals(whiteboardModel.docId) || whiteboardModel.pageId < 0 || BRTMUtils.isEmptyList(mDocList))
      return;

    // index ends at the last position of the leading whiteboard run. For example, [wb, wb, doc]
    // gives 1, and the new page goes to position 2 with index 2; if the first entry is not a
    // whiteboard, index stays 0.
    int index = 0;
    for (int i = 0; i < mDocList.size(); i++) {
      BRTMDocModel docModel = mDocList.get(i);
      if ("0".equals(docModel.docId)){
        index = i;
      }else{
        break;
      }
    }

    BRTMDocModel docModel = mDocList.get(0);
    // Built from a copy of the head entry, then given the new docId, pageId, index and background
    // url.
    BRTMDocModel model = BRTMDocModel.copy(docModel);
    model.index = index + 1;
    model.docId = whiteboardModel.docId;
    model.pageId = whiteboardModel.pageId;
    if (!TextUtils.isEmpty(whiteboardBackgroundUrl)) model.url = whiteboardBackgroundUrl;

    mDocList.add(index + 1, model);

    // Every entry after the insertion point shifts by one, so all flat positions are rewritten.
    for (int i = 0; i < mDocList.size(); i++) {
      mDocList.get(i).page = i;
    }

    kvoOfDocListChange.setParameter(whiteboardModel.docId);
  }

  /**
   * Removes the whiteboard page with the given pageId and renumbers positions and per-document
   * indexes. It emits a page-delete event when the current whiteboard page was at or after the
   * removed one.
   */
  private void handleWhiteboardDelete(BRTMResRoomWhiteboardModel whiteboardModel) {
    int index = 0;
    // A list of one entry or none is left untouched, so the last page cannot be deleted.
    if (mDocList.size() <= 1) return;
    // index ends at the removed entry's position, or at the list size if no entry matched.
    for (BRTMDocModel docModel : mDocList) {
      if (docModel.docId.equals(whiteboardModel.docId) && docModel.pageId == whiteboardModel.pageId) {
        mDocList.remove(docModel);
        break;
      }
      index++;
    }

    // get(0) is valid because at least two entries existed and at most one was removed. Indexes
    // restart at 0 whenever docId differs from the previous entry, so [wb, wb, docA, docA] get 0,
    // 1, 0, 1.
    String preDocId = mDocList.get(0).docId;
    int position = 0;
    for (int i = 0; i < mDocList.size(); i++) {
      BRTMDocModel docModel = mDocList.get(i);
      docModel.page = i;
      if (!preDocId.equals(docModel.docId)) {
        position = 0;
        preDocId = docModel.docId;
      }
      docModel.index = position;

      position++;
    }

    kvoOfDocListChange.setParameter(whiteboardModel.docId);

    // currentPageModel.page is a flat position, so it is compared with the removed position.
    // Current 2 with removed 2 gives new page 1; removing position 0 keeps page 0, which now holds
    // the next entry.
    if (BRTMUtils.equals(currentPageModel.docId, "0") && currentPageModel.page >= index) {
      BRTMResRoomPageChangeModel pageChangeModel = new BRTMResRoomPageChangeModel();
      pageChangeModel.docId = currentPageModel.docId;
      if (index > 0) {
        pageChangeModel.page = index - 1;
      } else {
        pageChangeModel.page = 0;
      }
      // pageId is read after renumbering, so it belongs to the entry now at that position.
      pageChangeModel.pageId = mDocList.get(pageChangeModel.page).pageId;
      pageChangeModel.userId = whiteboardModel.userId;
      kvoOfPageDelete.setParameter(pageChangeModel);
    }
  }

  /**
   * Updates currentPageModel in place and emits it only when docId, page or pageId differs from
   * the stored values; the same object is emitted each time.
   */
  private void notifyPageChanged(String docId, int docIndex, int pageId) {
    // Created lazily when a doc-all snapshot arrives before any page change or initial-page call.
    if (currentPageModel == null) {
      currentPageModel = new BRTMResRoomPageChangeModel();
    }
    if (!BRTMUtils.equals(currentPageModel.docId, docId) || currentPageModel.page != docIndex || currentPageModel.pageId != pageId) {
      currentPageModel.docId = docId;
      currentPageModel.pageId = pageId;
      currentPageModel.page = docIndex;
      // docIndex is stored first because getPageIndex returns it unchanged for ordinary documents
      // and scans by pageId for whiteboards.
      currentPageModel.page = getPageIndex(currentPageModel);
      kvoOfPageChange.setParameter(currentPageModel);
    }
  }

  /**
   * Wires each room-server stream to its handler on the main thread. Each handler runs before the
   * document listener is called, so listeners see the updated list. The subscriptions are held in
   * compositeDisposable.
   */
  private void subscribe() {
    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfWhiteboardAdd()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(whiteboardModel -> {
          //白板资源添加
          handleWhiteboardAdd(whiteboardModel);
          if (getLPSDKContext().getDocumentListener() != null)
            getLPSDKContext().getDocumentListener().onWhiteboardPageAdded();
        }));

    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfWhiteboardDel()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(whiteboardModel -> {
          //白板资源删除
          handleWhiteboardDelete(whiteboardModel);
          if (getLPSDKContext().getDocumentListener() != null)
            getLPSDKContext().getDocumentListener().onWhiteboardPageDeleted();
        }));

    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfDocAll()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resRoomDocAllModel -> {
          // Assigned before handling, so later add and delete events edit the same docList that
          // the snapshot delivered.
          docAllModel = resRoomDocAllModel;
          handleDocAllRes(resRoomDocAllModel);

          if (getLPSDKContext().getDocumentListener() != null)
            getLPSDKContext().getDocumentListener().onAllDocumentsReceived(resRoomDocAllModel);
        }));

    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfDocAdd()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(docAddModel -> {
          //PPT资源添加
          handleDocAdd(docAddModel);
          if (getLPSDKContext().getDocumentListener() != null)
            getLPSDKContext().getDocumentListener().onDocumentAdded(docAddModel);
        }));

    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfDocDel()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(docDeleteModel -> {
          //PPT资源删除
          handleDocDelete(docDeleteModel);
          if (getLPSDKContext().getDocumentListener() != null)
            getLPSDKContext().getDocumentListener().onDocumentDeleted(docDeleteModel);
        }));

    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfDocUpdate()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(docUpdataModel -> {
          //文件列表更新
          handleDocUpdate(docUpdataModel);
          if (getLPSDKContext().getDocumentListener() != null)
            getLPSDKContext().getDocumentListener().onDocumentUpdated(docUpdataModel);
        }));

    // Page turns reach only subscribers of getObservableOfPageChange; the document listener is not
    // called.
    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfPageChange()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(pageChangeModel -> {
          //文件翻页
          handlePageChange(pageChangeModel);
        }));

    compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfRTMAbilitiesChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(model -> {
              // Bit 0 of rtmAbilities switches the document service, so 0x3 enables it and 0x2
              // disables it.
              boolean needEnabled = (model.rtmAbilities & 0x1) == 0x1;
              getLPSDKContext().getRoomServer().setDocumentEnable(needEnabled);
              if (getLPSDKContext().getDocumentListener() != null)
                getLPSDKContext().getDocumentListener().onDocumentServiceEnable(needEnabled, model.getSignalSender().number);
            }));
  }


  /**
   * Asks the room server for a new whiteboard page. Returns null once sent, 3003 within 500 ms of
   * the last add, or 3001 when 10 leading whiteboard pages exist. The timestamp is set before the
   * count check, so a refused call still starts the cool-down. The list is changed only when a
   * whiteboard-add event is handled.
   */
  public BRTMError addPageToDocument(String docId) {
    if (System.currentTimeMillis() - lastAddPageTimestamp < WHITEBOARD_OPERATE_COOL_DOWN_DURATION) {
      return BRTMError.getNewError(3003, "调用过于频繁");
    }
    lastAddPageTimestamp = System.currentTimeMillis();
    if (getWhiteboardCount() >= MAX_WHITEBOARD_COUNT) {
      return BRTMError.getNewError(3001, "超过最大白板数");
    }
    getLPSDKContext().getRoomServer().requestAddWhiteboard();
    return null;
  }

  /**
   * Requests deletion of a whiteboard page by pageId. Calls within 500 ms of the previous delete
   * are dropped without any error.
   */
  public void deletePageFromDocument(String docId, int pageId) {
    if (System.currentTimeMillis() - lastDeletePageTimestamp < WHITEBOARD_OPERATE_COOL_DOWN_DURATION) {
      return;
    }
    lastDeletePageTimestamp = System.currentTimeMillis();
    getLPSDKContext().getRoomServer().requestDeleteWhiteboard(pageId);
  }

  public BRTMResRoomDocAllModel getDocAllRes() {
    return docAllModel;
  }

  @Override
  public List<BRTMDocModel> getDocumentList(String forDocId) {
    // With no filter, the internal list itself is returned, so callers see later changes. With a
    // docId, a new list of that document's entries is built in flat order.
    if (TextUtils.isEmpty(forDocId)) return mDocList;

    List<BRTMDocModel> result = new ArrayList<>();
    for (BRTMDocModel model : mDocList) {
      if (model.docId.equals(forDocId)) {
        result.add(model);
      }
    }

    return result;
  }

  /**
   * Builds the starting page from the doc-all snapshot, converts page to a flat position and makes
   * the result the current page, replacing the previous currentPageModel object.
   */
  public BRTMResRoomPageChangeModel getInitialPageModel() {
    BRTMResRoomPageChangeModel pageChangeModel = new BRTMResRoomPageChangeModel();
    pageChangeModel.docId = docAllModel.docId;
    pageChangeModel.pageId = docAllModel.pageId;
    pageChangeModel.step = docAllModel.step;
    pageChangeModel.page = docAllModel.page;
    pageChangeModel.page = getPageIndex(pageChangeModel);

    currentPageModel = pageChangeModel;

    return pageChangeModel;
  }

  /**
   * Each call creates a new observable over the KVO subject; each emission is the document id
   * carried by the triggering event.
   */
  public Observable<String> getObservableOfDocListChange() {
    return kvoOfDocListChange.newObservableOfParameterChanged().P();
  }

  public Observable<String> getObservableOfJSCommandNotifier() {
    return getLPSDKContext().getRoomServer().getObservableOfJSCommandNotifier();
  }

  public Observable<BRTMResRoomPageChangeModel> getObservableOfPageChange() {
    return kvoOfPageChange.newObservableOfParameterChanged().P();
  }

  public Observable<BRTMResRoomPageChangeModel> getObservableOfPageDelete() {
    return kvoOfPageDelete.newObservableOfParameterChanged().P();
  }

  public float getWhiteboardAspectRation() {
    return whiteboardAspectRation;
  }

  public ScaleType getWhiteboardScaleType() {
    return whiteboardScaleType;
  }

  @Override
  public void requestDocumentDelete(String docId) {
    getLPSDKContext().getRoomServer().requestDocDelete(docId);
  }

  @Override
  public void requestDocumentRemark(String docId, final IBRTMResponseCallback<BRTMRemarkInfoModel> callback) {
    // Fetches a document's remarks for this room with the room token; any error reaches the
    // callback as code -1.
    compositeDisposable.add(getLPSDKContext().getBrtmWebServer().requestDocumentRemark(docId, getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getRoomToken())
        .subscribe(callback::onResponse, throwable -> callback.onFailure(BRTMError.getNewError(-1, throwable))));
  }

  @Override
  public void requestDocumentTransferProgress(String docId, final IBRTMResponseCallback<BRTMDocTranslateProgressModel> callback) {
    // The progress payload is keyed by docId, and a JSON null payload becomes a model with
    // progress -1 for that docId. Unlike requestTransferredDocument, no observeOn is applied, so
    // the callback runs on the thread the request emits on.
    compositeDisposable.add(getLPSDKContext().getBrtmWebServer().requestTransferProgress(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getRoomToken(), docId)
        .subscribe(result -> {
          BRTMDocTranslateProgressModel progressModel;
          if (result.data instanceof JsonNull) {
            progressModel = new BRTMDocTranslateProgressModel();
            progressModel.progress = -1;
            progressModel.fid = docId;
          } else {
            JsonObject jsonObject = ((JsonObject) result.data).getAsJsonObject();

            progressModel = BRTMJsonUtils.parseJsonObject(jsonObject.get(docId).getAsJsonObject(), BRTMDocTranslateProgressModel.class);
          }

          callback.onResponse(progressModel);
        }, throwable -> callback.onFailure(BRTMError.getNewError(-1, throwable))));
  }

  @Override
  public void requestTransferredDocument(BRTMUploadDocModel docUploadModel, final IBRTMResponseCallback<BRTMDocumentModel> callback) {
    // Image files need no conversion: a single-page, non-paged document is built from the upload
    // data, sent to the room and handed to the callback at once.
    if (BRTMUtils.isImageFile(docUploadModel.fext)) {
      BRTMDocumentModel documentModel = new BRTMDocumentModel();
      documentModel.number = String.valueOf(docUploadModel.fileId);
      documentModel.ext = docUploadModel.fext;
      documentModel.name = docUploadModel.name;

      BRTMDocPageInfoModel pageInfoModel = new BRTMDocPageInfoModel();
      pageInfoModel.width = docUploadModel.width;
      pageInfoModel.height = docUploadModel.height;
      pageInfoModel.totalPages = 1;
      pageInfoModel.urlPrefix = pageInfoModel.url = docUploadModel.url;
      pageInfoModel.isDoc = false;
      documentModel.pageInfoModel = pageInfoModel;

      getLPSDKContext().getRoomServer().requestDocAdd(documentModel);
      callback.onResponse(documentModel);
    } else {
      // For other files, the converted-file info is read from the first element of the array keyed
      // by the file id. It is built into a document starting at page 0, step 0, sent to the room
      // and then returned. If parsing yields null, neither step runs and the callback is not
      // called.
      compositeDisposable.add(getLPSDKContext().getBrtmWebServer().requestDocumentImages(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getRoomToken(), String.valueOf(docUploadModel.fileId))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {

            JsonObject jsonObject = ((JsonObject) result.data).getAsJsonObject().get(String.valueOf(docUploadModel.fileId)).getAsJsonArray().get(0).getAsJsonObject();
            BRTMDocumentImageModel documentImageModel = BRTMJsonUtils.parseJsonObject(jsonObject, BRTMDocumentImageModel.class);

            if (documentImageModel != null) {
              BRTMDocumentModel documentModel = new BRTMDocumentModel();
              documentModel.number = String.valueOf(docUploadModel.fileId);
              documentModel.ext = docUploadModel.fext;
              documentModel.name = docUploadModel.name;

              BRTMDocExtraModel docExtraModel = new BRTMDocExtraModel();
              docExtraModel.page = 0;
              docExtraModel.step = 0;
              docExtraModel.visible = 1;
              documentModel.extraModel = docExtraModel;

              BRTMDocPageInfoModel pageInfoModel = new BRTMDocPageInfoModel();
              pageInfoModel.width = documentImageModel.width;
              pageInfoModel.height = documentImageModel.height;
              pageInfoModel.totalPages = documentImageModel.totalPages;
              pageInfoModel.urlPrefix = documentImageModel.urlPrefix;
              pageInfoModel.isDoc = documentImageModel.isDoc;
              documentModel.pageInfoModel = pageInfoModel;

              documentModel.remarkInfo = documentImageModel.remarkInfo;

              // pptUrl is set only when pptHtmlUrl is non-empty; otherwise it keeps its default.
              if (!TextUtils.isEmpty(documentImageModel.pptHtmlUrl)) {
                documentModel.pptUrl = documentImageModel.pptHtmlUrl;
              }

              getLPSDKContext().getRoomServer().requestDocAdd(documentModel);
              callback.onResponse(documentModel);
            }
          }, throwable -> callback.onFailure(BRTMError.getNewError(-1, throwable))));
    }
  }


  public void sendJsCommand(String jsCommand) {
    // Parses the command string into JSON and sends it to the room server as a raw request.
    getLPSDKContext().getRoomServer().sendRequest(BRTMJsonUtils.toJsonObject(jsCommand));
  }

  @Override
  public void setLaserBitmap(Bitmap bitmap) {
    // Stored in a static field, so it applies to every view model in the process.
    BRTMConstants.LASER_BITMAP = bitmap;
  }

  @Override
  public void setWhiteboardAspectRation(float aspectRatio) {
    whiteboardAspectRation = aspectRatio;
  }

  @Override
  public void setWhiteboardBackgroundImageUrl(String whiteboardBackgroundUrl) {
    this.whiteboardBackgroundUrl = whiteboardBackgroundUrl;
  }

  @Override
  public void setWhiteboardScaleType(ScaleType scaleType) {
    whiteboardScaleType = scaleType;
  }


  /**
   * Checks that the file exists and matches the allowed formats for dynamic or static documents,
   * returning 4000, 2001 or 2002 otherwise; null means the upload has started. Progress, the
   * result and failures all arrive through listener.onResponse, with failures as an ApiException
   * with code -1.
   */
  @Override
  public BRTMError uploadDocument(String exactPath, boolean isDynamicPPT, final ProgressListener listener) {
    boolean isExist = new File(exactPath).exists();
    if (!isExist) {
      return new BRTMError(4000, "文件路径非法");
    }

    if (isDynamicPPT) {
      if (!BRTMUtils.checkAnimFilePathValid(exactPath)) {
        return new BRTMError(2001, "动效文档不支持此格式");
      }
    } else {
      if (!BRTMUtils.checkStaticFilePathValid(exactPath)) {
        return new BRTMError(2002, "静态文档不支持此格式");
      }
    }

    boolean isImage = BRTMUtils.isImageFile(exactPath);

    compositeDisposable.add(getLPSDKContext().getBrtmWebServer().requestUploadDocumentWithProgress(getLPSDKContext().getRoomToken(), exactPath, isDynamicPPT, isImage)
        .subscribe(listener::onResponse, throwable -> {
          listener.onResponse(new ApiException(-1, throwable.getMessage()));
        }));

    return null;
  }

  /**
   * Starts viewing a given document from the page and step in its first entry's extra model, or
   * page 0 step 0 without one; whiteboards also take the snapshot's pageId. The result becomes
   * currentPageModel, and null is returned if the document is not in the list.
   */
  public BRTMResRoomPageChangeModel getInitialPageModel(String docId) {
    BRTMResRoomPageChangeModel pageModel = null;

    for (BRTMDocModel document : mDocList) {
      if (document.docId.equals(docId)) {
        BRTMResRoomPageChangeModel model = new BRTMResRoomPageChangeModel();
        model.docId = docId;
        if (document.docExtraModel != null) {
          model.page = document.docExtraModel.page;
          model.step = document.docExtraModel.step;
          if ("0".equals(docId)) {
            model.pageId = docAllModel.pageId;
          }
        } else {
          model.page = 0;
          model.step = 0;
        }
        model.page = getPageIndex(model);
        currentPageModel = model;
        pageModel = model;
        break;
      }
    }

    return pageModel;
  }
}
