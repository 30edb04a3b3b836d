package com.iot.industry.ui.cloualbumdetail;

import android.app.Activity;
import android.content.res.Configuration;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.iot.industry.ui.cloudalbum.AlbumInfo;

import java.util.List;

/**
 * Contract between the album detail screen and its presenter: the presenter decides what to show,
 * and the view only renders it and reports user actions.
 */
public interface AlbumDetailContract {

    interface View extends BaseView<Presenter> {

        /**
         * 初始化通用UI
         */
        void initCommonView();

        /**
         * 显示正常的UI
         */
        void showPortraitCommonUI();

        /**
         * 显示全屏的UI
         */
        void showLandCommonUI();

        /**
         * 初始化播放区域
         *
         * @param albumInfoList 相册信息的list
         */
        void initPlayAreaView(List<AlbumInfo> albumInfoList);

        /**
         * 设置View的大小（视频大小）
         *
         * @param width  视频宽度
         * @param height 视频高度
         */
        void updatePlayAreaSize(int width, int height);

        /**
         * 播放器状态改变回调的处理
         *
         * @param playState 播放器状态
         * @param error     错误码
         */
        void onPlayStateChanged(int playState, int error);

        /**
         * 显示播放器加载中View的处理
         */
        void showPlayerLoading();

        /**
         * 显示播放失败的Text
         */
        void showPlayErrorView();

        /**
         * 显示暂停播放的iconView
         */
        void showPausedView();

        /**
         * 隐藏播放器加载中View的处理
         */
        void hidePlayerLoading();

        /**
         * 隐藏各种播放按钮
         */
        void hidePlayIconView();

        /**
         * 显示文件下载的loading
         */
        void showLoadingView();

        /**
         * 隐藏文件下载的loading
         */
        void hideLoadingView();

        /**
         * 播放结束的处理
         */
        void playCompleted();

        /**
         * 开始更新播放时间
         */
        void startUpdatingTime();

        /**
         * 删除结果
         *
         * @param result 结果码
         * @param size   剩余文件数量
         */
        void showDeleteResult(int result, int size);

        /**
         * 重命名结果
         *
         * @param code    结果码
         * @param newName 新名称
         */
        void showRenameResult(int code, String newName);

        /**
         * The presenter uses this activity to load strings and show toasts after a rename, so it
         * must return a live activity while callbacks are still pending.
         */
        Activity getActivity();

        /**
         * 切换视频解码
         */
        void switchVCodec();
    }

    /**
     * Driven by the album detail screen; call start once the view has set this presenter on
     * itself.
     */
    interface Presenter extends BasePresenter {
        /**
         * 方向监听
         *
         * @param config 更新后的方向
         */
        void onConfigurationChanged(Configuration config);

        /**
         * 删除文件
         * @param index 文件在列表中的位置
         * @param object 要删除的文件
         */
        void deleteData(int index, AlbumInfo object);

        /**
         * 重命名文件
         * @param albumInfo 要重命名的文件
         * @param name 新名称
         */
        void renameData(AlbumInfo albumInfo, String name);

        /**
         * Builds the common UI, then portrait layout, then the play area, so the view must be
         * ready to inflate widgets when this is called.
         */
        void start();
    }
}
