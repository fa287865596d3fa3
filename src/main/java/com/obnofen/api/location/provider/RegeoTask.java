/*
 * Runs a prepared JSON HTTP request off the main thread and merges a successful reply into a given
 * CmccLocation. The result goes to an OnRequestCallback on the main thread.
 */
package com.obnofen.api.location.provider;

import android.os.AsyncTask;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.util.ResultConverter;

import org.json.JSONObject;

public class RegeoTask extends AsyncTask<Void, Void, CmccLocation>{
    JsonHttpTask mLocationTask = null;
    OnRequestCallback mListener = null;
    CmccLocation mLocation = null;

    public RegeoTask(JsonHttpTask httpTask, OnRequestCallback listener, CmccLocation location) {
        mLocationTask = httpTask;
        mListener = listener;
        mLocation = location;
    }

    @Override
    protected CmccLocation doInBackground(Void... params) {
        DataResponse<JSONObject> locationData = mLocationTask.request();
        // The location is changed only when it is non-null and the reply code is 200. If the
        // conversion throws, the location passed in is returned unchanged.
        if (mLocation!=null&&locationData.getRespCode()==200){
            try {
                mLocation = ResultConverter.resultToLocation(locationData.getResultData(),mLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLocation;
    }

    @Override
    protected void onPostExecute(CmccLocation location) {
        // The callback gets the location even when the request failed, and gets null when none was
        // given.
        if (mListener!=null){
            mListener.onResult(location);
        }
        super.onPostExecute(location);
    }

    public interface OnRequestCallback{
        void onResult(CmccLocation location);
    }
}
