/*
 * Keeps location sample records in a local database and sends them to the server in batches, using
 * one background thread. saveLog queues a task that stores each record, then checks whether at
 * least 10 are stored. Only then does it call uploadLog, which reads all stored records, wraps
 * them with network and device info into a request and sends it. The table is cleared only when
 * that upload returns HTTP 200. The singleton keeps the Context from its first creation.
 */
package com.obnofen.api.logupload;

import android.content.Context;

import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.NetInfoUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 小样本数据管理类
 *
 */
public class SelfLogDataManager {

    private DataUploadDBManger mLogManager;
    private static SelfLogDataManager _INSTANCE;
    private Context mContext;
    /**
     * One worker thread runs the queued tasks in submission order, so the insert, count, upload
     * and clear of one saveLog call never interleave with another's.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * A Context passed after the first call is ignored; the instance created first is always
     * returned.
     */
    public static synchronized SelfLogDataManager getInstance(Context context){
        if ( _INSTANCE == null){
            _INSTANCE = new SelfLogDataManager(context);
        }
        return _INSTANCE;
    }

    private SelfLogDataManager(Context context){
        mLogManager = DataUploadDBManger.getInstance(context);
        mContext = context;
    }

    /**
     * 保存上传数据
     */
    public void saveLog(final List<UploadDataBean> logs){
        service.execute(new Runnable() {
            @Override
            public void run() {
                for(UploadDataBean bean : logs){
                    mLogManager.addLocationData(bean);
                }
                // The records are kept until an upload succeeds.
                if( mLogManager.getItemCount() >= 10 && uploadLog()){
                    mLogManager.clearTable();
                }
            }
        });
    }

    /**
     * 上传数据
     * @return true when the server accepted the upload
     */
    public boolean uploadLog(){
        List<UploadDataBean> beans = mLogManager.getLocation();
        JsonHttpTask httpTask = LocationServcie.uploadLog(NetInfoUtil.getNormalInfo(mContext, true),
                DeviceInfoUtil.getDeviceInfo(mContext), beans);
        // Only 200 counts as success; the local codes set by the task classes (0, 1001, 1002,
        // 1003, 1005) count as failure and keep the records.
        return httpTask.request().getRespCode() == 200;
    }
}
