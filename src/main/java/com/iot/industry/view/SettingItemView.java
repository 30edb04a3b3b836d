/*
 * Builds one row of a settings list by inflating setting_item_style into itself and configuring
 * its children from unprefixed XML attributes read in the constructor. The constructor stores
 * attribute values in fields first; initViews then binds the children and applies those values,
 * and relayout applies the title/subtitle style and the title's left margin. Public setters update
 * both the stored field and the matching child, and click, long-click and background calls go to
 * the inner root view rather than to this layout. In edit mode nothing is inflated, so the child
 * fields stay null.
 */
package com.iot.industry.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.industry.R;

public class SettingItemView extends RelativeLayout {

	private static final boolean ReadAttrsFromXml = false;
	private static final String Attr_Title = "titleText";
	private static final String Attr_Subtitle = "subtitleText";
	private static final String Attr_Subtitle_RIGHT = "subtitleTextRight";
	private static final String Attr_ShowSwitcher = "showSwitcher";
	private static final String Attr_Clickable = "clickable";
	private static final String Attr_Enable = "enable";
	private static final String Attr_ShowArrow = "showArrow";
	private static final String Attr_ShowUpdate = "showUpdate";
	private static final String Attr_ShowDivide = "showDivide";
	private static final String Attr_SwitcherClickable = "switcherClickable";
	private static final String Attr_TitleMarginLeft = "titleMarginleft";
	private static final String Attr_Style = "style";
	/**
	 * Style_VerticalOne shows only the title; Style_VerticalTwo also shows the subtitle.
	 */
	private static final int Style_VerticalOne = 0;
	private static final int Style_VerticalTwo = 1;

	// View (XML)
	private View rootView;
	private TextView tv_title, tv_subtitle, tv_subtitle_right;
	private RelativeLayout rl_switcher;
	private SettingsSwitch ss_switcher;
	private ImageView iv_arrow, iv_update;
	private View v_divide;

	// Attrs
	private String title, subtitle, subtitleRight;
	private boolean isClickable = true;
	private boolean isEnable = true;
	private boolean showSwitcher = false;
	private boolean showArrow = false;
	private boolean showUpdate = false;
	private boolean showDivide = false;
	private boolean isSwitcherClickable = false;
	/**
	 * A negative value means unset; relayout then replaces it with setting_title_margin_left and
	 * keeps that value for later relayouts.
	 */
	private int titleMarginLeft = -1;
	private int style = Style_VerticalOne;

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

	public SettingItemView(Context context) {
		this(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read with a null namespace, so in XML they are written without a prefix.
		if (attrs != null) {
			int resId = 0;
			// A @string reference yields a resource id above 0 and is resolved; otherwise the
			// literal text is used, which is null when the attribute is absent.
			resId = attrs.getAttributeResourceValue(null, Attr_Title, 0);
			if (resId > 0) {
				title = context.getString(resId);
			} else {
				title = attrs.getAttributeValue(null, Attr_Title);
			}
			
			resId = attrs.getAttributeResourceValue(null, Attr_Subtitle, 0);
			if (resId > 0) {
				subtitle = context.getString(resId);
			} else {
				subtitle = attrs.getAttributeValue(null, Attr_Subtitle);
			}
			
			resId = attrs.getAttributeResourceValue(null, Attr_Subtitle_RIGHT, 0);
			if (resId > 0) {
				subtitleRight = context.getString(resId);
			} else {
				subtitleRight = attrs.getAttributeValue(null, Attr_Subtitle_RIGHT);
			}
			isClickable = attrs.getAttributeBooleanValue(null, Attr_Clickable, true);
			isEnable = attrs.getAttributeBooleanValue(null, Attr_Enable, true);
			showSwitcher = attrs.getAttributeBooleanValue(null, Attr_ShowSwitcher, false);
			showArrow = attrs.getAttributeBooleanValue(null, Attr_ShowArrow, false);
			showUpdate = attrs.getAttributeBooleanValue(null, Attr_ShowUpdate, false);
			showDivide = attrs.getAttributeBooleanValue(null, Attr_ShowDivide, false);
			isSwitcherClickable = attrs.getAttributeBooleanValue(null, Attr_SwitcherClickable, false);
			style = attrs.getAttributeIntValue(null, Attr_Style, Style_VerticalOne);
			// Read as a plain integer and later used directly as a pixel margin, not as a
			// dimension.
			titleMarginLeft = attrs.getAttributeIntValue(null, Attr_TitleMarginLeft, -1);
		}
		// Must run after the fields above are filled, because initViews reads them.
		initViews(context);
	}

	private void initViews(Context context)
	{
		// The layout preview skips inflation entirely.
		if (isInEditMode())
		{
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.setting_item_style, this);
		rootView = findViewById(R.id.setting_rl_root);
		rootView.setClickable(isClickable);
		rootView.setEnabled(isEnable);
		
		tv_title = (TextView) findViewById(R.id.setting_tv_title);
		tv_title.setText(title);
		tv_subtitle_right = (TextView) findViewById(R.id.setting_tv_subtitle_right);
		tv_subtitle_right.setText(subtitleRight);
		
		// Applies style and margin right after inflation; for Style_VerticalTwo this is also where
		// the tv_subtitle field gets assigned.
		relayout();

		rl_switcher = (RelativeLayout) findViewById(R.id.setting_rl_switcher);
		rl_switcher.setVisibility(showSwitcher ? View.VISIBLE : View.GONE);
		// The container starts non-clickable; setOnSwitchClickListener attaches a listener, which
		// makes it clickable.
		rl_switcher.setClickable(false);
		ss_switcher = (SettingsSwitch) findViewById(R.id.setting_tbtn_switcher);
		ss_switcher.setClickable(isSwitcherClickable);
		// The initial checked state follows the switcherClickable attribute.
		ss_switcher.setChecked(isSwitcherClickable);

		iv_arrow = (ImageView) findViewById(R.id.setting_iv_arrow);
		iv_arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		iv_update = (ImageView) findViewById(R.id.setting_iv_update);
		iv_update.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
		v_divide = findViewById(R.id.setting_v_divide);
		v_divide.setVisibility(showDivide ? View.VISIBLE : View.GONE);
	}
	
	public void showUpdate(boolean isShow){
		iv_update.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		isClickable = clickable;
		rootView.setClickable(clickable);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Also recolours the title: enabled uses the title colour state list, disabled a fixed
		// disabled colour.
		isEnable = enabled;
		rootView.setEnabled(enabled);
		ss_switcher.setEnabled(enabled);
		if(tv_title != null){
			if(enabled){
				tv_title.setTextColor(tv_title.getContext().getResources().getColorStateList(R.color.text_setting_title_style));
			}else{
				tv_title.setTextColor(tv_title.getContext().getResources().getColor(R.color.theme_txt_disable));
			}
		}
	}
	
	public void setShowDivide(boolean isShow){
		showDivide = isShow;
		v_divide.setVisibility(showDivide ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置布局样式，{@link #Style_VerticalOne},{@link #Style_VerticalTwo}
	 * @param style
	 */
	public void setStyle(int style){
		// Values other than the two style constants leave the layout as it is.
		this.style = style;
		relayout();
	}
	
	/**
	 * 设置title的左边距，默认是{@link R.dimen#setting_title_margin_left}
	 * @param leftMargin
	 */
	public void setTitleMarginLeft(int leftMargin){
		this.titleMarginLeft = leftMargin;
		relayout();
	}
	
	private void relayout(){
		if(style == Style_VerticalOne){
			// This local variable shadows the field, so the field stays unassigned in this style.
			TextView tv_subtitle = (TextView) findViewById(R.id.setting_tv_subtitle);
			tv_subtitle.setVisibility(View.GONE);
			LinearLayout ll_title = (LinearLayout) findViewById(R.id.setting_ll_title);
			RelativeLayout.LayoutParams params = (LayoutParams) ll_title.getLayoutParams();
			// 10 dp converted to pixels, for example 30 px at density 3.
			int pading = (int)(10 * getResources().getDisplayMetrics().density);
			ll_title.setPadding(0, pading, 0, pading);
			
			// A negative margin is resolved once from the dimension and stored, so later relayouts
			// reuse it.
			if(titleMarginLeft < 0){
				titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left);
			}
			params.leftMargin = titleMarginLeft;
			ll_title.setLayoutParams(params);
			
		}else if(style == Style_VerticalTwo){
			tv_subtitle = (TextView) findViewById(R.id.setting_tv_subtitle);
			tv_subtitle.setVisibility(View.VISIBLE);
			tv_subtitle.setText(subtitle);
			
			LinearLayout ll_title = (LinearLayout) findViewById(R.id.setting_ll_title);
			RelativeLayout.LayoutParams params = (LayoutParams) ll_title.getLayoutParams();
			
			ll_title.setPadding(0, 0, 0, 0);
			
			if(titleMarginLeft < 0){
				titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left);
			}
			params.leftMargin = titleMarginLeft;
			ll_title.setLayoutParams(params);
		}
	}
	
	public void setBackground(int resId) {
		rootView.setBackgroundResource(resId);
	}

	public String getTitleText() {
		return title;
	}

	public void setTitleText(String title) {
		// Rejects both null and empty strings.
		if (TextUtils.isEmpty(title))
			throw new IllegalArgumentException(
					"title can not been set to null.");
		this.title = title;
		tv_title.setText(title);
	}
	
	public void setSubtitleText(String subtitle){
		// Ignored unless the style is Style_VerticalTwo, the only case in which tv_subtitle is
		// assigned.
		if(style == Style_VerticalTwo){
			this.subtitle = subtitle;
			tv_subtitle.setText(subtitle);
		}
	}
	
	public void setSubtitleTextRight(String subtitleRight){
		this.subtitleRight = subtitleRight;
		tv_subtitle_right.setText(subtitleRight);
	}

	public void setSwitchVisibility(int visibility) {
		showSwitcher = visibility == VISIBLE;
		// Only the switch itself changes visibility; its container rl_switcher keeps the
		// visibility set in initViews.
		ss_switcher.setVisibility(visibility);
	}

	public void setArrowVisibility(int visibility) {
		showArrow = visibility == VISIBLE;
		iv_arrow.setVisibility(visibility);
	}

	public void setTitleVisiable(boolean visibility) {
		// false uses INVISIBLE, so the title still takes up its space.
		tv_title.setVisibility(visibility ? VISIBLE : INVISIBLE);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		// Goes to the inner root instead of this view; a non-null listener makes the root
		// clickable, while null turns clicks on it off.
		rootView.setOnClickListener(onClickListener);
		if(onClickListener == null){
			rootView.setClickable(false);
		}
	}

	public void setOnLongClickListener(OnLongClickListener l) {
		rootView.setOnLongClickListener(l);
	}

	public void setOnSwitchCheckedChangedListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
		ss_switcher.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	/**
	 * 设置开关状态
	 * @param isChecked
	 * @param notifyListener true:立即触发OnCheckedChangedListener事件响应,false:不触发                
	 */
	public void setSwitchChecked(boolean isChecked, boolean notifyListener) {
		if (notifyListener) {
			ss_switcher.setChecked(isChecked);
		} else {
			// The listener is detached around setChecked and restored from the stored field, so
			// only a listener set through setOnSwitchCheckedChangedListener comes back afterwards.
			ss_switcher.setOnCheckedChangeListener(null);
			ss_switcher.setChecked(isChecked);
			ss_switcher.setOnCheckedChangeListener(onCheckedChangeListener);
		}
	}
	
	/**
	 * 设置 开关 可以点击
	 * @param onClickListener
	 */
	public void setOnSwitchClickListener(OnClickListener onClickListener){
		// Marks the switch as clickable and puts the listener on the container, which makes the
		// container clickable.
		isSwitcherClickable = true;
		rl_switcher.setOnClickListener(onClickListener);
	}

	public boolean isSwitchChecked() {
		return ss_switcher.isChecked();
	}

	/**
	 * 设置switch开关状态，会触发OnCheckedChangedListener
	 * 如果不希望触发OnCheckedChangedListener，使用setSwitchChecked(boolean isChecked, boolean notifyListener)
	 */
	public void setSwitchChecked(boolean isChecked) {
		setSwitchChecked(isChecked, true);
	}

	public void setOnUpdateClickListener(OnClickListener onClickListener) {
		iv_update.setOnClickListener(onClickListener);
	}
	
	public void setTitleColor(int resId){
		// Takes a colour resource id, not a colour value.
		tv_title.setTextColor(getResources().getColor(resId));
	}
}
