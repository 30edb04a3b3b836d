/*
 * Builds a share link for one cloud file. The screen shows the file's name and thumbnail, offers a
 * validity of 3, 7, 15 or 30 days spread over two radio groups, and an optional password. File id,
 * region, source id, name and thumbnail URL arrive as intent extras in onCreate. Tapping share
 * passes the chosen period and password to TimelineShareFileTask, whose callback hands a returned
 * URL to the system share chooser or shows a failure toast.
 */
package com.iot.industry.ui.cloualbumdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseActivity;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.timelineshare.TimelineShareFileTask;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.bradevio.clhttpclient.api.impl.account.CLInvocationHandler;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumShareActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Day counts for the four period buttons, in button order; their index is what
     * onCheckedChanged passes to getValiation.
     */
    private String[] validations = {"3", "7", "15", "30"};
    /**
     * Defaults to the first entry, so sharing without touching the date buttons uses 3 days.
     */
    private String validation = validations[0];
    private RadioGroup firstRG, secondRG, radioPwd;
    private View layPwd;
    private TextView txtPwd;
    private RadioButton txtPwdYes;
    private Handler mHandler = new Handler();
    private ScrollView scrollView;
    private String fileId;
    private String region;
    private String mSrcId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album_share);
        String fileName = getIntent().getStringExtra(".FILE_NAME");
        String thumbnailUrl = getIntent().getStringExtra(".FILE_THUMBNAIL");
        fileId = getIntent().getStringExtra(".FILE_ID");
        region = getIntent().getStringExtra(".FILE_REGION");
        mSrcId = getIntent().getStringExtra(".src");
        initView(fileName, thumbnailUrl);
    }


    private void initView(String fileName, String thumbnailUrl) {
        firstRG = (RadioGroup) findViewById(R.id.radioDate1);
        secondRG = (RadioGroup) findViewById(R.id.radioDate2);
        radioPwd = (RadioGroup) findViewById(R.id.radioPwd);
        layPwd = findViewById(R.id.layPwd);
        txtPwd = (TextView) findViewById(R.id.txtPwd);
        txtPwdYes = (RadioButton) findViewById(R.id.txtPwdYes);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        firstRG.setOnCheckedChangeListener(this);
        secondRG.setOnCheckedChangeListener(this);
        radioPwd.setOnCheckedChangeListener(this);

        List<TextView> dateViews = new ArrayList<>();
        dateViews.add((TextView) findViewById(R.id.txtDate1));
        dateViews.add((TextView) findViewById(R.id.txtDate2));
        dateViews.add((TextView) findViewById(R.id.txtDate3));
        dateViews.add((TextView) findViewById(R.id.txtDate4));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUpDateVies(dateViews);

        TextView name = (TextView) findViewById(R.id.txt_name);
        ImageView ivThumbnail = (ImageView) findViewById(R.id.siv_thumbnail);
        // Width is the screen width minus 40dp on each side, and height keeps 16:9. With a 1080 px
        // screen at density 3, 80dp is 240 px, giving 840 x 472 (840 * 90 / 160 truncates to 472).
        int margin = 40;
        int thumbnailWidth = ScreenUtils.getDeviceWidth(this) - dp2px(getContext(), margin * 2);
        int thumbnailHeight  = thumbnailWidth * (9 * 10) / (16 * 10);
        name.setText(fileName);
        // centerInside fits the whole image in the computed box. The same default drawable shows
        // while loading and on error.
        Picasso.get().load(thumbnailUrl)
                .config(Bitmap.Config.RGB_565)
                .resize(thumbnailWidth, thumbnailHeight)
                .centerInside()
                .placeholder(R.drawable.equipment_defaultimg_n)
                .error(R.drawable.equipment_defaultimg_n)
                .into(ivThumbnail);

    }

    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8 rather than 7.
        return (int) (dp * scale + 0.5f);
    }

    private void setUpDateVies(List<TextView> dateViews) {
        // Labels each date view with its day count plus the days unit. dateViews must hold at
        // least as many views as validations, four each here.
        for (int i = 0, n = validations.length; i < n; i++) {
            dateViews.get(i).setText(String.format("%s%s", validations[i],
                    getResources().getString(R.string.live_packages_unit_days)));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // clearCheck on the other group fires this listener again with checkedId -1, which this
        // guard skips. This lets the two groups act as one set of four choices without looping.
        if (group != null && checkedId > 0) {
            if (group.getId() == R.id.radioDate1) {
                secondRG.clearCheck();
                // In the first group any button other than txtDate1 counts as index 1. The second
                // group maps txtDate3 to 2 and anything else to 3.
                validation = getValiation(checkedId == R.id.txtDate1 ? 0 : 1);
            } else if (group.getId() == R.id.radioDate2) {
                firstRG.clearCheck();
                validation = getValiation(checkedId == R.id.txtDate3 ? 2 : 3);
            }else if (group.getId() == R.id.radioPwd) {
                showOrHidePwd(checkedId == R.id.txtPwdYes);
            }
            group.check(checkedId);
        }
    }

    private String getValiation(int index) {
        return validations[index];
    }

    private void showOrHidePwd(boolean on) {
        layPwd.setVisibility(on ? View.VISIBLE : View.GONE);
        // A password is generated only while the field is empty, so turning the option off and on
        // keeps the earlier one. nextInt(9000) + 1000 lies in 1000..9999, always four digits.
        if (on && TextUtils.isEmpty(txtPwd.getText())) {
            // 生成四位数的随机密码
            String pwd = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
            txtPwd.setText(pwd);
        }
        if(on) {
            // Posted rather than run directly, so the scroll happens after the current work, once
            // the shown password row can be laid out.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        // The password group loses its bottom padding while the password row shows, and gets
        // setting_padding_land back when it is hidden.
        radioPwd.setPadding(0, 0, 0, on ? 0 : (int) getResources().getDimension(R.dimen.setting_padding_land));
    }

    public void onClickShare(View view) {
        // The password is sent only while the yes button is checked; otherwise the task gets null.
        final String passwd = txtPwdYes.isChecked() ? txtPwd.getText().toString() : null;
        DialogUtils.showProgressCircle(this);
        new TimelineShareFileTask(mSrcId, fileId, region, passwd, validation, new TimelineShareFileTask.ShareFileCallback() {
            @Override
            public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareFileRresultUrl) {
                // 清除掉requestId
                CLInvocationHandler.mSession.setRequestId("");
                DialogUtils.hideProgressCircle();

                // A non-empty URL is offered as plain text through the system chooser. An empty or
                // null one counts as failure.
                if (!TextUtils.isEmpty(shareFileRresultUrl)) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareFileRresultUrl);
                    getContext().startActivity(Intent.createChooser(sharingIntent,
                            getResources().getString(R.string.industry_share_video)));
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getContext().getString(R.string.common_share_failed_et));
                    // The network hint is added only when no connection is reported, so other
                    // failures show the generic text alone.
                    if (!NetworkManager.isNetworkConnected()) {
                        sb.append(" ");
                        sb.append(getContext().getString(R.string.network_connect_fail));
                    }
                    UIApiUtils.showNewStyleToast(getContext(), sb.toString(), Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }
    public Context getContext() {
        return this;
    }
}
