/*
 * Pages topics into question fragments, one per position. Each fragment is built from its topic,
 * its position and the total count. It is a mock-test instance when isMockTest is set, and
 * otherwise takes the current study mode. Pages that implement QuestionFragmentInterface are
 * tracked from instantiateItem to destroyItem, so text size changes reach live pages directly.
 */
package com.zalvino.student.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.zalvino.lib.common.adapter.ArrayFragmentStatePagerAdapter;
import com.zalvino.student.topic.QuestionFragmentInterface;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.view.BasicTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPageAdapter extends ArrayFragmentStatePagerAdapter<Topic> {

    protected boolean isStudyMode = false;
    protected boolean isMockTest = false;
    protected boolean isExam = false;

    /**
     * Pages currently attached by the pager; setTextSizeOffset walks it while holding its lock.
     */
    protected final List<QuestionFragmentInterface> cacheFragmentList = new ArrayList<>();

    public TopicPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public TopicPageAdapter(FragmentManager fm, boolean isMockTest) {
        super(fm);
        this.isMockTest = isMockTest;
    }

    public TopicPageAdapter(boolean isExam, FragmentManager fm) {
        super(fm);
        this.isExam = isExam;
    }

    @Override
    public Fragment getItem(int position) {
        Topic data = getData(position);
        // Mock-test pages are built without the study-mode flag.
        if (isMockTest) {
            return BasicTopicFragment.newMockTestInstance(data, position, getCount());
        } else {
            return BasicTopicFragment.newInstance(data, position, getCount(), isStudyMode);
        }
    }

    /**
     * The new mode reaches pages by rebuilding them. getItemPosition reports every page as gone,
     * so the pager discards each page and recreates it through getItem with the updated flag.
     */
    public void setIsStudyMode(boolean isStudyMode) {
        this.isStudyMode = isStudyMode;
        notifyDataSetChanged();
    }

    /**
     * Only pages tracked in cacheFragmentList receive the new offset.
     */
    public void setTextSizeOffset(float offset) {
        synchronized (cacheFragmentList) {
            for (QuestionFragmentInterface fragment : cacheFragmentList) {
                fragment.setTextSizeOffset(offset);
            }
        }
    }

    private void updateCacheFragments() {
        synchronized (cacheFragmentList) {
            for (QuestionFragmentInterface fragment : cacheFragmentList) {
                fragment.setupMode(isStudyMode);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof QuestionFragmentInterface) {
            cacheFragmentList.add((QuestionFragmentInterface) obj);
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Removed before the superclass tears the page down, so the list never refers to a
        // destroyed page.
        if (obj instanceof QuestionFragmentInterface) {
            cacheFragmentList.remove(obj);
        }
        super.destroyItem(container, position, obj);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as removed, so each notifyDataSetChanged recreates all pages instead
        // of reusing them.
        return POSITION_NONE;
    }
}
