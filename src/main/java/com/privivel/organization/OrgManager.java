/*
 * Holds process-wide, in-memory state for browsing a store hierarchy: store lists per level keyed
 * by an int position, an ordered index path of selected stores, search results, per-store device
 * counts and a search history read from encrypted preferences. One lazily created instance owns
 * every list, and callers fill them from server result objects. Getters return the live lists, not
 * copies, so changes made through them show up in the manager. clear() empties the level map,
 * history and index path and drops the instance, so the next getInstance() builds a new, empty
 * one.
 */
package com.privivel.organization;

import android.text.TextUtils;
import android.util.SparseArray;

import com.privivel.delegate.base.IStoreModel;
import com.privivel.organization.bean.ChildStoreModel;
import com.privivel.organization.bean.SearchHistoryModel;
import com.privivel.organization.bean.SearchStoreModel;
import com.privivel.organization.bean.TopStoreModel;
import com.iot.common.IPCamApplication;
import com.iot.common.ap.EncryptPreference;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;
import com.v2.nhe.common.CLLog;

import java.util.ArrayList;
import java.util.List;

public class OrgManager {
    public static final int TOP_LEVEL = 0;
    private static OrgManager sInstance;
    /**
     * Maps a level position to the store models shown at that level; TOP_LEVEL holds the top
     * stores and other keys are the positions passed to addChildStoreList.
     */
    private SparseArray<List<IStoreModel>> array;
    private ArrayList<IStoreModel> searchArray;
    /**
     * Ordered path of stores the user has stepped into, trimmed by removeSelectAfterIndexData.
     */
    private ArrayList<IStoreModel> mIndexArray;
    private ArrayList<IStoreModel> mHistoryModels;

    private static final String TAG = "OrgManager";

    private ArrayList<SMBGetStoreAllCountResult.DataInfo> mAllCountArray;
    private ArrayList<SMBGetStoreAllCountResult.DataInfo> mIndexAllCountArray;


    private EncryptPreference sharedPreference;

    private OrgManager() {
        array = new SparseArray<>();
        mHistoryModels = new ArrayList<>();
        searchArray = new ArrayList<>();
        mIndexArray = new ArrayList<>();
        mAllCountArray = new ArrayList<>();
        mIndexAllCountArray = new ArrayList<>();


    }

    /**
     * Builds the instance on the first call, and again after clear() has set it back to null.
     */
    public static OrgManager getInstance() {
        if (sInstance == null) {
            sInstance = new OrgManager();
        }
        return sInstance;
    }

    public void addAllStoreDeviceCount(List<SMBGetStoreAllCountResult.DataInfo> list) {
        mAllCountArray.addAll(list);
    }

    /**
     * Adds only keys not yet stored; incoming entries whose key already exists are dropped, and
     * the stored entry keeps its old value. For example, with stored keys A and B and incoming A
     * and C, only C is appended. The caller's list is modified by removeAll.
     */
    public void updateAllStoreDeviceCount(List<SMBGetStoreAllCountResult.DataInfo> list) {
        ArrayList<SMBGetStoreAllCountResult.DataInfo> tempList = new ArrayList<>();
        for (SMBGetStoreAllCountResult.DataInfo info : mAllCountArray) {
            for (SMBGetStoreAllCountResult.DataInfo info1 : list) {
                if (info.getKey().equals(info1.getKey())) {
                    tempList.add(info1);
                }
            }

        }
        list.removeAll(tempList);
        mAllCountArray.addAll(list);
    }

    public ArrayList<SMBGetStoreAllCountResult.DataInfo> getAllStoreDeviceCount() {
        return mAllCountArray;
    }

    /**
     * Returns the first entry whose key equals storeId, or null when none matches.
     */
    public SMBGetStoreAllCountResult.DataInfo getStoreDeviceCountByStoreId(String storeId) {
        if (mAllCountArray == null) return null;

        SMBGetStoreAllCountResult.DataInfo valueBean = null;
        for (SMBGetStoreAllCountResult.DataInfo info : mAllCountArray) {
            if (info.getKey().equals(storeId)) {
                valueBean = info;
                break;
            }
        }
        return valueBean;
    }





    public void addIndexAllStoreDeviceCount(List<SMBGetStoreAllCountResult.DataInfo> dataInfoList) {
        mIndexAllCountArray.addAll(dataInfoList);
    }

    /**
     * For every entry with the same key, the value is swapped for a new ValueBean that carries
     * only pcDeviceCount, so other fields of the old value are not kept. If no key matched, the
     * given object itself is appended.
     */
    public void updateIndexAllStoreDeviceCount(SMBGetStoreAllCountResult.DataInfo tempDataInfo){
        if(tempDataInfo != null){

            String tempStoreId = tempDataInfo.getKey();
            int tempNum = tempDataInfo.getValue().getPcDeviceCount();

            boolean isUpdate = false;

            for (int i = 0; i < mIndexAllCountArray.size(); i++) {
                SMBGetStoreAllCountResult.DataInfo dataInfo = mIndexAllCountArray.get(i);
                String storeId = dataInfo.getKey();
                if (storeId.equals(tempStoreId)) {
                    SMBGetStoreAllCountResult.DataInfo.ValueBean valueBean = new SMBGetStoreAllCountResult.DataInfo.ValueBean();
                    valueBean.setPcDeviceCount(tempNum);
                    dataInfo.setValue(valueBean);
                    isUpdate = true;
                }
            }

            if(!isUpdate){
                mIndexAllCountArray.add(tempDataInfo);
            }
        }
    }

    public ArrayList<SMBGetStoreAllCountResult.DataInfo> getIndexAllStoreDeviceCount(){
        return mIndexAllCountArray;
    }

    /**
     * Same lookup as getStoreDeviceCountByStoreId but over the index counts; returns null when
     * there is no match.
     */
    public SMBGetStoreAllCountResult.DataInfo getIndexStoreDeviceCountByStoreId(String storeId) {
        SMBGetStoreAllCountResult.DataInfo index = null;

        for(SMBGetStoreAllCountResult.DataInfo info : mIndexAllCountArray){
            if(info.getKey().equals(storeId)){
                index = info;
                break;
            }
        }
        return index;
    }



    /**
     * Replaces the whole top-level list; entries without a store tree are skipped, and each model
     * keeps its virtual user info.
     */
    public void addTopStoreList(List<SMBLoginResult.StoreVirUsrListInfo> list) {
        CLLog.d(TAG, "addTopStoreList list size " + (list == null ? 0 : list.size()));
        List<IStoreModel> storeModels = new ArrayList<>();
        for (SMBLoginResult.StoreVirUsrListInfo storeInfo : list) {
            if(storeInfo.getStoreTree() != null) {
                TopStoreModel topModel = new TopStoreModel(storeInfo.getStoreTree());
                topModel.setVirtualUserInfo(storeInfo.getVirtualUser());
                storeModels.add(topModel);
            }
        }
        CLLog.d(TAG, "addTopStoreList storeModels size " + storeModels.size());
        array.put(TOP_LEVEL, storeModels);
    }

    public List<IStoreModel> getTopStoreList() {
        return array.get(TOP_LEVEL);
    }

    /**
     * Only the children of each returned store become models, each linked to the given model as
     * parent; the returned stores themselves are not added. Any list already stored at pos is
     * replaced.
     */
    public void addChildStoreList(int pos, List<SMBStoreInfo> list, IStoreModel model) {
        List<IStoreModel> arrayChild = new ArrayList<>();
        for (SMBStoreInfo parentInfo : list) {
            if (parentInfo.getChild() != null) {
                for (SMBStoreInfo childInfo : parentInfo.getChild()) {
                    arrayChild.add(new ChildStoreModel(childInfo, model));
                }
            }
        }
        array.put(pos, arrayChild);
    }

    /**
     * Appends the model only when no entry in the path has the same name; arrayChild serves only
     * to count matches. With path [North, South], adding South changes nothing, while adding East
     * gives [North, South, East].
     */
    public void addIndexChildStoreList(IStoreModel model) {
        if(mIndexArray.size() > 0){
            List<IStoreModel> arrayChild = new ArrayList<>();
            for(IStoreModel item :mIndexArray){
                if(item.getName().equals(model.getName())){
                    arrayChild.add(model);
                }
            }

            if(arrayChild.size() == 0){
                mIndexArray.add(model);
            }
        }else{
            mIndexArray.add(model);
        }

    }

    /**
     * Resets the index path to exactly the given top stores.
     */
    public void addAllIndexChildStoreList(List<TopStoreModel> storeModels) {
        mIndexArray.clear();
        mIndexArray.addAll(storeModels);
    }

    public List<IStoreModel> getAllIndexStoreList() {
        return mIndexArray;
    }

    /**
     * Keeps the entries before the first one whose store id matches; that entry and all after it
     * are dropped. With [A, B, C] and B selected, the path becomes [A]; if nothing matches, the
     * path stays unchanged.
     */
    public void removeSelectAfterIndexData(IStoreModel selectStoreModel) {
        ArrayList<IStoreModel> models = new ArrayList<>();

        for(IStoreModel item : mIndexArray){
            if(!item.getStoreId().equals(selectStoreModel.getStoreId())){
                models.add(item);
            }else{
                break;
            }
        }

        mIndexArray.clear();
        mIndexArray.addAll(models);
    }

    /**
     * Search results are replaced, not merged, on each call.
     */
    public void addSearchStoreList(List<SMBStoreInfo> list) {
        searchArray.clear();
        for (SMBStoreInfo storeInfo : list) {
            searchArray.add(new SearchStoreModel(storeInfo));
        }
    }

    /**
     * Flattens children the same way as addChildStoreList, but into the search list, replacing its
     * previous contents.
     */
    public void addSearchChildStoreList(List<SMBStoreInfo> list, IStoreModel model) {
        searchArray.clear();
        List<IStoreModel> arrayChild = new ArrayList<>();
        for (SMBStoreInfo parentInfo : list) {
            if (parentInfo.getChild() != null) {
                for (SMBStoreInfo childInfo : parentInfo.getChild()) {
                    arrayChild.add(new SearchStoreModel(childInfo, model));
                }
            }
        }
        searchArray.addAll(arrayChild);
    }

    public ArrayList<IStoreModel> getSearchStoreList() {
        return searchArray;
    }

    public List<IStoreModel> getStoreList(int pos) {
        return array.get(pos);
    }

    /**
     * Reloads history from the stored JSON list; a missing or empty value leaves the history
     * empty.
     */
    public void initHistoryData() {
        mHistoryModels.clear();

        sharedPreference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
        String dataStr = sharedPreference.getString("SearchHistoryListContent", "");

        if (!TextUtils.isEmpty(dataStr)) {
            List<SearchHistoryModel> searchHistoryModels = GsonUtils.gsonToList(dataStr,SearchHistoryModel.class);
            mHistoryModels.addAll(searchHistoryModels);
        }
    }

    /**
     * The device-count and search lists are not emptied here, but they go away with the dropped
     * instance for callers that call getInstance() again.
     */
    public void clear() {
        array.clear();
        mHistoryModels.clear();
        mIndexArray.clear();
        sInstance = null;
    }

}
