/*
 * Shows an element's text in a marquee text view. Construction inflates the layout into this view,
 * and startPlay later finds the child views. It then styles the text from the element's text data
 * and sets the text. Colour and underline errors are caught so the text is still shown. stopPlay
 * stops the vertical scroller only if showVerticalType created one.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import cc.ibooker.ztextviewlib.AutoVerticalScrollTextView;
import cc.ibooker.ztextviewlib.AutoVerticalScrollTextViewUtil;
import cc.ibooker.ztextviewlib.MarqueeTextView;

import com.melletor.lib.bean.MipsDataBean;
import com.melletor.speaker.R;

import java.util.Arrays;
import java.util.List;

import service.ZNTDownloadServiceManager;

public class MipsTextView  extends MipsBaseView{
	private Context context = null;
	private View parentView = null;
	private MarqueeTextView tvMips = null;
	private AutoVerticalScrollTextView verticalTextView = null;
	private AutoVerticalScrollTextViewUtil aUtil;
	public MipsTextView(Context context) {
		super(context);
		createView(context);
	}
	public MipsTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
		createView(context);
	}
	public MipsTextView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		createView(context);
	}

	@Override
	public void createView(Context context){
		this.context = context;
		// attachToRoot is true, so the layout's views become children of this view and the later
		// findViewById calls can reach them.
		parentView = LayoutInflater.from(context).inflate(R.layout.mips_text_view,this,true);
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
		// setmElementlistBean must be called first; with a null bean this throws
		// NullPointerException.
		return mElementlistBean.getZ();
	}
	private void initAddView(){
		// Lookups run on each startPlay rather than in the constructor, so the fields stay null
		// until play starts.
		tvMips = parentView.findViewById(R.id.tv_mips_text);
		verticalTextView = findViewById(R.id.autoVerticalScrollTextView);
	}

	@Override
	public void startPlay(Context context) {
		this.context = context;
		initAddView();
		MipsDataBean.SceneListBean.ElementlistBean.TxtDataBean txtDataBean = mElementlistBean.getTxtData();
		String text = txtDataBean.getText();
		String fontcolor = txtDataBean.getFontcolor();
        int fontsize = txtDataBean.getFontsize();
        // The size is taken as raw pixels, so 24 gives 24 px on any screen density; 0 or a
        // negative value keeps the layout's size.
        if (fontsize > 0)
           tvMips.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
		int showtype = txtDataBean.getShowtype();
		String fontbackgroundcolor = txtDataBean.getFontbackgroundcolor();
		int line = txtDataBean.getLine();
		int alignType = txtDataBean.getAlignment();
		// Color.parseColor throws on a string it cannot read, and this catch then skips the
		// remaining styling steps but still reaches the setText below.
		try{
			if (!TextUtils.isEmpty(fontcolor))
				tvMips.setTextColor(Color.parseColor(fontcolor));
			if (!TextUtils.isEmpty(fontbackgroundcolor)) {
				// Any value containing "transparent" gives ARGB 0, fully clear, instead of being
				// parsed as a colour.
				if (fontbackgroundcolor.contains("transparent"))
					tvMips.setBackgroundColor(Color.parseColor("#00000000"));
				else
					tvMips.setBackgroundColor(Color.parseColor(fontbackgroundcolor));
			}
			if (line != 0)
				tvMips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}catch (Exception e){
			e.printStackTrace();
		}
		switch (showtype){
			case 0:
				tvMips.setText(text);
				break;
			default:
				tvMips.setText(text);
				break;
		}

	}

	private void showVerticalType(String text){
		// Splitting on the empty string makes each character its own scroll item, so "ab" becomes
		// "a" and "b".
		List<String> data = Arrays.asList(text.split(""));
		aUtil = new AutoVerticalScrollTextViewUtil(verticalTextView,data);
		aUtil.setDuration(5000).start();

		if(aUtil.getIsRunning()){
			aUtil.stop();
		}else{
			aUtil.start();
		}
	}

	@Override
	public void stopPlay() {
		// aUtil is only assigned in showVerticalType, so it is null until that has run.
		if (aUtil != null)
			aUtil.stop();

	}

	@Override
	public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
		this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
	}

}
