/*
 * Banner that inflates its layout into itself and forwards text and click listeners to the
 * scrolling text child and the close image.
 */
package com.iot.industry.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iot.industry.R;

public class DHMarqueeView extends RelativeLayout {
    private CustomMarqueeText marqueeView;
    private ImageView cancelButton;

    public DHMarqueeView(Context context, AttributeSet attr) {
        super(context, attr);
        // Passing this as root attaches the layout's views to this RelativeLayout, so the two
        // findViewById calls after it can find them. It must run before them.
        LayoutInflater.from(context).inflate(R.layout.dh_float_ads_banner, this);
        marqueeView = findViewById(R.id.mq_dh_player_float_ads_content);
        cancelButton = findViewById(R.id.iv_dh_player_float_ads_btn_cancel);
    }

    public void setMarqueeText(String text) {
        marqueeView.setText(text);
    }

    public void setOnCloseListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnContentClickListener(OnClickListener listener) {
        marqueeView.setOnClickListener(listener);
    }

}
