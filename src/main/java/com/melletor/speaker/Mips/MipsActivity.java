/*
 * Plays a layout of media elements read from local JSON files. onCreate takes the path list passed
 * under "MIPS_URLS", and getAllMipsDataFromLocal parses each file into a MipsDataBean. A message
 * to mHandler then runs startMipsPlay. Playback uses the first parsed bean and its first scene: it
 * builds one MipsBaseView per element with a known type code, sorts the views by z-order, then
 * adds, places and starts each one in that order. The views stay in mipsBaseViewList until
 * onDestroy stops each one and detaches it; if no file yields a bean, the activity finishes
 * itself.
 */
package com.melletor.speaker.Mips;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qihoo360.replugin.loader.a.PluginActivity;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.speaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MipsActivity extends PluginActivity {

    /**
     * Public static handle set to the current activity in onCreate; nothing in this class clears
     * it.
     */
    public static MipsActivity instance;
    private RelativeLayout mipsContainer = null;
    private MipsDataBean mCavasBean = null;
    /**
     * Holds every view created for the scene; startAllPlay sorts it in place and stopAllPlay walks
     * it in that sorted order.
     */
    private List<MipsBaseView> mipsBaseViewList = new ArrayList<>();

    /**
     * Element type codes as they appear in each element's type field; createAllViews compares them
     * as whole strings, so "10" never matches "1", and an unknown code yields no view.
     */
    private final String DB_TYPE_TEXT = "1";
    private final String DB_TYPE_IMAGE = "2";
    private final String DB_TYPE_VIDEO = "3";
    private final String DB_TYPE_DOC = "4";
    private final String DB_TYPE_BLEND = "5";
    private final String DB_TYPE_WEATHER = "6";
    private final String DB_TYPE_TIME = "7";
    private final String DB_TYPE_MUSIC = "8";
    private final String DB_TYPE_WEB = "9";
    private final String DB_TYPE_RTSP = "10";
    private final String DB_TYPE_HDMI = "11";

    /**
     * Paths still to be read; each getMipsDataFromFile call removes the head of this list, so it
     * is empty once loading ends.
     */
    private List<String> mipsLocalTextFiles = null;
    /**
     * Beans from the files that parsed and held at least one scene, in path order; startMipsPlay
     * plays only index 0.
     */
    private List<MipsDataBean> mipsDataBeans = new ArrayList<>();

    private int resolution_w = 0;
    private int resolution_h = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mips);

        instance = MipsActivity.this;

        mipsLocalTextFiles = getIntent().getStringArrayListExtra("MIPS_URLS");
        // Loading runs on the main thread before onCreate returns; playback starts from mHandler's
        // callback, not from here.
        getAllMipsDataFromLocal();
    }


    private void startMipsPlay() {
        // An empty list means no file parsed to a bean with scenes, so there is nothing to show
        // and the activity closes.
        if (mipsDataBeans != null && mipsDataBeans.size() > 0) {

            // getSceneList().get(0) cannot fail on an empty list here because getMipsDataFromFile
            // only keeps beans with a non-empty scene list.
            mCavasBean = mipsDataBeans.get(0);
            resolution_w = mCavasBean.getSceneList().get(0).getResolution_w();
            resolution_h = mCavasBean.getSceneList().get(0).getResolution_h();

            // The container is looked up after setContentView has run; createAllViews and addView
            // both use it.
            mipsContainer = findViewById(R.id.view_mips);

            createAllViews();

            startAllPlay();

        } else {
            finish();
        }
    }

    private void createAllViews() {

        if (mipsContainer != null) {
            mipsContainer.removeAllViews();
        }

        // Elements are visited in list order, and each known type gets one view bound to its
        // element bean, while blank or unknown types are skipped; for example, elements typed "1",
        // "12" and "3" produce a text view and a video view.
        for (int i = 0; i < mCavasBean.getSceneList().get(0).getElementlist().size(); i++) {
            //根据参数创建view
            MipsDataBean.SceneListBean.ElementlistBean elementlistBean = mCavasBean.getSceneList().get(0).getElementlist().get(i);
            String type = elementlistBean.getType();

            if (!TextUtils.isEmpty(type)) {

                // Each if tests a distinct constant, so at most one branch matches per element.
                if (type.equals(DB_TYPE_TEXT)) {
                    MipsBaseView view = new MipsTextView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_IMAGE)) {

                    MipsBaseView view = new MipsImageView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_VIDEO)) {
                    MipsBaseView view = new MipsVideoView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_DOC)) {
                    MipsBaseView view = new MipsDocView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_BLEND)) {
                    MipsBaseView view = new MipsBlendView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_WEATHER)) {
                    MipsBaseView view = new MipsWeatherView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_TIME)) {
                    MipsBaseView view = new MipsTimeView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_MUSIC)) {
                    MipsBaseView view = new MipsMusicView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_WEB)) {
                    MipsBaseView view = new MipsWebView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_RTSP)) {
                    MipsBaseView view = new MipsRTSPView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }

                if (type.equals(DB_TYPE_HDMI)) {
                    MipsBaseView view = new MipsHDMIView(MipsActivity.this);
                    view.setmElementlistBean(elementlistBean);
                    mipsBaseViewList.add(view);
                }
            }
        }
    }

    //同时启动所有view的播放
    private void startAllPlay() {
        //先对所有的view进行z-order排序，根据z-order大小，从小到大进行播放启动，这样最上端的图层最后执行
        Collections.sort(mipsBaseViewList, ascSort);
        // Collections.sort is stable, so views with equal z keep their element-list order; for z
        // values 3, 1, 2 the start order is 1, 2, 3, and each later-added view is drawn above the
        // earlier ones in the RelativeLayout.
        for (int i = 0; i < mipsBaseViewList.size(); i++) {
            MipsBaseView baseView = mipsBaseViewList.get(i);
            // The view is attached and placed before startPlay, and setActivity runs first so the
            // view has its activity when playback begins.
            addView(baseView);
            baseView.setActivity(MipsActivity.this);
            baseView.startPlay(MipsActivity.this);
        }
    }

    //同时停止所有view的播放
    private void stopAllPlay() {
        for (int i = 0; i < mipsBaseViewList.size(); i++) {
            MipsBaseView baseView = mipsBaseViewList.get(i);
            // Each view stops its playback before it is detached from its parent.
            baseView.stopPlay();
            removeView(baseView);
        }
    }

    //读取所有本地Mips数据，完成后通过mHandler通知开始播放
    private void getAllMipsDataFromLocal() {
        // When no path list was passed, the method returns before sending the message, so
        // startMipsPlay never runs and the activity stays open with an empty container.
        if (mipsLocalTextFiles != null) {
            // Each getMipsDataFromFile call removes exactly one path, so the loop runs once per
            // path.
            while (!mipsLocalTextFiles.isEmpty()) {
                getMipsDataFromFile();
            }
        } else {
            return;
        }

        ViewUtils.sendMessage(mHandler, 0);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //数据读取完成后开始播放
            startMipsPlay();
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private void getMipsDataFromFile() {
        // Consumes the path from the shared list. Missing or empty files, and files that do not
        // parse or hold no scene, are skipped without notice.
        String mipsTxtFilePath = mipsLocalTextFiles.remove(0);
        File mipsTxtFile = new File(mipsTxtFilePath);
        if (mipsTxtFile.exists() && mipsTxtFile.length() > 0) {
            String mipsTxtInformation = FileUtils.getStringFromFile(mipsTxtFile);
            // Only "\n" is stripped before parsing; any "\r" characters stay in the text.
            if (mipsTxtInformation.contains("\n")) {
                mipsTxtInformation = mipsTxtInformation.replace("\n", "");
            }
            Gson gson = new Gson();
            try {
                MipsDataBean mipsDataBean = gson.fromJson(mipsTxtInformation, MipsDataBean.class);
                if (mipsDataBean != null && mipsDataBean.getSceneList() != null && mipsDataBean.getSceneList().size() > 0) {
                    mipsDataBeans.add(mipsDataBean);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view is attached first because setViewSize and setViewPosition read the LayoutParams the
     * container assigns on attach, which a detached view would not have.
     */
    private void addView(MipsBaseView baseView) {
        //淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        mipsContainer.addView(baseView);

        MipsDataBean.SceneListBean.ElementlistBean elementlistBean = baseView.getmElementlistBean();
        // x, y, w and h come straight from the element and are applied as pixels, with no scaling
        // against resolution_w or resolution_h.
        int w = elementlistBean.getW();
        int h = elementlistBean.getH();
        int y = elementlistBean.getY();
        int x = elementlistBean.getX();

        //通过参数设置view的位置、大小
        setViewPositionAndSize(baseView, w, h, y, x);
    }

    private void removeView(View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) (view.getParent());
            parent.removeView(view);
        }
    }

    /**
     * Size is set before position, and both edit the same LayoutParams object; for x 100, y 50, w
     * 640 and h 360, the view is 640 by 360 pixels with a left margin of 100 and a top margin of
     * 50.
     */
    private void setViewPositionAndSize(View view, int w, int h, int y, int x) {
        setViewSize(view, w, h);
        setViewPosition(view, x, y);
    }

    //根据Mips config文件里面，每个view的宽度和高度对其进行设置
    private void setViewSize(View view, int w, int h) {
        // The cast holds because the view's parent is the RelativeLayout container.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    //根据Mips config文件里面，每个view的x、y坐标对其进行设置
    private void setViewPosition(View view, int x, int y) {
        RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;
        // setMargins writes back the left and top values just set and keeps the right and bottom
        // margins as they were.
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    }

    //根据Mips config文件里面，每个view的z-order进行升序排序
    private Comparator<MipsBaseView> ascSort = new Comparator<MipsBaseView>() {
        @Override
        public int compare(MipsBaseView baseView1, MipsBaseView baseView2) {
            // getOrder returns the element's z as an int, so widening to double does not change
            // the comparison; z 2 against z 5 returns -1 and puts the z 2 view first.
            double order = baseView1.getOrder();
            double order2 = baseView2.getOrder();
            if (order2 > order) {
                return -1;
            } else if (order2 < order) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When playback never started, mipsBaseViewList is empty and this does nothing.
        stopAllPlay();
    }

}
