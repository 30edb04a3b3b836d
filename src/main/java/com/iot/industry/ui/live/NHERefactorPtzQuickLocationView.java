/*
 * Keeps a grid of saved pan/tilt camera positions for one source id, stored through a
 * content-provider helper and mirrored in mPtzInfoList, which the outer class and its adapter both
 * read and change. The first cell is a fixed "Add" placeholder. Tapping it captures a frame from
 * the controller, scales it to 320 px wide, writes it as an encrypted PNG thumbnail and opens a
 * naming dialog. Confirming a name asks the controller for the current pan/tilt, stores a new
 * entry with the last thumbnail path and appends it to the grid. Tapping any other cell asks the
 * controller to move to that entry's stored pan/tilt.
 */
package com.iot.industry.ui.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.privivel.delegate.constant.DataConfig;
import com.privivel.delegate.database.ptzfavoriteinfo.PtzFavoriteInfo;
import com.privivel.delegate.database.ptzfavoriteinfo.PtzFavoriteInfoHelper;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.async.BackgroundTask;
import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.iot.industry.business.dialog.PTZSaveDialog;
import com.iot.industry.business.utils.BitmapUtils;
import com.iot.industry.business.utils.FileEnDecryptUtils;
import com.iot.industry.business.xmpp.XmppTaskWrapper;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.model.PtzPositionInfo;
import com.bradevio.clsdk.model.XmppPtzResponse;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.squareup.picasso.Picasso;
import com.v2.nhe.common.utils.MD5Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NHERefactorPtzQuickLocationView {
    protected final Activity mActivity;
    protected final View mViewContainer;

    private RecycleListAdapter mAdapter;
    /**
     * Index 0 holds baseAdd after construction and after each reload, with stored entries after
     * it, so adapter position n maps directly to list index n.
     */
    private List<PtzFavoriteInfo> mPtzInfoList = new ArrayList<>();
    private RecyclerView mRecycleView;
    /**
     * Placeholder row that only carries a name; it is never written to the database, and position
     * 0 is treated as "add" by position rather than by this object.
     */
    private PtzFavoriteInfo baseAdd;
    private PTZSaveDialog mSaveDialog;
    /**
     * Gates the progress dialog for list loading, adding, deleting and moving; getCurrentPtzInfo
     * shows the dialog whatever this flag holds.
     */
    private boolean mShowLoading = false;
    private ProgressDialog loadingProgressCircle;
    /**
     * Written by doCaptureBitmap and read when a name is confirmed, so a saved entry takes the
     * thumbnail of the most recent capture; it is empty until the first capture.
     */
    private String mLastPTZThumbnailPath = "";
    private ToggleButton mTBDelete;
    private String mSrcId;
    private IPTZController mPtzController;

    /**
     * baseAdd is added before initViews so the grid already shows the Add cell before show() loads
     * stored entries.
     */
    NHERefactorPtzQuickLocationView(Activity context, View container, IPTZController controller, String srcId) {
        mActivity = context;
        mViewContainer = container;
        mSrcId = srcId;
        mPtzController = controller;
        baseAdd = new PtzFavoriteInfo();
        baseAdd.setName("Add");
        mPtzInfoList.add(baseAdd);
        initViews();
    }

    private View findViewById(int id) {
        return mViewContainer.findViewById(id);
    }

    /**
     * Builds a three-column grid whose click handler splits on position: 0 starts a capture for a
     * new entry and any other position moves the camera to that entry.
     */
    private void initViews() {
        mRecycleView = (RecyclerView) findViewById(R.id.rv_ptz_quick_location);
        mAdapter = new RecycleListAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    fetchCurrentLocationThumbnail();
                } else {
                    setSelectedPTZLocation(mPtzInfoList.get(position));
                }
            }
        });
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setLayoutManager(new GridLayoutManager(mActivity, 3));

        // An empty name shows a toast and leaves the dialog open; otherwise the position request
        // starts and the dialog closes without waiting for its answer.
        mSaveDialog = new PTZSaveDialog(mActivity, R.style.ActionSheetDialogStyle, new PTZSaveDialog.IButtonClick() {

            @Override
            public void cancelClick() {
                mSaveDialog.dismiss();
            }

            @Override
            public void sureClick(String saveName) {
                if (TextUtils.isEmpty(saveName)) {
                    UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.schedule_clip_images_empty_et), Toast.LENGTH_SHORT);
                } else {
                    getCurrentPtzInfo(saveName);
                    mSaveDialog.dismiss();
                }
            }
        });

        // Its checked state is read by setEditStatus and cleared by close and by
        // removePTZListView.
        mTBDelete = (ToggleButton) mViewContainer.findViewById(R.id.iv_ptz_quick_location_delete);
    }

    /**
     * Copies the toggle's checked state into the adapter; rebinding then shows or hides the delete
     * icon on each stored entry.
     */
    public void setEditStatus() {
        if (mAdapter != null) {
            mAdapter.setEditStatus(mTBDelete.isChecked()); //设置列表的编辑状态
            mAdapter.notifyDataSetChanged();
        }
    }

    //强制关闭列表的编辑状态
    public void close() {
        mTBDelete.setChecked(false);
        mAdapter.setEditStatus(false);
        mAdapter.notifyDataSetChanged();
        if (mAdapter != null) {
            mAdapter.close();
        }
    }

    /**
     * Each call reloads the list from the database, replacing whatever entries are in memory.
     */
    public void show() {
        getPtzQuickLocationList();
    }

    /**
     * Queries the entries for mSrcId off the UI thread; a non-null result replaces the list with
     * Add plus the results, while null leaves the current list unchanged.
     */
    private void getPtzQuickLocationList() {
        new BackgroundTask<Void, Void, List<PtzFavoriteInfo>>() {

            @Override
            protected void onPreExecute() {
                if (mShowLoading) {
                    showProgressCircle(null, mActivity.getString(R.string.common_loading_msg));
                }
            }

            @Override
            protected List<PtzFavoriteInfo> doInBackground(Void... voids) {
                Logger.i("get ptz list from db start!!!!!");
                return PtzFavoriteInfoHelper.queryFavoriteInfos(mActivity.getContentResolver(), mSrcId);
            }

            @Override
            protected void onPostExecute(List<PtzFavoriteInfo> list) {
                if (mShowLoading) {
                    hideProgressCircle();
                }
                if (list != null ) {
                    mAdapter.updatePTZListView(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Logger.i("result is null");
                }
                Logger.i("get ptz list end");
            }
        }.execute();
    }

    /**
     * The progress dialog is shown here unconditionally and hidden by the controller's callback. A
     * new entry is built only when the response code is 0 and both pan and tilt are present and in
     * range; any other outcome shows the failure toast.
     */
    private void getCurrentPtzInfo(String ptzName) {
        showProgressCircle(null, mActivity.getString(R.string.common_loading_msg));
        if (mPtzController != null) {
            mPtzController.onGetCurrentPTZPosition(new XmppTaskWrapper.XmppMessageCallback() {
                @Override
                public void onXmppMessageCallback(String taskId, IXmppRequest request, IXmppResponse response) {
                    hideProgressCircle();
                    if (response.getResponse() == 0) {
                        // A response code of 0 is the success case, and only then is the response
                        // cast to the PTZ type.
                        XmppPtzResponse ptzResponse = (XmppPtzResponse) response;
                        PtzPositionInfo posInfo = ptzResponse.getPtzInfo();
                        // Bounds are inclusive on both axes: pan 1000000 passes, while 1000001 or
                        // -1000001 fails.
                        if (posInfo != null &&  posInfo.getPan() <= 1000000 && posInfo.getPan() >= -1000000 &&
                                posInfo.getTilt() <= 1000000 && posInfo.getTilt() >= -1000000) {
                            // One millisecond timestamp string serves as both the entry's ptz id
                            // and its creation time; deletion later keys on this id.
                            String reponse_id = String.valueOf(System.currentTimeMillis());
                            PtzFavoriteInfo ptzInfo = new PtzFavoriteInfo();
                            ptzInfo.setName(ptzName);
                            // This is the path from the latest capture, which may differ from the
                            // image shown in the dialog if another capture ran in between.
                            ptzInfo.setPicPath(mLastPTZThumbnailPath);
                            ptzInfo.setSrcId(mSrcId);
                            ptzInfo.setPtzId(reponse_id);
                            ptzInfo.setCreatedTime(reponse_id);
                            ptzInfo.setPan(posInfo.getPan());
                            ptzInfo.setTilt(posInfo.getTilt());
                            addFavoritePtz(ptzInfo);
                        } else {
                            UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                        }
                    } else {
                        UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Capture, scaling and file writing run off the UI thread; the dialog then opens with the
     * result even when it is null.
     */
    private void fetchCurrentLocationThumbnail() {
        new BackgroundTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return doCaptureBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showAddPTZDialog(bitmap);
            }
        }.execute();
    }

    /**
     * The path is chosen and stored before the capture, so if the capture or write fails
     * mLastPTZThumbnailPath names a file that was never written, and onBindViewHolder then skips
     * it because the file does not exist.
     */
    private Bitmap doCaptureBitmap() {
        String filePath = getImagePath(mSrcId);
        mLastPTZThumbnailPath = filePath;
        Bitmap bmp = mPtzController.onGetCapture();
        Bitmap scaleBitmap = resize(bmp);
        BufferedOutputStream bos = null;
        if (scaleBitmap == null) {
            return null;
        }
        try {
            File file = new File(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so Android ignores the quality value of 30 here.
            scaleBitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
            // A flush or close failure is only logged; the method still goes on to encrypt and
            // return the bitmap.
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The file is encrypted in place after the plain PNG is written, while the returned bitmap
        // stays unencrypted in memory for the dialog preview.
        FileEnDecryptUtils.encryptFile(filePath);
        return scaleBitmap;
    }

    /**
     * Scales any bitmap to 320 px wide while keeping its aspect ratio: 1920x1080 gives ratio
     * 320/1920 ≈ 0.1667 and a 320x180 result, and a 160-wide image is doubled. A width of 0 falls
     * back to ratio 1.
     */
    private Bitmap resize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        float scaleRatio;
        if (bitmap.getWidth() > 0) {
            scaleRatio = 320f / (float) bitmap.getWidth();
        } else {
            scaleRatio = 1;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // The source is recycled, so the caller must use only the returned bitmap from here on.
        bitmap.recycle();

        return ret;
    }

    /**
     * Writes the entry through the helper, then appends the same object to the in-memory list
     * instead of reloading from the database.
     */
    private void addFavoritePtz(final PtzFavoriteInfo info) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (mShowLoading) {
                    showProgressCircle(null, mActivity.getString(R.string.common_loading_msg));
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                PtzFavoriteInfoHelper.updatePtzInfo(mActivity.getContentResolver(), info);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mShowLoading) {
                    hideProgressCircle();
                }
                mAdapter.addPTZListView(info);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Deletes by ptz id off the UI thread, then removes the same object from the list and shows
     * the success toast.
     */
    private void removeFavoritePtz(final PtzFavoriteInfo info) {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (mShowLoading) {
                    showProgressCircle(null, mActivity.getString(R.string.common_loading_msg));
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                PtzFavoriteInfoHelper.deletePtz(mActivity.getContentResolver(), info.getPtzId());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mShowLoading) {
                    hideProgressCircle();
                }
                mAdapter.removePTZListView(info);
                mAdapter.notifyDataSetChanged();
                UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(R.string.refactor_ptz_delete_quick_location_success),
                        Toast.LENGTH_SHORT);
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * Hashes the source id joined with the current milliseconds, so each capture gets a new file
     * name under the thumbnail directory with a ".thumb" extension.
     */
    private String getImagePath(String id) {
        return DataConfig.getPtzThumbnailDir() + MD5Utils.md5(id + String.valueOf(System.currentTimeMillis()))
                + ".thumb";
    }

    /**
     * Sends the stored pan and tilt to the controller; the callback ignores the response and only
     * hides the dialog.
     */
    private void setSelectedPTZLocation(PtzFavoriteInfo ptzInfo) {
        if (mShowLoading) {
            showProgressCircle(null, mActivity.getString(R.string.common_loading_msg));
        }
        if (mPtzController != null) {
            mPtzController.onSetPTZPosition(ptzInfo.getPan(), ptzInfo.getTilt(), new XmppTaskWrapper.XmppMessageCallback() {
                @Override
                public void onXmppMessageCallback(String s, IXmppRequest iXmppRequest, IXmppResponse iXmppResponse) {
                    if (mShowLoading) {
                        hideProgressCircle();
                    }
                }
            });
        }
    }

    /**
     * Binds mPtzInfoList of the outer instance directly, so list changes made there show up after
     * a notify call; bEditStatus controls whether delete icons are visible.
     */
    public class RecycleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnItemClickListener clickListener;
        private boolean bEditStatus;

        public void setEditStatus(boolean bStatus) {
            bEditStatus = bStatus;
        }

        /**
         * A click on the whole item goes to the outer listener with its position, while the delete
         * icon has its own handler that removes the entry at that position.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;
            private ImageView imageView;
            private TextView addView;
            private ImageView deleteView;

            public ViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                textView = (TextView) view.findViewById(R.id.tv_quick_location_ptz);
                imageView = (ImageView) view.findViewById(R.id.iv_quick_location_ptz);
                addView = (TextView) view.findViewById(R.id.tv_quick_location_ptz_first);
                deleteView= (ImageView) view.findViewById(R.id.iv_quick_location_ptz_delete);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete icon is hidden at position 0, so the Add placeholder cannot
                        // be removed from here.
                        PtzFavoriteInfo info = mPtzInfoList.get(getPosition());
                        removeFavoritePtz(info);
                    }
                });
            }

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(v, getPosition());
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * baseAdd is put back at the head before the stored entries so position 0 stays the Add
         * cell.
         */
        public void updatePTZListView(List<PtzFavoriteInfo> list) {
            if (list != null) {
                mPtzInfoList.clear();
                mPtzInfoList.add(baseAdd);
                mPtzInfoList.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addPTZListView(PtzFavoriteInfo info) {
            if (info != null) {
                mPtzInfoList.add(info);
                notifyDataSetChanged();
            }
        }

        /**
         * Removal uses the list's equality check on the passed object.
         */
        public void removePTZListView(PtzFavoriteInfo info) {
            if (info != null) {
                mPtzInfoList.remove(info);
                // A size of 1 means only the Add cell is left, so edit mode is switched off and
                // the toggle unchecked, since there is nothing left to delete.
                if (mPtzInfoList.size() ==1) {
                    bEditStatus = false;
                    mTBDelete.setChecked(false);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.quick_location_ptz_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mPtzInfoList.size();
        }

        /**
         * Position 0 shows only the add label. Other positions show the thumbnail and name, and
         * the delete icon follows bEditStatus.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder mViewHolder = (ViewHolder) holder;
            if (position == 0) {
                mViewHolder.addView.setVisibility(View.VISIBLE);
                mViewHolder.imageView.setVisibility(View.GONE);
                mViewHolder.textView.setVisibility(View.GONE);
                mViewHolder.deleteView.setVisibility(View.GONE);
            } else {
                mViewHolder.addView.setVisibility(View.GONE);
                mViewHolder.imageView.setVisibility(View.VISIBLE);
                mViewHolder.textView.setVisibility(View.VISIBLE);
                if (bEditStatus) {
                    mViewHolder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.deleteView.setVisibility(View.GONE);
                }
                if (mPtzInfoList.get(position) != null) {
                    mViewHolder.textView.setText(mPtzInfoList.get(position).getName());
                    // An entry with no thumbnail path gets the default image. A path to a missing
                    // file loads nothing, so the view may still show the image from an earlier
                    // bind. The thumbnail is stored encrypted (doCaptureBitmap), so BitmapUtils
                    // decodes it.
                    if (!TextUtils.isEmpty(mPtzInfoList.get(position).getPicPath())) {
                        File f = new File(mPtzInfoList.get(position).getPicPath());
                        if (f.exists()) {
                            mViewHolder.imageView.setImageBitmap(BitmapUtils.decodeThumbnailFile(mActivity, f.getPath()));
                        }
                    } else {
                        Picasso.get().load(R.drawable.default_video).into(mViewHolder.imageView);
                    }
                }
            }
        }

        /**
         * Called from the outer close(); it has no body.
         */
        public void close() {

        }
    }

    /**
     * Receives the clicked view and its adapter position; position 0 means the Add cell.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Does nothing while the activity is finishing. The dialog is created cancelable and then made
     * non-cancelable, and the key listener consumes the first back-key press so the dialog cannot
     * be dismissed by back; only hideProgressCircle closes it.
     */
    private void showProgressCircle(String title, String msg) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        // Each call replaces the stored reference, and hideProgressCircle dismisses only the
        // dialog it currently points to.
        loadingProgressCircle = ProgressDialog.show(mActivity, title, msg, true, true);
        loadingProgressCircle.setIndeterminateDrawable(mActivity.getResources().getDrawable(R.drawable.loading_anim_large));
        loadingProgressCircle.setCancelable(false);
        loadingProgressCircle.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Dismisses and clears the stored dialog; while the activity is finishing it leaves both
     * untouched.
     */
    private void hideProgressCircle() {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        if (null != loadingProgressCircle) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }

    /**
     * The dialog is shown before its window attributes are changed, and it is made non-cancelable
     * so only its two buttons close it. The name field is cleared on each opening.
     */
    private void showAddPTZDialog(Bitmap bmp) {
        mSaveDialog.show();
        DisplayMetrics d = new DisplayMetrics();
        mActivity.getWindow().getWindowManager()
                .getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams p = mSaveDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Integer arithmetic truncates: a 1080-pixel-wide screen gives 864, and 1081 also gives
        // 864.
        p.width = (int) (d.widthPixels *4/ 5); // 宽度设置为屏幕的4/5
        mSaveDialog.getWindow().setGravity(Gravity.CENTER);
        mSaveDialog.getWindow().setAttributes(p);     //设置生效
        mSaveDialog.setCancelable(false);

        mSaveDialog.updateImageView(bmp);
        mSaveDialog.resetEditText();
    }

    /**
     * Supplied by the host screen. onGetCapture is called from a background task, and the two
     * position methods report their results through the XMPP callback.
     */
    interface IPTZController {
        Bitmap onGetCapture();
        void onGetCurrentPTZPosition(XmppTaskWrapper.XmppMessageCallback callback);
        void onSetPTZPosition(int pan, int tilt, XmppTaskWrapper.XmppMessageCallback callback);
    }
}
