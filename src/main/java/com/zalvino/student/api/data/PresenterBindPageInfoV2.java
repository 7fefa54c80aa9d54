/*
 * Drives paged list loading for any item type. The caller sets a listener first, then calls
 * loadData(true) to restart at page 1 or loadData(false) for the next page. The listener's onLoad
 * runs the request and answers through a private subscriber, which records the page count,
 * advances the index and forwards the items. Both sides share pageIndex, totalPage and isRefresh.
 */
package com.zalvino.student.api.data;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.api.impl.OnResultState;
import com.zalvino.student.new_ui.bean.PageInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * description ： 通用分页presenter类
 */

public class PresenterBindPageInfoV2<T> {
    private int PAGE_SIZE = 10;

    private int pageIndex = 1;

    /**
     * Stays zero until the first success, so calling loadData(false) before any refresh ends at
     * once with onCompleted(false).
     */
    private int totalPage;

    private boolean isRefresh;

    private OnPresenterLoadListener<T> onPresenterLoadListener;

    public PresenterBindPageInfoV2() {

    }

    /**
     * <功能描述> 构造函数
     *
     * @param pageSize 分页大小
     */
    public PresenterBindPageInfoV2(int pageSize) {
        PAGE_SIZE = pageSize;
    }

    public void setLoadDataListener(OnPresenterLoadListener<T> onPresenterLoadListener) {
        this.onPresenterLoadListener = onPresenterLoadListener;
    }


    /**
     * Example with 3 pages: a refresh loads page 1 and leaves pageIndex at 2, and two more calls
     * load pages 2 and 3. pageIndex then reaches 4, which exceeds 3, so the next call stops here.
     * If no listener was set, this throws NullPointerException.
     */
    public void loadData(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            pageIndex = 1;
        } else if (pageIndex > totalPage) {
            onPresenterLoadListener.onCompleted(false);
            return;
        }
        onPresenterLoadListener.onLoad(new PresenterSubscriber(), pageIndex, PAGE_SIZE);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public interface OnPresenterLoadListener<T> {

        void onLoad(OnResultState<PageInfoResult<T>> subscriber, int index, int pageSize);

        void onCompleted(boolean isRefresh);

        void onError(boolean isRefresh, Throwable t);

        void onSuccess(List<T> list, boolean isRefresh);

        void onNoneMoreData();
    }

    private class PresenterSubscriber implements OnResultState<PageInfoResult<T>> {

        @Override
        public void onCompleted() {
            onPresenterLoadListener.onCompleted(isRefresh);
            // This fires after the last page has been read, because onSuccess has already moved
            // pageIndex past totalPage.
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        public void onError(@NotNull ApiException e) {
            onPresenterLoadListener.onError(isRefresh, e);
        }

        @Override
        public void onSuccess(PageInfoResult<T> tPageInfoResult) {
            // A null result sets totalPage to 0 without advancing pageIndex, so every later
            // loadData(false) call stops at once.
            if (tPageInfoResult == null) {
                totalPage = 0;
                onPresenterLoadListener.onSuccess(null, isRefresh);
                return;
            }
            totalPage = tPageInfoResult.getPages();
            pageIndex++;
            List<T> tList = new ArrayList<T>();
            if (tPageInfoResult.getList() != null) {
                tList = tPageInfoResult.getList();
            }

            onPresenterLoadListener.onSuccess(tList, isRefresh);
        }
    }
}
