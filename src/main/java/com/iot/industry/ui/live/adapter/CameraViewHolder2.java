/*
 * Renders one camera row of a device list and turns taps on its buttons into typed sub-click
 * events. createView inflates the row, caches its child views, wires the buttons and builds a
 * DeviceStatusPresenter; it must run before bindData, which uses those fields. bindData then
 * resets the row, applies share, cloud-service, business-edition and update/status rules in that
 * order, and picks a thumbnail from the thumbnail cache. Subclasses adjust it through the
 * protected hooks for extra views, update display, default thumbnail and offline icon.
 */
package com.iot.industry.ui.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.constant.AppSetting;
import com.iot.async.BitFlags;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.R;
import com.iot.industry.business.data.DeviceItemCamera;
import com.iot.industry.business.favourite.FavouriteViewHolder;
import com.iot.industry.business.favourite.IDeviceList;
import com.iot.industry.business.favourite.IDeviceViewHolder;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.ui.fragment.holder.CommIPCListViewHolderPresenter;
import com.iot.industry.ui.live.DeviceStatusPresenter;

import java.util.Locale;

public class CameraViewHolder2 implements IDeviceViewHolder<DeviceItemCamera> {

    /**
     * Event kinds handed to the sub-click callback. mSubClickListener only produces Setting,
     * Switch, Share, Cloud, Favourite and EventPage; any other kind reaches the callback only
     * through mOnActionClickListener, which forwards whatever type the status presenter passes.
     */
    public enum ItemSubClickType {
        Cloud, Share, Setting, Switch, Trouble, UpdateNextTime, Update, TurnOn, UnUsed,
        Favourite, EventPage, Sleep,
    };

    protected  TextView mIsFromShare;                       // 是不是分享设备
    protected  TextView redPointCloud;
    protected  ImageView redPointSetting;

    protected View layStatus;
    protected  TextView mNameTextView;
    protected  ImageView mThumbnailImageView;               // 缩略图View
    protected   Context mContext;
    protected  ImageView mBtnCould;
    protected  ImageView mBtnShare;
    protected  ImageView mBtnSetting;
    protected  ImageView mBtnSwitch;
    protected  ImageView mBtnFavourite;
    protected  DeviceItemCamera mDeviceItemCamera;
    private ImageView mImgDefense;

    /**
     * Receives every forwarded click with the currently bound item; while it is null,
     * mSubClickListener drops clicks.
     */
    private IDeviceList.OnItemSubClick<ItemSubClickType, DeviceItemCamera> mItemSubClick;

    /**
     * Maps the clicked view's id to an ItemSubClickType and reports it with mDeviceItemCamera, so
     * it always refers to the item from the latest bindData call. createView attaches it to five
     * buttons only; the EventPage case fires only if another view with that id is given this
     * listener.
     */
    protected View.OnClickListener mSubClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mItemSubClick == null) return;

            switch (v.getId()) {
                case R.id.camera_item_iv_setting:
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera, ItemSubClickType.Setting);
                    break;
                case R.id.camera_item_iv_switch:
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera, ItemSubClickType.Switch);
                    break;
                case R.id.camera_item_iv_share:
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera, ItemSubClickType.Share);
                    break;
                case R.id.camera_item_iv_cloud:
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera, ItemSubClickType.Cloud);
                    break;
                case R.id.camera_item_iv_favourite:
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera, ItemSubClickType.Favourite);
                    break;
                case R.id.iv_goto_event_page:
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera, ItemSubClickType.EventPage);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View createView(ViewGroup parent, int position) {

        // Kept for string, color and resource lookups in bindData.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nhe_camera_list_item_large_new, parent, false);

        mThumbnailImageView = (ImageView) view.findViewById(R.id.camera_item_iv_thumbail);
        layStatus = view.findViewById(R.id.layStatus);
        // 名称
        mNameTextView = (TextView) view.findViewById(R.id.camera_item_tv_camera_name);
        redPointSetting = (ImageView) view.findViewById(R.id.redPointSetting);
        redPointCloud = (TextView) view.findViewById(R.id.redPointCloud);

        mIsFromShare = (TextView) view.findViewById(R.id.camera_item_tv_is_from_share);
        // 报警开关
        mImgDefense = (ImageView) view.findViewById(R.id.camera_item_tb_control);
        // 开关机按钮
        mBtnSwitch = (ImageView) view.findViewById(R.id.camera_item_iv_switch);
        mBtnCould = (ImageView) view.findViewById(R.id.camera_item_iv_cloud);
        mBtnShare = (ImageView) view.findViewById(R.id.camera_item_iv_share);
        mBtnSetting = (ImageView) view.findViewById(R.id.camera_item_iv_setting);

        mBtnFavourite = (ImageView) view.findViewById(R.id.camera_item_iv_favourite);

        mBtnFavourite.setOnClickListener(mSubClickListener);
        mBtnCould.setOnClickListener(mSubClickListener);
        mBtnShare.setOnClickListener(mSubClickListener);
        mBtnSetting.setOnClickListener(mSubClickListener);
        mBtnSwitch.setOnClickListener(mSubClickListener);

        // One presenter per row view, built after layStatus is found because it drives that layout
        // and sends its actions to mOnActionClickListener.
        mStatusPresenter = new DeviceStatusPresenter();
        mStatusPresenter.init(layStatus, mOnActionClickListener);

        // Runs last so a subclass can find and wire its own views after the base fields are set.
        initOwnView(view);
        return view;
    }

    protected void initOwnView(View view) {
    };

    /**
     * When a subclass returns false, bindData skips the has-update, downloading, installing and
     * off-by-update branches; such a device then falls to the final branch and gets the normal
     * cached thumbnail.
     */
    protected boolean showUpdateInfo() {
        return true;
    };

    /**
     * Drawable set on the thumbnail before the status branches; it stays visible whenever the
     * cache has no bitmap for the device.
     */
    protected int getThumbnailResource() {
        return R.drawable.equipment_defaultimg_n;
    }

    protected int getOfflineRes() {
        return R.drawable.list_status_offline;
    }
    private DeviceStatusPresenter mStatusPresenter;

    @Override
    public void bindData(int position, DeviceItemCamera itemCamera) {
        // The same views can be bound again with another item, so every visibility and enabled
        // state that is changed below under some condition is first reset here; without the reset
        // a row would keep icons or disabled buttons from its previous device.
        mDeviceItemCamera = itemCamera;

        final CameraDeviceInfo cameraDeviceInfo = itemCamera.mCameraInfo;
        mStatusPresenter.setOfflineResId(getOfflineRes());
        mImgDefense.setVisibility(View.GONE);
        layStatus.setVisibility(View.GONE);
        redPointSetting.setVisibility(View.GONE);
        redPointCloud.setVisibility(View.GONE);
        mBtnCould.setVisibility(View.VISIBLE);
        mBtnShare.setVisibility(View.VISIBLE);
        mBtnSetting.setVisibility(View.VISIBLE);
        mBtnSwitch.setVisibility(View.VISIBLE);
        mBtnFavourite.setVisibility(View.GONE);
        mBtnShare.setEnabled(true);
        mBtnSwitch.setEnabled(true);

        // The defense icon is shown only for a model containing "Gateway" that is not a private
        // share and whose defense value is 0; the business edition hides it again further down.
        if(cameraDeviceInfo.getModel().contains("Gateway") && !cameraDeviceInfo.isPrivateShare() && itemCamera.defense==0)
            mImgDefense.setVisibility(View.VISIBLE);
        // 是否显示 “分享”
        mIsFromShare.setVisibility(!cameraDeviceInfo.isPrivateShare() && cameraDeviceInfo.getSharePersonCount() <= 0 ? View.GONE : View.VISIBLE);
        mNameTextView.setText(parseName(cameraDeviceInfo.getName()));

        // INVISIBLE rather than GONE keeps the buttons' space, so a private-share row keeps the
        // same layout as an owned one.
        if (cameraDeviceInfo.isPrivateShare()) {
            mBtnFavourite.setVisibility(View.INVISIBLE);
            mBtnCould.setVisibility(View.INVISIBLE);
            mBtnShare.setVisibility(View.INVISIBLE);
            mBtnSetting.setVisibility(View.INVISIBLE);
            mBtnSwitch.setVisibility(View.INVISIBLE);

            mIsFromShare.setText(mContext.getString(R.string.homepage_camera_list_item_from_share));

        } else {
            // 获取分享给的其他用户数的时候显示
            if (cameraDeviceInfo.getSharePersonCount() > 0) {
                mIsFromShare.setText(mContext.getString(R.string.homepage_camera_list_item_shared));
            }

            // 云服务有效且未到期时显示剩余天数
            boolean cloudServiceValid = cameraDeviceInfo.getServiceStatus() == 2
                    && cameraDeviceInfo.getRemainingDaysToBeExpire() >= 0;
            // The cloud badge shows when free cloud is supported or the service status is 2 with
            // zero or more days left. The day count is shown plus one: 0 remaining days shows
            // "1days", or "1日" when IS_APP_SECUSCCLOUD is set. Free cloud alone gives a badge with
            // no text. Status 3 without either condition gives the yellow badge instead.
            if (itemCamera.getSupportFreeCould() || cloudServiceValid) {
                redPointCloud.setVisibility(View.VISIBLE);

                if (cloudServiceValid) {
                    if (AppSetting.SUPPORT_IPC) {
                        redPointCloud.setText(mContext.getResources().getString(R.string.homepage_device_expire));
                    } else {
                        redPointCloud.setText(String.format(Locale.getDefault(), "%d%s"
                                , cameraDeviceInfo.getRemainingDaysToBeExpire() + 1
                                , AppSetting.IS_APP_SECUSCCLOUD ? "日" : "days"));
                    }
                } else {
                    redPointCloud.setText("");
                }
                redPointCloud.setBackgroundResource(R.drawable.red_point_cloud);
            } else if (cameraDeviceInfo.getServiceStatus() == 3) {
                redPointCloud.setVisibility(View.VISIBLE);
                redPointCloud.setText(mContext.getResources().getString(R.string.live_dvr_expired));
                redPointCloud.setBackgroundResource(R.drawable.yellow_point_cloud);
            }

            if (cameraDeviceInfo.isServiceActive()) {
                mBtnCould.setImageResource(R.drawable.list_tag_cloud_selector);
            } else {
                mBtnCould.setImageResource(R.drawable.list_tag_unenable_tag_cloud);
            }
        }
        Logger.d("camera name is " + cameraDeviceInfo.getName() + " ,  private share : " + cameraDeviceInfo.isPrivateShare()
                + " , shareCount is : " + cameraDeviceInfo.getSharePersonCount());
        // 判断是否为业务版本
        if (AppSetting.IS_BUSINESS_VERSION) {
            // Business edition overrides the choices above: badges, cloud and share are hidden,
            // while favourite, setting and switch are shown even for a private share. Favourite
            // uses the selected icon only when follow type is 1.
            mImgDefense.setVisibility(View.GONE);
            layStatus.setVisibility(View.GONE);
            redPointSetting.setVisibility(View.GONE);
            redPointCloud.setVisibility(View.GONE);
            mBtnCould.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            mBtnFavourite.setVisibility(View.VISIBLE);
            mBtnSetting.setVisibility(View.VISIBLE);
            mBtnSwitch.setVisibility(View.VISIBLE);

            mBtnFavourite.setImageResource(cameraDeviceInfo.getFollowType() == 1 ?
                    R.drawable.nvr_collection_s : R.drawable.nvr_collection_n);
        }

        // Switch icon is the "on" selector only for device status 1; every other status gets the
        // "off" selector.
        mBtnSwitch.setImageResource(cameraDeviceInfo.getDeviceStatus() == 1 ?
                R.drawable.list_tag_switch_selector : R.drawable.list_tag_switch_off_selector);
        // False when there is no callback; otherwise the callback decides, by source id, whether
        // the update tip was deferred.
        boolean showUpdateTip = mResourceCallBack != null ? mResourceCallBack.showUpdateTipNextTime(cameraDeviceInfo.getSrcId()): false;
        mStatusPresenter.setupView(cameraDeviceInfo, showUpdateTip,showUpdateInfo());
        // Sets the default image and a transparent background first, so a branch below that finds
        // no cached bitmap, or sets none, leaves this default.
        mThumbnailImageView.setImageResource(getThumbnailResource());
        mThumbnailImageView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // Display status selects a single branch. The first four branches also require
        // showUpdateInfo(). Downloading, installing and off-by-update always disable share and
        // switch; has-update disables them only for a forced update.
        if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate && showUpdateInfo()) {
            if (cameraDeviceInfo.isForceUpdate()) {
                mBtnShare.setEnabled(false);
                mBtnSwitch.setEnabled(false);
            }
            redPointSetting.setVisibility(View.VISIBLE);
            // With the tip deferred and device status 4, the presenter is told the device is
            // turned off and the thumbnail is blanked to white, as in the turned-off branch.
            // Otherwise the cached thumbnail is used.
            if (!showUpdateTip || (4 != cameraDeviceInfo.getDeviceStatus())) {
                updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
            } else {
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff, false, showUpdateTip, cameraDeviceInfo.isPrivateShare(),showUpdateInfo());
                mThumbnailImageView.setImageBitmap(null);
                mThumbnailImageView.setBackgroundColor(mContext.getResources().getColor(R.color.clr_white));
            }
        } else if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                && showUpdateInfo()) {
            Logger.i("TestStatus", String.format("%s is downloading,%s",cameraDeviceInfo.getName(),cameraDeviceInfo.getUpdateProgress()));
            mBtnShare.setEnabled(false);
            mBtnSwitch.setEnabled(false);
            updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
        } else if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling
                && showUpdateInfo()) {
            Logger.i("TestStatus", String.format("%s is installing",cameraDeviceInfo.getName()));
            mBtnShare.setEnabled(false);
            mBtnSwitch.setEnabled(false);
            updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
        } else if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate
                && showUpdateInfo()){
            Logger.i("TestStatus", String.format("%s is off by update",cameraDeviceInfo.getName()));
            mBtnShare.setEnabled(false);
            mBtnSwitch.setEnabled(false);
            updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
        } else if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffline) {
            Logger.i("TestStatus", String.format("%s is offline",cameraDeviceInfo.getName()));
            updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
        } else if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff) {
            Logger.i("TestStatus", String.format("%s is schedule off",cameraDeviceInfo.getName()));
            // A turned-off device shows a white blank instead of its last cached frame.
            mThumbnailImageView.setImageBitmap(null);
            mThumbnailImageView.setBackgroundColor(mContext.getResources().getColor(R.color.clr_white));
        } else if (cameraDeviceInfo.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusBusy) {
            updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
        } else {
            // A private-share device that needs a forced update has its status bar switched to the
            // has-update state, even though its display status did not match that branch.
            if (cameraDeviceInfo.isPrivateShare()) {
                if (cameraDeviceInfo.isForceUpdate()) {
                    mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate,
                            true, false, true,showUpdateInfo());
                }
            }
            Logger.i("TestStatus", String.format("%s is online",cameraDeviceInfo.getName()));

            updateDefaultThumbnail(mThumbnailImageView, cameraDeviceInfo);
        }
    }

    // 中文字符按两个宽度计算，超过12个宽度截断并追加"..."
    private String parseName(String name){
        if (TextUtils.isEmpty(name))
            return "";
        StringBuilder sb = new StringBuilder();
        int length = name.length();
        char temp;
        int strLength = 0;
        for (int i = 0; i != length; ++i){
            temp = name.charAt(i);
            if (temp >= 0x4E00 && temp <= 0x9FCC)
                strLength += 2;
            else
                strLength += 1;
            if (strLength > 12){
                sb.append("...");
                return sb.toString();
            }else {
                sb.append(temp);
            }
        }
        return sb.toString();
    }
    /**
     * 更新缩略图
     */
    private void updateThumbnail(ImageView imgView, Bitmap img, ImageView.ScaleType scaleType) {
        // A background color shows only where the bitmap does not fill the view. An exact 16:9
        // bitmap (width*9 == height*16, e.g. 1920x1080: 17280 == 17280) or a null bitmap gets
        // transparent; 640x480 (5760 vs 7680) gets black.
        imgView.setBackgroundColor(mContext.getResources().getColor((img == null || img.getWidth() * 9 == img.getHeight() * 16) ? R.color.transparent : R.color.clr_black));
        imgView.setImageBitmap(img);
        imgView.setScaleType(scaleType);
    }

    private void updateDefaultThumbnail(ImageView imgView, CameraDeviceInfo deviceinfo) {
        // Lookup is in memory only, by source id. On a miss nothing is changed, so the view keeps
        // what bindData set earlier. A set flag in the PTZ feature bits keeps the aspect ratio
        // with FIT_CENTER; otherwise the bitmap is stretched with FIT_XY.
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(deviceinfo.getSrcId());
        if (bitmap != null) {
            if (BitFlags.isBitTwoThousandFortyEightSet(deviceinfo.getPtzFeature()))
                updateThumbnail(imgView, bitmap, ImageView.ScaleType.FIT_CENTER);
            else
                updateThumbnail(imgView, bitmap, ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Status-bar actions go through the same sub-click callback; like mSubClickListener, clicks
     * are ignored until a sub-click callback has been set.
     */
    private DeviceStatusPresenter.OnActionClickListener mOnActionClickListener = new DeviceStatusPresenter.OnActionClickListener() {
        @Override
        public boolean onActionClick(View v, ItemSubClickType type) {
            if (mItemSubClick == null) return false;
            // Returns the callback's result, so the presenter can tell whether the click was
            // handled.
            return mItemSubClick.itemSubClick(v, mDeviceItemCamera, type);
        }

        @Override
        public boolean onActionClick(View v, FavouriteViewHolder.ItemSubClickType type) {
            // Favourite-holder event types are never handled by this row; returning false reports
            // them as unhandled.
            return false;
        }
    };

    // The devices whose update tip was put off to next time, as the device list records them.
    private IDeviceList.Resource mResourceCallBack = CommIPCListViewHolderPresenter::showUpdateTipNextTime;

}
