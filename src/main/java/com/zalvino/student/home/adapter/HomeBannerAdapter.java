/*
 * Supplies banner pages to a BannerViewPager, along with a small dot view per page for its
 * indicator. With round mode on and more than one item, getCount adds a virtual page at each end
 * that repeats the last and the first real page, so the pager can wrap around. getItem builds a
 * page from its real index: 1 and 2 are image pages, and any other index builds the study progress
 * page. That page's ViewHolder2 is registered with EventManager when it is created and
 * unregistered in destroyItem. setStudyProgress stores the subject and video counts, then posts an
 * event so that each registered ViewHolder2 redraws from those fields.
 */
package com.zalvino.student.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.lib.common.pager.BannerViewPager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UpdateHomeBanner2Event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBannerAdapter extends PagerAdapter implements BannerViewPager.TabAdapter {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Real indexes 0 to ITEM_COUNT - 1 reach getItem. Only 1 and 2 have their own layouts, so 0
     * and any index above 2 fall through to the progress page.
     */
    private int ITEM_COUNT = 3; //做无限轮播，Item个数大于1时实际Item个数为ITEM_COUNT + 2
    private boolean mIsRoundMode = true;
    /**
     * These three fields are shared by every ViewHolder2, which reads them directly as an inner
     * class.
     */
    private int mSubject;
    private int mWatchedVideoCount;
    private int mVideoCount;

    public HomeBannerAdapter(Context context) {
        mContext = context;
    }

    public void setItemCount(int itemCount) {
        ITEM_COUNT = itemCount;
    }

    @Override
    public int getCount() {
        // Worked cases: ITEM_COUNT 3 in round mode gives 5 pages, while ITEM_COUNT 1 gives 1 page
        // even with mIsRoundMode set.
        if (mIsRoundMode && isRoundModeEnable()) {
            return ITEM_COUNT + 2;
        } else {
            return ITEM_COUNT;
        }
    }

    /**
     * ITEM_COUNT大于1时支持无限轮播
     */
    public boolean isRoundModeEnable() {
        return ITEM_COUNT > 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if(object instanceof View) {
            View view = (View) object;
            Object holder = view.getTag();
            if(holder instanceof ViewHolder2) {
                EventManager.unregister((ViewHolder2) holder);
            }
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With ITEM_COUNT 3, pager positions 0 to 4 map to real indexes 2, 0, 1, 2, 0.
        if (mIsRoundMode && isRoundModeEnable()) {
            if (position == 0) {
                return getItem(container, ITEM_COUNT - 1); // 最左侧的虚拟Item显示最后一个Item
            } else if (position == getCount() - 1) {
                return getItem(container, 0); // 最右侧的虚拟Item显示第0个Item
            } else {
                return getItem(container, position - 1); //转化为0开始
            }
        } else {
            // Here position is already below getCount, so the modulo returns it unchanged.
            return getItem(container, position % getCount());
        }
    }

    /**
     * Adds the view to the container itself and returns it, and instantiateItem hands it on as the
     * page key; isViewFromObject then matches by identity.
     */
    public View getItem(@NonNull ViewGroup container, int position) {
        View rootView;
        switch (position) {
            case 1:
                rootView = View.inflate(mContext, R.layout.common__view_image_view_page, null);
                RelativeLayout parent = rootView.findViewById(R.id.parent);
                parent.setBackgroundResource(R.drawable.img_home_banner_1);
                break;
            case 2:
                rootView = View.inflate(mContext, R.layout.view_home_banner_2, null);
                RelativeLayout parent2 = rootView.findViewById(R.id.parent);
                parent2.setBackgroundResource(R.drawable.img_home_banner_clue);
                break;
            default:
                rootView = View.inflate(mContext, R.layout.view_home_banner_1, null);
                RelativeLayout parent3 = rootView.findViewById(R.id.parent);
                parent3.setBackgroundResource(R.drawable.img_home_banner_2);
                // The holder is registered and filled at once, then tagged on the root so that
                // destroyItem can find it and unregister it.
                ViewHolder2 holder = new ViewHolder2(rootView);
                EventManager.register(holder);
                holder.updateData();
                rootView.setTag(holder);
                break;
        }

        container.addView(rootView);

        // The listener is read when the page is built, so pages made before setOnItemClickListener
        // get no click handler. Clicks report the real index, not the pager position.
        if (mOnItemClickListener != null) {
            rootView.setOnClickListener(v -> mOnItemClickListener.onItemClick(position));
        }
        return rootView;
    }

    @Override
    public View getTabView(Context context, int position) {
        // One 5dp square dot per page; the selector drawable switches its look with the view's
        // state.
        ImageView pointView = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.selector_tab_point_gray_purple);
        pointView.setImageDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtil.dp2px(context, 5), AppUtil.dp2px(context, 5));
        pointView.setLayoutParams(params);
        return pointView;
    }

    public boolean isRoundMode() {
        return mIsRoundMode && isRoundModeEnable();
    }

    public void setRoundMode(boolean isRoundMode) {
        mIsRoundMode = isRoundMode;
    }

    /**
     * Pages built later read these fields in updateData, so only pages that already exist need the
     * event.
     */
    public void setStudyProgress(int subject, int watchedVideoCount, int videoCount) {
        mSubject = subject;
        mWatchedVideoCount = watchedVideoCount;
        mVideoCount = videoCount;
        updateUI();
    }

    private void updateUI() {
        EventManager.sendEvent(new UpdateHomeBanner2Event());
    }

    public class ViewHolder2 {

        private TextView tv_label_course;
        private TextView tv_study_progress;

        public ViewHolder2(View rootView) {
            tv_label_course = (TextView) rootView.findViewById(R.id.tv_label_course);
            tv_study_progress = (TextView) rootView.findViewById(R.id.tv_study_progress);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateHomeBanner2Event(UpdateHomeBanner2Event event) {
            updateData();
        }

        public void updateData() {
            // Subject 4 selects its own course label; any other value shows the other label.
            tv_label_course.setText(mSubject == 4 ? "科目四必修视频课" : "科目一必修视频课");
            tv_study_progress.setText("已学习 " + mWatchedVideoCount + "/" + mVideoCount);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

}
