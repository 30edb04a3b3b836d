/*
 * Builds and fills one favourites-list row for a camera. createView inflates the layout, caches
 * its views and sets the listeners, and it must run before bindData. bindData shows a
 * length-limited name, sets the status area through DeviceStatusPresenter and, in the business
 * version, the favourite icon. It then picks the thumbnail by the camera's display status, from
 * the thumbnail LRU cache. Taps on the favourite button and on status actions go to mItemSubClick
 * with the last bound item, when a callback is set.
 */
package com.iot.industry.business.favourite;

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
import com.iot.devicecomponents.CameraDeviceInfo.DeviceStatus;
import com.iot.industry.R;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.ui.fragment.holder.CommIPCListViewHolderPresenter;
import com.iot.industry.ui.live.DeviceStatusPresenter;
import com.iot.industry.ui.live.adapter.CameraViewHolder2;

public class FavouriteViewHolder implements IDeviceViewHolder<DeviceItemCamera> {

    /**
     * Read at click time, so clicks report the item from the most recent bindData.
     */
    private DeviceItemCamera mDeviceItemCamera;
    private DeviceStatusPresenter mStatusPresenter;
    private View mRootView;
    private Context mContext;
    private TextView mNameTextView;
    private ImageView mThumbnailImageView;
    private ImageView mBtnFavourite;
    private View layStatus;
    private IDeviceList.OnItemSubClick<ItemSubClickType, DeviceItemCamera> mItemSubClick;
    // The devices whose update tip was put off to next time, as the device list records them.
    private IDeviceList.Resource mResourceCallBack = CommIPCListViewHolderPresenter::showUpdateTipNextTime;

    public enum ItemSubClickType {
        Favourite
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        // Kept for the color lookups in bindData and updateThumbnail.
        mContext = parent.getContext();

        mRootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nhe_favorite_list_item,parent, false);
        mThumbnailImageView = (ImageView) mRootView.findViewById(R.id.camera_item_iv_thumbail);
        layStatus = mRootView.findViewById(R.id.layStatus);
        mNameTextView = (TextView) mRootView.findViewById(R.id.camera_item_tv_camera_name);
        mBtnFavourite = (ImageView) mRootView.findViewById(R.id.camera_item_iv_favourite);
        mBtnFavourite.setOnClickListener(mSubClickListener);

        mStatusPresenter = new DeviceStatusPresenter();
        mStatusPresenter.init(layStatus,mOnActionClickListener);

        return mRootView;
    }


    @Override
    public void bindData(int position, DeviceItemCamera camera) {
        /*********** data **********/
        mDeviceItemCamera = camera;
        // camera.mCameraInfo must be non-null here; it is dereferenced without a check.
        CameraDeviceInfo cameraInfo = camera.mCameraInfo;

        /********** name *********/
        mNameTextView.setText(parseName(cameraInfo.getName()));

		/**********status info***********/
        if (AppSetting.IS_BUSINESS_VERSION) {
            layStatus.setVisibility(View.GONE);
            // Icon is the selected one when followType is 1, otherwise the unselected one; outside
            // the business version the button keeps its layout visibility.
            mBtnFavourite.setVisibility(View.VISIBLE);
            mBtnFavourite.setImageResource(cameraInfo.getFollowType() == 1 ? R.drawable.nvr_collection_s : R.drawable.nvr_collection_n);
        }
        boolean updateNextTime = mResourceCallBack != null ?
                mResourceCallBack.showUpdateTipNextTime(cameraInfo.getSrcId()) : false;
        mStatusPresenter.setupView(cameraInfo,updateNextTime,true);

		/*********** thumbnail ************/
        mThumbnailImageView.setImageResource(R.drawable.equipment_defaultimg_n);
        mThumbnailImageView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // Every status but TurnOff shows the cached thumbnail, and these branches differ only in
        // logging; TurnOff clears the image onto a white background.
        if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusHasUpdate) {
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        } else if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusUpdateIsDowning) {
            Logger.i(String.format("%s is downloading,%s", cameraInfo.getName(),cameraInfo.getUpdateProgress()));
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        } else if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusUpdateInstalling) {
            Logger.i(String.format("%s is installing", cameraInfo.getName()));
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        } else if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusOffByUpdate) {
            Logger.i(String.format("%s is off by update", cameraInfo.getName()));
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        } else if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusOffline) {
            Logger.i(String.format("%s is offline", cameraInfo.getName()));
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        } else if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusTurnOff) {
            Logger.i(String.format("%s is schedule off", cameraInfo.getName()));
            mThumbnailImageView.setImageBitmap(null);
            mThumbnailImageView.setBackgroundColor(mContext.getResources().getColor(R.color.clr_white));
        } else if (cameraInfo.getDisplayStatus() == DeviceStatus.CLDeviceInfoStatusBusy) {
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        } else {
            //force update for private share
            if(cameraInfo.isPrivateShare() && cameraInfo.isForceUpdate()){
                mStatusPresenter.updateStatus(DeviceStatus.CLDeviceInfoStatusHasUpdate,true,false,true,true);
            }

            Logger.i(String.format("%s is online", cameraInfo.getName()));
            updateDefaultThumbnail(mThumbnailImageView,cameraInfo);
        }
    }

    // 名称过长时截断，中文按两个字符计
    public String parseName(String name) {
        // Null or empty names give an empty string.
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int len = name.length();
        char temp;// 记录文字内容
        int i = 0;// 记录文字长度
        for (int j = 0; j < len; j++) {
            temp = name.charAt(j);
            // 当字符是中文时
            if ((temp >= 0x4E00 && temp <= 0x9FCC)) {
                i += 2;
            } else {
                i++;
            }

            // Width budget of 12: "FrontDoorCam1" keeps 12 chars, then "..." gives
            // "FrontDoorCam..."; each char in 0x4E00–0x9FCC counts 2, so at most 6 of them fit. A
            // name of exactly width 12 gets no ellipsis.
            if (i <= 12) {
                sb.append(temp);
            } else {
                sb.append("...");
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Status-area actions reach the item callback through this listener; actions typed for
     * CameraViewHolder2 always return false.
     */
    DeviceStatusPresenter.OnActionClickListener mOnActionClickListener = new DeviceStatusPresenter.OnActionClickListener() {
        @Override
        public boolean onActionClick(View view, ItemSubClickType type) {
            // Like mSubClickListener, does nothing when no sub-click callback is set.
            if (mItemSubClick == null) {
                return false;
            }
            return mItemSubClick.itemSubClick(view, mDeviceItemCamera, type);
        }

        @Override
        public boolean onActionClick(View view, CameraViewHolder2.ItemSubClickType type) {
            return false;
        }
    };


    View.OnClickListener mSubClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItemSubClick != null) {
                int id = v.getId();
                // Only the favourite button sends a sub-click.
                if (id == R.id.camera_item_iv_favourite) {
                    mItemSubClick.itemSubClick(v, mDeviceItemCamera,
                            ItemSubClickType.Favourite);
                }
            }
        }
    };

    private void updateThumbnail(ImageView imageView, Bitmap bitmap , ImageView.ScaleType scaleType) {
        // Black behind any bitmap that isn't exactly 16:9, transparent otherwise or when null;
        // 1280×720 gives 11520 = 11520 → transparent, while 640×480 gives 5760 ≠ 7680 → black.
        imageView.setBackgroundColor(mContext.getResources()
                .getColor(bitmap != null && bitmap.getWidth() * 9 != bitmap.getHeight() * 16 ? R.color.clr_black : R.color.transparent));
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(scaleType);
    }

    /**
     * update default thumbnail from lru cache
     */
    private void updateDefaultThumbnail(ImageView imageView, CameraDeviceInfo camera) {
        // Keyed by srcId; on a miss nothing changes, so the default image set in bindData stays.
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(camera.getSrcId());
        if(bitmap != null){
            Logger.i(String.format("%s , bitmap is not null",camera.getName()));

            // That PTZ feature bit keeps the aspect ratio with FIT_CENTER; otherwise FIT_XY
            // stretches the bitmap to the view.
            if (BitFlags.isBitTwoThousandFortyEightSet(camera.getPtzFeature())) {
                updateThumbnail(imageView ,bitmap, ImageView.ScaleType.FIT_CENTER);
            } else {
                updateThumbnail(imageView ,bitmap, ImageView.ScaleType.FIT_XY);
            }
        }
    }
}
