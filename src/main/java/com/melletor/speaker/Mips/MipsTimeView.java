/*
 * Shows a live clock in a text view, styled from the element's date data the same way as the text
 * element. startPlay finds the view, applies size, colours and underline, then starts a
 * java.util.Timer. Each second its TimerTask, on the timer's own thread, posts an empty message to
 * a Handler, and the Handler writes the current time formatted by DateUtils. The Handler is built
 * on the thread that calls startPlay, so that thread needs a Looper. stopPlay cancels the timer,
 * and startPlay cancels any old one first so repeated starts do not stack timers.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melletor.lib.bean.MipsDataBean;
import com.melletor.lib.utils.DateUtils;
import com.melletor.speaker.R;

import java.util.Timer;
import java.util.TimerTask;

import service.ZNTDownloadServiceManager;

public class MipsTimeView extends MipsBaseView{
	private Context context = null;
	private View parentView = null;
	private TextView tvTime = null;
	private Handler myHandler;
	private Timer myTimer;
	private TimerTask myTimerTask;
	public MipsTimeView(Context context) {
		super(context);
		createView(context);
	}
	public MipsTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView(context);
	}
	public MipsTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView(context);
	}

	@Override
	public void createView(Context context){
		this.context = context;
		// Inflated with attachToRoot true, so tv_mips_time is a child found later by initAddView.
		parentView = LayoutInflater.from(context).inflate(R.layout.mips_time_view,this,true);
	}
	@Override
	public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
		return mElementlistBean;
	}

	@Override
	public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
		this.mElementlistBean = mElementlistBean;
	}
	@Override
	public int getOrder() {
		// Throws NullPointerException if no element bean has been set.
		return mElementlistBean.getZ();
	}
	private void initAddView(){
		tvTime = parentView.findViewById(R.id.tv_mips_time);
	}
	@Override
	public void startPlay(Context context) {
		this.context = context;
		initAddView();
		MipsDataBean.SceneListBean.ElementlistBean.DateDataBean dateDataBean = mElementlistBean.getDateData();
		int rowheight = dateDataBean.getRowheight();
		String fontcolor = dateDataBean.getFontcolor();
        int fontsize = dateDataBean.getFontsize();
		// Raw pixels: a font size of 30 sets 30 px; 0 keeps the layout's size.
		if (fontsize > 0)
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
		int timezone = dateDataBean.getTimezone();
		String fontbackgroundcolor = dateDataBean.getFontbackgroundcolor();
		int line = dateDataBean.getLine();
		int alignType = dateDataBean.getAlignment();
		// An unreadable colour string makes parseColor throw; the catch skips the rest of the
		// styling, and the clock still starts.
		try{
			if (!TextUtils.isEmpty(fontcolor))
				tvTime.setTextColor(Color.parseColor(fontcolor));
			if (!TextUtils.isEmpty(fontbackgroundcolor)) {
				if (fontbackgroundcolor.contains("transparent"))
					tvTime.setBackgroundColor(Color.parseColor("#00000000"));
				else
					tvTime.setBackgroundColor(Color.parseColor(fontbackgroundcolor));
			}
			if (line != 0)
				tvTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Without this cancel, a second startPlay would leave the first timer running, and both
		// timers would keep posting updates.
		if (myTimer != null)
			stopTimer();
		updapteTime();
	}
	@Override
	public void stopPlay() {
		stopTimer();
	}
	/**
	 * A cancelled Timer cannot be scheduled again, so the field is cleared and updapteTime creates
	 * a new Timer each time.
	 */
	private void stopTimer(){
		if(myTimer!=null){
			myTimer.cancel();
			myTimer = null;
		}
		if (myTimer!=null){
			myTimer.cancel();
			myTimer = null;
		}
	}
	/***
	 * Refreshes the shown time once a second.
	 */
	public void updapteTime(){
		// The Handler is tied to the calling thread's Looper, so setText runs there and not on the
		// timer thread, which must not touch views.
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The message content is ignored; any message refreshes the text.
				tvTime.setText(DateUtils.getDateFromLong(System.currentTimeMillis()));
			}
		};
		myTimerTask = new TimerTask(){
			@Override
			public void run() {
				myHandler.sendEmptyMessage(0);
			}
		};
		myTimer = new Timer();
		// The first update comes after a 1000 ms delay, so the layout's own text shows for the
		// first second; schedule then repeats with a fixed 1000 ms delay.
		myTimer.schedule(myTimerTask, 1000,1000);
	}

	@Override
	public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
		this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
	}
}
