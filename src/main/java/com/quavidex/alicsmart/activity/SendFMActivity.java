/*
 * Lets the user pick an FM frequency on a ruler, sends it over GaiaLink, and shows whether the
 * voice assistant is listening. On creation it registers a broadcast receiver, sends a fixed
 * frame, and sets the voice icon from the application-wide listening flag. Whenever an
 * ACTION_UPDATE_FM broadcast arrives, the application's stored frequency is shown on the ruler.
 * When the ruler reports an end result, rulerListener passes the text to sendFrequency, which
 * turns it into two bytes; sendFmCommand then frames them and appendChecksum fills in the length
 * and checksum. The receiver and the voice button keep the flag in CSmartApplication and the icon
 * in step.
 */
package com.quavidex.alicsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.common.AnimationFactory;
import com.quavidex.alicsmart.common.ByteUtils;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.weidge.ToastDialogFragment;
import com.quavidex.csmart.R;
import com.csr.gaia.library.GaiaLink;
import com.lsp.RulerView;
import com.quarivel.android.alexa.AlexaManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SendFMActivity extends BaseActivity {

    private static String logTag = SendFMActivity.class.getSimpleName();
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.img_left)
    ImageView mImgLeft;
    @Bind(R.id.tv_show_fm)
    TextView mShowFm;
    @Bind(R.id.tv_synchronous_fm)
    TextView mSynchronousFm;
    @Bind(R.id.rulerview)
    RulerView mRulerview;
    @Bind(R.id.img_voicewakeup)
    ImageView mImg_voicewakeup;
    @Bind(R.id.img_voicewakeup_backgroud)
    ImageView mImg_voicewakeup_backgroud;


    /**
     * Index of the frame's length byte, which appendChecksum reads and fills.
     */
    private static int lengthIndex = 2;
    private FmStateReceiver fmReceiver;
    private boolean isInitialized = false;
    /**
     * True until the ruler reports its first end result. That result is dropped, so only later
     * results reach the device.
     */
    private boolean skipFirstScroll = true;
    /**
     * Time in ms of the last voice click accepted while signed in. It starts at 0, so the first
     * click always passes the 3-second check.
     */
    private long lastMicClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_fm;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must already be bound here, because initViews writes to them straight away.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made from initViews.
        unregisterReceiver(fmReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //相除并保留一位小数
    private float computeRatio(int fmValue, int maxValue) {
        // Locale.US fixes the decimal separator as '.', which Float.parseFloat needs; under a
        // locale that uses a comma, the formatted text would not parse. Example: fmValue 1075 and
        // maxValue 10 give 107.5, formatted as "107.5" and returned as 107.5f.
        DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        String p = decimalFormat.format(((float) fmValue / (float) maxValue));
        return Float.parseFloat(p);
    }

    private String bytesToHex(byte[] bytes) {
        // Each byte is masked with 0xFF so that negative bytes print as 80 to ff rather than as a
        // sign-extended int. Digits are not padded, so 0x05 prints as "5", and every byte is
        // followed by two spaces.
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            result += Integer.toHexString(bytes[i] & 0xFF) + "  ";
        }
        return result;
    }

    private void initViews() {
        registerFmReceiver();
        mTitle.setText(getString(R.string.fm_send));
        mImgLeft.setImageResource(R.drawable.icon_back);
        mRulerview.setOnChooseResulterListener(rulerListener);
        // This five-byte frame is sent as written and does not go through appendChecksum.
        GaiaLink.getInstance().sendData(new byte[]{(byte) 0xa5, (byte) 0xfe, (byte) 0x01, (byte) 0x0f, (byte) 0x4d});
        // Reads the shared flag so that the icon matches an assistant state set before this screen
        // opened.
        updateVoiceIcon();

    }

    private void updateVoiceIcon() {
        if (CSmartApplication.getInstance().isDuringAlex()) {
            showListeningIcon();
        } else {
            showIdleIcon();
        }
    }

    private void showListeningIcon() {
        mImg_voicewakeup.setImageResource(R.drawable.activity_fm_ctr_normal_listening);
        mImg_voicewakeup_backgroud.setVisibility(View.VISIBLE);
        mImg_voicewakeup_backgroud.startAnimation(AnimationFactory.createAnimation());
    }

    private void showIdleIcon() {
        mImg_voicewakeup.setImageResource(R.drawable.activity_fm_ctr_normal);
        // The background is hidden and its animation cleared only while it is showing, so on an
        // already idle screen only the icon image is set again.
        if (mImg_voicewakeup_backgroud.getVisibility() == View.VISIBLE) {
            mImg_voicewakeup_backgroud.setVisibility(View.GONE);
            mImg_voicewakeup_backgroud.clearAnimation();
        }
    }

    private void registerFmReceiver() {
        // The null check makes repeat calls register the receiver only once.
        if (fmReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constants.ACTION_UPDATE_FM);
            intentFilter.addAction(Constants.ACTION_LOGIN_LOGOUT);
            intentFilter.addAction(Constants.ACTION_ALEXA_START);
            intentFilter.addAction(Constants.ACTION_ALEXA_END);
            fmReceiver = new FmStateReceiver();
            registerReceiver(fmReceiver, intentFilter);
        }
    }

    private class FmStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(logTag, "action===" + action);
            // The stored value is divided by 10 and rounded to one decimal, so 1075 puts the ruler
            // at 107.5.
            if (Constants.ACTION_UPDATE_FM.equals(action)) {
                int fmValue = CSmartApplication.getInstance().getFm();
                Log.e(logTag, "fm: " + computeRatio(fmValue, 10));
                mRulerview.setFirstScale(computeRatio(fmValue, 10));
            } else if (action.equals(Constants.ACTION_LOGIN_LOGOUT)) {
                // Sign-in or sign-out ends any listening state, both in the shared flag and on the
                // icon.
                CSmartApplication.getInstance().setDuringAlex(false);
                showIdleIcon();
            } else if (Constants.ACTION_ALEXA_START.equals(action)) {
                CSmartApplication.getInstance().setDuringAlex(true);
                showListeningIcon();
            } else if (Constants.ACTION_ALEXA_END.equals(action)) {
                CSmartApplication.getInstance().setDuringAlex(false);
                showIdleIcon();
            }
        }
    }

    @OnClick({R.id.img_left, R.id.img_fm_previous, R.id.img_fm_next, R.id.img_voicewakeup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                // finishAfterTransition exists only from API 21, so older versions just finish.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;

            case R.id.img_fm_previous:
                // Moves the ruler one 0.1 step from its current scale, passing the float sum as it
                // is.
                mRulerview.setFirstScale(mRulerview.currentScale - 0.1f);
                break;
            case R.id.img_fm_next:
                mRulerview.setFirstScale(mRulerview.currentScale + 0.1f);
                break;
            case R.id.img_voicewakeup:
                long currentTime = System.currentTimeMillis();
                // Clicks less than 3 seconds after the last accepted one are ignored. The
                // timestamp is updated only when the assistant is signed in, so the other branch is
                // never throttled.
                if (currentTime - lastMicClickTime > 3000) {
                    if (AlexaManager.getInstance(this).isAuthorized()) {
                        // With no device attached, a toast dialog appears instead of the
                        // ACTION_START_CLICK broadcast.
                        if (!CSmartApplication.getInstance().getHasDevice()) {
                            ToastDialogFragment prDialogFragment = new ToastDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.INTENT_TOAST, getString(R.string.toast_no_device));
                            prDialogFragment.setArguments(bundle);
                            prDialogFragment.show(getSupportFragmentManager(), "");
                        } else {
                            sendBroadcast(new Intent(Constants.ACTION_START_CLICK));
                        }
                        lastMicClickTime = currentTime;
                    } else {
                        Intent intent = new Intent(this, AlexaActivity.class);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    /**
     * Builds the frame [0xa5, 0xfe, len, value1, value2, checksum]. The length slot starts at 0,
     * so appendChecksum fills in the frame's length.
     */
    public void sendFmCommand(byte value1, byte value2) {
        byte[] frame = new byte[]{(byte) 0xa5, (byte) 0xfe, (byte) 0x00, value1, value2, (byte) 0x00};
        // appendChecksum changes frame in place and is called three times. Repeating it gives
        // the same bytes because the length slot is already set and the last byte is not summed.
        Log.e("setSendFM", "data: " + bytesToHex(appendChecksum(frame)));
        Log.e("fm", "send: " + bytesToHex(appendChecksum(frame)));
        // Only this third call's result is sent. With 0x03 and 0x7a the frame becomes a5 fe 06 03
        // 7a da: 0xa5+0xfe+0x06+0x03+0x7a = 550, 550 & 0xFF = 0x26, and -0x26 as a byte is 0xda.
        GaiaLink.getInstance().sendData(appendChecksum(frame));
    }

    private byte[] appendChecksum(byte[] data) {
        // A non-zero length slot is kept as given; only 0 is replaced by the array size.
        int length = data[lengthIndex];
        if (length == 0x00) {
            data[lengthIndex] = (byte) data.length;
        }
        int checksum = 0;
        // Every byte except the last is added as a signed value. The sign does not change the low
        // eight bits, and only those are kept.
        for (int index = 0; index < data.length - 1; index++) {
            checksum += data[index];
        }
        checksum &= 0xFF;

        // Negating makes the last byte the two's complement of the sum, so all bytes of the frame,
        // checksum included, add up to 0 modulo 256.
        checksum = (0 - checksum);
        data[data.length - 1] = (byte) checksum;
        return data;
    }

    /**
     * onScrollResult only updates the two labels; onEndResult is the only path here that sends a
     * frequency.
     */
    RulerView.OnChooseResulterListener rulerListener = new RulerView.OnChooseResulterListener() {
        @Override
        public void onEndResult(String currentScale) {

            if (!skipFirstScroll) {
                sendFrequency(currentScale);
            }
            // Cleared after the first call, whether or not that call was skipped.
            skipFirstScroll = false;
        }

        @Override
        public void onScrollResult(String currentText) {
            mShowFm.setText(currentText);
            mSynchronousFm.setText(getString(R.string.please_adjust_to_the_car_radio, currentText));
        }
    };

    private void sendFrequency(String scale) {

        // The dot is removed rather than the text parsed as a number, so "107.5" becomes 1075.
        // Text without exactly one decimal digit gives a different scale, such as "88" giving 88,
        // and non-numeric text makes Integer.valueOf throw NumberFormatException.
        int fm = Integer.valueOf(scale.replace(".", "").trim());
        byte[] fmByte = ByteUtils.intToBytes(fm);
        // Bytes 1 and 0 from ByteUtils.intToBytes become value1 and value2 of the frame, in that
        // order.
        sendFmCommand(fmByte[1], fmByte[0]);
        Log.e("onScrollResult: ", "aFloat: " + fm);
        Log.e("onScrollResult: ", "a: " + Integer.toHexString(fmByte[1] & 0xFF));
        Log.e("onScrollResult: ", "b: " + Integer.toHexString(fmByte[0] & 0xFF));
    }
}
