package lake.hbanner;

import android.content.Context;

import com.melletor.lib.bean.DevShowAreanBean;

import java.util.List;

/**
 * Carousel contract for SubViews; ImageSubView calls pause(0) when it starts and showNext(true)
 * when its timer ends.
 */
public interface HBanner {
    void remove(int position);

    void play(boolean isAuto, int position);

    void play(boolean isAuto);

    /**
     * Starts at the first SubView. isLoop wraps the last page round to the first.
     */
    void play(boolean isLoop, boolean isAuto);

    /**
     * Shows the current SubView again from its start.
     */
    void rePlay();

    void addSubView(SubView subView);

    void addSubView(int position, SubView subView);

    SubView getSubView(int position);

    void pause(long duration);

    boolean isAuto();

    void showNext(boolean isAuto);

    void sources(List<SubView> sources);

    SubView getCurrentSubView();

    void setContext(Context context);

    void release();

    int getPosition();

    void setPosition(int position);

    void setDevShowAreanBean(DevShowAreanBean devShowAreanBean);

}
