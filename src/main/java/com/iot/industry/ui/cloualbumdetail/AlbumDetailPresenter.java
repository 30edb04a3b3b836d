/*
 * Presenter for the album detail screen: it turns view requests (orientation change, delete,
 * rename) and media player callbacks into calls back on the view. Cloud deletes and renames go
 * through the device-data service asynchronously, and their callbacks update the group list from
 * AlbumInfoManager before refreshing the view. Local deletes run at once. The UI is only built
 * when start() runs.
 */
package com.iot.industry.ui.cloualbumdetail;

import android.content.res.Configuration;
import android.widget.Toast;

import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.iot.industry.ui.cloudalbum.AlbumInfo;
import com.iot.industry.ui.cloudalbum.AlbumInfoManager;
import com.iot.industry.ui.cloudalbum.CloudAlbumInfo;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.iot.IOT;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.player.CLXPlayerDelegate;
import com.v2.nhe.player.CLXPlayerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumDetailPresenter implements AlbumDetailContract.Presenter, CLXPlayerDelegate {
    private static final String TAG = "AlbumDetailPresenter";

    public AlbumDetailContract.View mView;
    private String mDate;
    private boolean mIsCloud;
    private IDeviceData mDeviceData = IOT.getInstance().createDeviceData(); //向服务器请求的接口

    /**
     * Registers itself with the view through setPresenter, so the view can call back into this
     * instance as soon as construction ends.
     */
    AlbumDetailPresenter(AlbumDetailContract.View view, String date, boolean isCould) {
        mView = view;
        mDate = date;
        mIsCloud = isCould;
        mView.setPresenter(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Any orientation other than portrait, including an undefined one, gets the landscape
        // layout.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mView.showPortraitCommonUI();
        } else {
            mView.showLandCommonUI();
        }
    }

    @Override
    public void start() {
        // Common views are set up before the portrait layout is applied and the play area is
        // filled from the group list matching mIsCloud. start always opens in portrait, whatever
        // the current orientation.
        mView.initCommonView();
        mView.showPortraitCommonUI();
        mView.initPlayAreaView(AlbumInfoManager.getInstance().getGroupList(mIsCloud, false));
    }

    @Override
    public void deleteData(int index, AlbumInfo object) {
        if (null == object) {
            return;
        }

        final List<AlbumInfo> infoList = new ArrayList<>(1);
        infoList.add(object);
        // Cloud entries are deleted on the server first, and the list is changed only inside the
        // callback. Any other entry is removed locally at once.
        if (object instanceof CloudAlbumInfo) {
            // 调用接口删除云端文件
            mDeviceData.deleteFile(object.getCameraSrcId(), object.getFileId(), object.getVersion(), object.getCameraRegion(),
                    new CLCallback<CloudRequestResult>() {
                        @Override
                        public void onResponse(CloudRequestResult result) {
                            // Only code 0 counts as success. On failure the view gets the server's
                            // code, or -1 when no result came back, with the current list size.
                            if (null != result && result.getCode() == 0) {
                                // 如果请求接口请求成功，那么先将数据移除
                                List<AlbumInfo> list = AlbumInfoManager.getInstance().getGroupList(mIsCloud, false);
                                // The entry is removed by reference rather than by index, since
                                // the list may have shrunk while the request ran.
                                list.remove(object);
                                mView.showDeleteResult(0, list.size());
                                // 再通过AlbumInfoManager删除对应数据
                                AlbumInfoManager.getInstance().delete(true, infoList);
                                // The play area is rebuilt only while entries remain. After the
                                // last one is deleted the view gets only the delete result.
                                if (list.size() > 0) {
                                    mView.initPlayAreaView(list);
                                }
                            } else {
                                List<AlbumInfo> list = AlbumInfoManager.getInstance().getGroupList(mIsCloud, false);
                                mView.showDeleteResult(null == result ? -1 : result.getCode(), list.size());
                            }
                        }
                    });
        } else {
            List<AlbumInfo> list = AlbumInfoManager.getInstance().getGroupList(mIsCloud, false);
            // The index is bounds-checked. A too large index skips the list removal, but the
            // manager delete, result report and refresh still run.
            if (index < list.size()) {
                list.remove(index);
            }
            AlbumInfoManager.getInstance().delete(false, infoList);
            mView.showDeleteResult(0, list.size());
            if (list.size() > 0) {
                mView.initPlayAreaView(list);
            }
        }
    }

    @Override
    public void renameData(final AlbumInfo albumInfo, final String name) {
        mDeviceData.renameFile(albumInfo.getCameraSrcId(), albumInfo.getFileId(), name,
                albumInfo.getFullRegion(), new CLCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(CloudRequestResult result) {

                        // The code is reported before the outcome is checked, so the view hears
                        // about failures too.
                        mView.showRenameResult(null == result ? -1 : result.getCode(), name);

                        if (null != result && result.getCode() == 0) {
                            // On success only a CloudAlbumInfo gets its stored name updated and a
                            // success toast. Other entries get just the result report.
                            if (albumInfo instanceof CloudAlbumInfo) {
                                ((CloudAlbumInfo) albumInfo).setFile_name(name);
                                UIApiUtils.showNewStyleToast(mView.getActivity(), mView.getActivity().getResources().getString(R.string.rename_success),
                                        Toast.LENGTH_SHORT);
                            }
                        }

                    }
                });
    }

    @Override
    public void onPlayStateChanged(int playState, int error) {
        Logger.i(String.format(Locale.getDefault(),
                "receive onPlayStateChanged, playState = %d, error code = %d", playState, error));
        // Every state reaches the view first. The switch then adds UI changes for the listed
        // states, and any other state is only forwarded.
        mView.onPlayStateChanged(playState, error);
        switch (playState) {
            // State 2 clears the loading indicator before showing the error view. State 9 also
            // hides the play icons and starts time updates.
            case 2:
                mView.hidePlayerLoading();
                mView.showPlayErrorView();
                break;
            case 7:
                mView.showPlayerLoading();
                break;
            case 8:
                mView.hidePlayerLoading();
                break;
            case 9:
                mView.hidePlayerLoading();
                mView.hidePlayIconView();
                mView.startUpdatingTime();
                break;
            case 10:
                mView.showPausedView();
                break;
            case 11:
                mView.playCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayMessage(int type, int value) {
        // Only message type 14 is acted on; every other type and value is ignored.
        if (type == 14) {
            mView.switchVCodec();
        }
    }

    @Override
    public void onPlayerDataCollection(CMMFMediaPlayer mmf, String akey, String s) {

    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int width, int height) {
        Logger.d("onPlayerVideoSize width is " + width + ", height is " + height);
        mView.updatePlayAreaSize(width, height);
    }
}
