package com.iot.industry.ui.fragment.message;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息用MVP模式
 */
public interface MessageContract {

    /**
     * Loads and deletes events for one camera at a time and reports results through
     * IEventDataListener.
     */
    interface Model {


        /**
         * 初始化  请求最新数据
         */
        void start();

        /**
         * 设置数据监听
         *
         * @param mListener
         */
        void setEventDataListener(IEventDataListener mListener);


        /**
         * 设置摄像头的信息
         *
         * @param mCameraInfo
         */
        void setCameraInfo(CameraDeviceInfo mCameraInfo);

        /**
         * 设置刷新事件的起始时间
         *
         * @param mRefreshStartTime
         */
        void setRefreshStartTime(long mRefreshStartTime);

        /**
         * 设置加载更多的起始时间
         *
         * @param mLoadMoreStartTime
         */
        void setLoadMoreStartTime(long mLoadMoreStartTime);

        /**
         * 删除事件消息
         *
         * @param eventInfos 消息信息<>
         * @param callback
         */
        void deleteEvents(List<EventInfo> eventInfos, CLRegionCallback<CloudRequestResult> callback);

        /**
         * 请求事件
         *
         * @param operate   刷新或加载更多
         * @param eventType 事件类型
         */
        void requestEventData(int operate, EventType eventType);
    }


    /**
     * Results are delivered on the handler's thread, and every request ends with
     * onEventDataCompleted.
     */
    interface IEventDataListener {
        /**
         * 刷新数据事件
         *
         * @param infos
         */
        void onEventDataRefreshed(List<EventInfo> infos);

        /**
         * 加载更多数据
         *
         * @param infos
         */
        void onEventDataLoadMore(List<EventInfo> infos);

        /**
         * 请求结束
         */
        void onEventDataCompleted();

        /**
         * 请求失败
         */
        void onEventDataFailed();
    }


    /**
     * Drives the message screen: device choice, event type, date, refresh, load more and delete.
     */
    interface Presenter extends BasePresenter {


        /**
         * 启动界面
         */
        void start();

        /**
         * 初始化事件界面
         *
         * @param index 当前摄像头的位置
         */
        void initTargetDeviceEvent(int index);

        /**
         * 重置index
         */
        void resetIndex();

        /**
         * 通过{@link DataSource} 决定是否处理数据
         *
         * @param infos      设备信息
         * @param dataSource 数据来源
         */
        void notifyDataChanged(List<CameraDeviceInfo> infos, DataSource dataSource);


        /**
         * 设置当前时间
         *
         * @param mRefreshStartTime
         */
        void setRefreshStartTime(long mRefreshStartTime);

        /**
         * 切换设备
         *
         * @param index
         * @param showEditButton true 显示编辑按钮
         */
        void switchCurrentCamera(int index, boolean showEditButton);

        /**
         * 处理删除消息
         *
         * @param srcId
         * @param msg
         */
        void processDeleteMessage(String srcId, String msg);


        /**
         * 下拉加载界面更新数据
         */
        void refreshEventData();


        /**
         * 加载更多监听
         */
        void loadMoreEventData();


        /**
         * 切换事件类型
         *
         * @param type
         */
        void changeEventType(EventType type);


        /**
         * 选择日期
         *
         * @param time
         */
        void selectEventDay(long time);


        /**
         * 删除选中的事件
         */
        void deleteChooseEvent();


        /**
         * Camera增加
         */
        void processAddDeviceMessage();
    }


    interface View extends BaseView<Presenter> {


        /**
         * 初始化适配器
         */
        void initAdapter();

        /**
         * 通过所有的设备名可  更新刷新内容
         *
         * @param names
         */
        void refreshDeviceName(List<String> names,int index);

        /**
         * 更新当前设备信息
         *
         * @param cameraDeviceInfo
         */
        void setCurrentCamera(CameraDeviceInfo cameraDeviceInfo);


        /**
         * 设置当前的Topbar 的显示
         *
         * @param show_title_name
         */
        void setTopTabEnableStatus(boolean show_title_name);

        /**
         * 隐藏列表窗口  空界面的显示需要在列表窗口消失后
         */
        void hideEmptyDeviceView();

        /**
         * 获取需要更新管理的事件列表
         *
         * @return
         */
        ArrayList<EventInfo> getChooseEvent();

        /**
         * 加载更多事件列表
         *
         * @param infos
         */
        void loadMoreEventList(List<EventInfo> infos);

        /**
         * 刷新事件列表
         *
         * @param infos
         */
        void refreshEventList(List<EventInfo> infos);

        /**
         * 无目标事件类型时的显示页面
         */
        void showNoTargetTypeEvent();

        /**
         * 数据接收完成时的显示
         */
        void showCompleteReceiveDataView();

        /**
         * 隐藏事件显示
         */
        void hideLoadingView();

        /**
         * 展示正在加载事件
         */
        void showLoadingView();

        /**
         * 展示设备消息清空后的空界面显示
         */
        void showEmptyViewAfterDelete();

        /**
         * 无网情况显示的界面
         */
        void showNoNetWorkView();

        /**
         * 事件加载失败
         */
        void showEventDataFailed();

        /**
         * 删除事件回调
         *
         * @param isSuccess 是否删除成功
         * @param count     选择事件的个数不能默认为0
         */
        void showEventDeleted(boolean isSuccess, int count);

        /**
         * 无设备时初始化视图
         */
        void showEmptyDeviceView();

        /**
         * 弹出设备列表窗口
         *
         * @param names    设备名称集合
         * @param isFirst  是否第一次弹出
         * @param showTime 延迟时间
         */
        void initDeviceListPopWindow(List<String> names, boolean isFirst, int showTime);

        /**
         * 初始化顶部导航的tab事件
         *
         * @param type
         */
        void filterEventType(EventType type);


        /**
         * 设备被删除时的提示
         */
        void showDeviceDeletedDialog(String name);
    }
}
