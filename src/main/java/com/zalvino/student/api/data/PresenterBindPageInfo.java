/*
 * Drives paged loading for a presenter. loadData picks the page index and hands a new
 * PresenterSubscriber to the listener's onLoad. That subscriber records the total page count from
 * each PageInfo and advances the index. A refresh restarts at page 1, and a load-more past the
 * last page reports onCompleted(false) without calling onLoad. A listener must be set before
 * loadData, because every path calls it.
 */
package com.zalvino.student.api.data;

import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * <pre>
 *     desc   : 绑定分页信息到Presenter
 * </pre>
 */
public class PresenterBindPageInfo<T> {

    public interface OnPresenterLoadListener<T> {
        /**
         * 该方法一定会成功调用
         */
        void onSuccess(List<T> dataList, boolean isRefresh);

        void onNoneMoreData();

        void onError(boolean isRefresh, ApiException error);

        void onCompleted(boolean isRefresh);

        void onLoad(Subscriber<PageInfo<T>> subscriber, int pageIndex, int pageSize);
    }

    private OnPresenterLoadListener<T> onPresenterLoadListener;

    /**
     * Passed as pageSize on every onLoad call; it can only be set through the constructor.
     */
    private int PAGE_SIZE = 10;
    private int pageIndex = 1;
    private int totalPage;

    private boolean isRefresh;

    public void setLoadDataListener(OnPresenterLoadListener<T> onPresenterLoadListener) {
        this.onPresenterLoadListener = onPresenterLoadListener;
    }

    public PresenterBindPageInfo() {
    }

    public PresenterBindPageInfo(int pageSize) {
        this.PAGE_SIZE = pageSize;
    }

    private class PresenterSubscriber extends ErrorSubscriber<PageInfo<T>> {
        @Override
        public void onCompleted() {
            onPresenterLoadListener.onCompleted(isRefresh);
            // Checked after onNext has advanced pageIndex. With totalPages 3, loading page 3 moves
            // pageIndex to 4, and 4 > 3 reports no more data.
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        protected void onError(ApiException error) {
            onPresenterLoadListener.onError(isRefresh, error);
        }

        @Override
        public void onNext(PageInfo<T> pageInfo) {
            // A null page still produces onSuccess(null) and sets totalPage to 0. The following
            // onCompleted then reports no more data, since pageIndex is never below 1.
            if (pageInfo == null) {
//                must give callback
                totalPage = 0;
                onPresenterLoadListener.onSuccess(null, isRefresh);
                return;
            }

            totalPage = pageInfo.totalPages;
            pageIndex++;
            List<T> list = new ArrayList<>();
            // A null dataList becomes an empty list, so onSuccess gets a non-null list unless the
            // whole page was null.
            if(pageInfo.dataList!=null){
                list = pageInfo.dataList;
            }
            onPresenterLoadListener.onSuccess(list, isRefresh);

        }
    }

    /**
     * totalPage starts at 0, so a load-more before any successful load stops at once: 1 > 0.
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

}
