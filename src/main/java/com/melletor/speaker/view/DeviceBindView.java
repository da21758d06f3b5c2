/*
 * Screen shown while a device is not yet bound: it inflates the bind layout, shows the stored
 * device id and, when there is one, a QR code that encodes a bind address containing that id.
 * startBindView places this view into a caller's container and fills it in. updateInfo reads the
 * id, builds the QR bitmap on a worker thread and posts it back through a Handler. stopBindView
 * frees the bitmap and empties the container. updateStatus switches between online and offline
 * text, and a tap on the manual login text goes to the OnLoginClickListener.
 */
package com.melletor.speaker.view;

import android.content.Context;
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
import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.QRCodeUtil;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;

public class DeviceBindView extends RelativeLayout {
    protected View mTopView;

    private Context mContext = null;
    private TextView tvDevCde;
    private TextView tvDevDesc1;
    private TextView tvDevDesc2;
    private TextView tvDevStatus;
    private TextView tvLogin;
    private ImageView ivLogo = null;
    private ImageView ivQrcode = null;
    private Bitmap devIdQrCode = null;
    private LinearLayout noBindView = null;

    /**
     * Bound to the Looper of the thread that constructs the view; updateInfo posts the finished QR
     * code through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Empty until updateInfo finds an id; isDevInfoNotUpdate tests this.
     */
    private String devId = "";

    public DeviceBindView(Context context) {
        super(context);
        init(context);
    }

    public DeviceBindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceBindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private OnLoginClickListener mOnLoginClickListener = null;

    /**
     * Overloads View.setOnClickListener with another listener type; it only sets the login
     * callback and adds no click handler to this view.
     */
    public void setOnClickListener(OnLoginClickListener mOnLoginClickListener) {
        this.mOnLoginClickListener = mOnLoginClickListener;
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_devices_bind, this, true);
        mTopView = view.findViewById(R.id.view_jz_top);
        tvDevCde = view.findViewById(R.id.tv_dev_code);
        tvDevDesc1 = view.findViewById(R.id.tv_dev_code_desc_1);
        tvDevDesc2 = view.findViewById(R.id.tv_dev_code_desc_2);
        tvDevStatus = view.findViewById(R.id.tv_dev_status);
        tvLogin = view.findViewById(R.id.tv_dev_logn_by_hand);
        ivLogo = view.findViewById(R.id.iv_bind_view_logo);
        ivQrcode = view.findViewById(R.id.iv_qrcode);

        tvLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLoginClickListener != null) {
                    mOnLoginClickListener.onClick();
                }
            }
        });

        // Chooses one of two logo drawables based on a flag read from Constant.
        if (Constant.isXinWuLink()) {
            Glide.with(mContext).load(R.drawable.logo_xinwulink).into(ivLogo);
        } else {
            Glide.with(mContext).load(R.drawable.logo_bind).into(ivLogo);
        }
        // Gives the login text focus, so key navigation starts there.
        tvLogin.requestFocus();
    }

    /**
     * noBindView must be non-null. Its children are cleared and replaced by this view at full
     * size, and it is kept so stopBindView can empty it later.
     */
    public void startBindView(LinearLayout noBindView) {
        this.noBindView = noBindView;
        noBindView.setVisibility(VISIBLE);
        addView(noBindView, DeviceBindView.this);
        updateInfo();
    }

    public void updateStatus(boolean isOnline) {
        if (isOnline) {
            tvDevStatus.setText(getResources().getString(R.string.online));
            tvDevStatus.setTextColor(getResources().getColor(R.color.main_bg));
        } else {
            tvDevStatus.setText(getResources().getString(R.string.offline));
            tvDevStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * True until updateInfo has read a non-empty device id.
     */
    public boolean isDevInfoNotUpdate() {
        return TextUtils.isEmpty(devId);
    }

    public void updateInfo() {
        devId = LocalDataEntity.newInstance(mContext).getDeviceId();
        // Without an id, the QR image and both descriptions are hidden, and a no-id message
        // replaces the code text.
        if (TextUtils.isEmpty(devId)) {
            ivQrcode.setVisibility(GONE);
            tvDevDesc1.setVisibility(GONE);
            tvDevDesc2.setVisibility(GONE);
            tvDevCde.setText(getResources().getString(R.string.bind_qrcode_no_id));
        } else {
            ivQrcode.setVisibility(VISIBLE);
            tvDevDesc1.setVisibility(VISIBLE);
            tvDevDesc2.setVisibility(VISIBLE);
            tvDevDesc1.setText(getResources().getString(R.string.bind_qrcode_desc1_ing));
            final String url = "http://manage.example/static/test?addterminal=" + devId;
            tvDevCde.setText(devId);
            // QR code side is half of the screen's shorter edge
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reading the screen size and building the code run off the UI thread; views
                    // are touched only in the posted Runnable.
                    int width = DensityUtils.deviceWidthPX(mContext);
                    int height = DensityUtils.deviceHeightPX(mContext);
                    // On a 1920x1080 screen the height is the shorter edge, so the code is 540x540
                    // pixels.
                    if (width > height) {
                        devIdQrCode = QRCodeUtil.createQRCode(url, height / 2, height / 2);
                    } else {
                        devIdQrCode = QRCodeUtil.createQRCode(url, width / 2, width / 2);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If stopBindView has already run, ivQrcode is null and the image is
                            // skipped, but the description text still changes.
                            if (ivQrcode != null) {
                                ivQrcode.setImageBitmap(devIdQrCode);
                            }
                            tvDevDesc1.setText(getResources().getString(R.string.bind_qrcode_desc1));
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Recycles the QR bitmap, drops the image view reference, then empties and hides the container
     * given to startBindView.
     */
    public void stopBindView() {
        if (devIdQrCode != null && !devIdQrCode.isRecycled()) {
            devIdQrCode.recycle();
        }
        devIdQrCode = null;
        if (ivQrcode != null) {
            ivQrcode.destroyDrawingCache();
        }
        ivQrcode = null;

        if (noBindView != null) {
            noBindView.removeAllViews();
            noBindView.setVisibility(GONE);
        }
    }


    public interface OnLoginClickListener {
        void onClick();
    }

    /**
     * Private overload taking a container and a child: it clears the container and adds the child
     * to fill it.
     */
    private void addView(LinearLayout fragmentContent, View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fragmentContent.removeAllViews();
        fragmentContent.addView(view, layoutParams);
    }

}
