/*
 * Shows a device's id as text and as a QR code for a payment link, plus an expiry notice and a
 * countdown that reports back through a listener. A host calls startBindView with a status string,
 * which places this view inside the given LinearLayout and runs updateInfo. updateInfo reads the
 * id from LocalDataEntity, builds the bitmap on a worker thread and posts the image and text
 * updates to the main thread. For three status values a one-second countdown starts, and when it
 * reaches zero onTimeFinish fires. Taps on the QR image or the top view call onFloatMove, and
 * stopBindView cancels the countdown.
 */
package com.melletor.speaker.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.QRCodeUtil;
import com.melletor.speaker.R;

public class DevicePayView extends RelativeLayout {

    private Activity mContext = null;
    protected View mTopView;
    private TextView tvDevCde;
    private ImageView ivQrcode = null;
    private Bitmap devIdQrCode = null;
    private Handler mHandler = new Handler();
    /**
     * Stays empty until updateInfo reads a non-empty id; isDevInfoNotUpdate reports on this.
     */
    private String devId = "";

    /**
     * Set by startBindView before updateInfo and read later by the main-thread runnable to choose
     * the message; any value other than "4", "5" or "6" leaves the description text and the timer
     * untouched.
     */
    private String expStatus = "";

    private TextView tvBackHint;
    private TextView tvDevDesc1;
    private TextView tvDevDesc2;
    private TextView tvDevStatus;
    /**
     * Side length in pixels of the QR bitmap, written on the worker thread and read again when
     * Glide sizes the image.
     */
    int imgSize = 0;
    private OnPocesstListener mOnPocesstListener = null;

    /**
     * Seconds left on the countdown; each tick shows it and then decrements it, and nothing here
     * resets it, so a later countdown starts from wherever the last one stopped.
     */
    private int recLen = 30;          //30秒
    /**
     * Guards startTimer so repeated updateInfo calls do not queue extra ticks.
     */
    private boolean isTimeRunning = false;

    public interface OnPocesstListener {
        void onFloatMove();

        void onTimeFinish();
    }

    public DevicePayView(Activity context) {
        super(context);
        init(context);
    }

    public DevicePayView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DevicePayView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout with this view as root and attached, then looks up the child views; the
     * QR image and the top view both forward clicks to onFloatMove when a listener is set.
     */
    private void init(Activity context) {
        this.mContext = context;
        View m_View = LayoutInflater.from(context).inflate(R.layout.view_devices_pay, this, true);
        mTopView = m_View.findViewById(R.id.view_dev_pay);
        tvDevCde = m_View.findViewById(R.id.tv_dev_code);
        tvBackHint = m_View.findViewById(R.id.tv_back_hint);
        tvDevDesc1 = m_View.findViewById(R.id.tv_dev_code_desc_1);
        tvDevDesc2 = m_View.findViewById(R.id.tv_dev_code_desc_2);
        tvDevStatus = m_View.findViewById(R.id.tv_dev_status);
        ivQrcode = m_View.findViewById(R.id.iv_qrcode);
        ivQrcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnPocesstListener) {
                    mOnPocesstListener.onFloatMove();
                }
            }
        });
        mTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnPocesstListener) {
                    mOnPocesstListener.onFloatMove();
                }
            }
        });
    }

    public void setOnHintListener(OnPocesstListener mOnPocesstListener) {
        this.mOnPocesstListener = mOnPocesstListener;
    }

    public boolean isDevInfoNotUpdate() {
        return TextUtils.isEmpty(devId);
    }

    /**
     * With no id, hides the QR image and both descriptions and shows a fixed string in place of
     * the id; otherwise shows the id and hands bitmap creation to a new thread.
     */
    public void updateInfo() {
        devId = LocalDataEntity.newInstance(mContext).getDeviceId();
        if (null == ivQrcode) {
            return;
        }
        if (TextUtils.isEmpty(devId)) {
            ivQrcode.setVisibility(GONE);
            tvDevDesc1.setVisibility(GONE);
            tvDevDesc2.setVisibility(GONE);
            tvDevCde.setText(getResources().getString(R.string.bind_qrcode_no_id));
        } else {
            final String url = "https://pay.vendor.example?terminalid=" + devId;
            tvDevCde.setText(devId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The side is half the shorter screen edge: on a 1920 by 1080 screen the width
                    // is larger, so imgSize is 1080 / 2 = 540.
                    int width = DensityUtils.deviceWidthPX(mContext);
                    int height = DensityUtils.deviceHeightPX(mContext);
                    if (width > height) {
                        imgSize = height / 2;
                    } else {
                        imgSize = width / 2;
                    }
                    devIdQrCode = QRCodeUtil.createQRCode(url, imgSize, imgSize);
                    // When creation yields null or a recycled bitmap, updateInfo runs again from
                    // this worker thread, re-reading the id and starting another thread.
                    if (null == devIdQrCode || devIdQrCode.isRecycled()) {
                        // QR code could not be created, try again
                        updateInfo();
                    } else {
                        // View, Glide and timer work is posted through mHandler so it runs on the
                        // thread that constructed the view.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (null != devIdQrCode && !devIdQrCode.isRecycled()) {
                                        Glide.with(mContext)
                                                .load(devIdQrCode)
                                                .override(imgSize, imgSize)
                                                .into(ivQrcode);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The stored expiry is treated as seconds; multiplying by 1000
                                // gives milliseconds for the date heading and for the remaining
                                // time measured from now.
                                final String expireTime = LocalDataEntity.newInstance(getContext()).getExpiredTime();
                                if (!TextUtils.isEmpty(expireTime)) {
                                    long expTime = Long.parseLong(expireTime);
                                    expTime *= 1000;
                                    String timeTitieStr = DateUtils.getHeadDateFromLong(expTime);
                                    String timeContent = DateUtils.getDeliverTimeShowPay(expTime - System.currentTimeMillis());

                                    // Each recognised status starts the countdown and sets its own
                                    // text; "6" shows a fixed message that uses neither computed
                                    // time.
                                    if (expStatus.equals("5")) {
                                        startTimer();
                                        tvDevDesc1.setText("终端已过期" + timeContent + ",请尽快续费\n到期时间：" + timeTitieStr);
                                    } else if (expStatus.equals("4")) {
                                        startTimer();
                                        tvDevDesc1.setText("即将到期，将停止播放，还有" + timeContent + "\n到期时间：" + timeTitieStr);
                                    } else if (expStatus.equals("6")) {
                                        startTimer();
                                        tvDevDesc1.setText("3天试用期，到期后自动停止播放\n请尽快续费激活");
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * expStatus is stored before updateInfo because the posted runnable reads it afterwards.
     */
    public void startBindView(LinearLayout bindView, String expStatus) {
        this.expStatus = expStatus;
        bindView.setVisibility(VISIBLE);
        addView(bindView, this);
        updateInfo();

    }

    /**
     * Cancels pending ticks; recLen keeps its current value.
     */
    public void stopBindView() {
        stopTimer();
        if (null != ivQrcode) {
            ivQrcode.destroyDrawingCache();
        }
    }

    /**
     * Empties the parent first, then adds the child so it fills the parent in both directions.
     */
    private void addView(LinearLayout parentView, View childView) {
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        parentView.removeAllViews();
        parentView.addView(childView, layoutParams);
    }

    public boolean isTimeRunning() {
        return isTimeRunning;
    }

    /**
     * Does nothing while a countdown runs; otherwise the first tick comes one second later and the
     * hint text is made visible.
     */
    private void startTimer() {
        if (isTimeRunning) {
            return;
        }
        isTimeRunning = true;
        if (null != handler) {
            handler.postDelayed(runnable, 1000);
        }
        tvBackHint.setVisibility(VISIBLE);
    }

    /**
     * Clears the flag so that a later startTimer can schedule ticks again.
     */
    private void stopTimer() {
        isTimeRunning = false;
        if (null != handler) {
            handler.removeCallbacks(runnable);
        }
    }

    Handler handler = new Handler();
    /**
     * Each tick shows recLen, schedules the next tick and then counts down. Starting at 30, tick
     * one shows 30, and tick 31, about 31 seconds after startTimer, shows 0 and calls
     * onTimeFinish. Because the next tick is posted before the check, ticks keep coming every
     * second and onTimeFinish repeats until stopTimer removes the callback.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            tvBackHint.setText(recLen + "秒后自动退出");
            handler.postDelayed(this, 1000);
            if (recLen <= 0) {
                isTimeRunning = false;
                recLen = 0;
                if (null != mOnPocesstListener) {
                    mOnPocesstListener.onTimeFinish();
                }
            } else {
                recLen--;
            }
        }
    };
}
