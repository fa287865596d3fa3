/*
 * Runs a geofence HTTP request off the main thread and hands the parsed fences to a callback on
 * the main thread. doInBackground parses only when the response code is 200, so a failed request
 * or a parse exception yields an empty or partly filled list, never null. Cancelling aborts the
 * underlying request; AsyncTask then calls onCancelled instead of onPostExecute, so the callback
 * is not invoked.
 */
package com.obnofen.api.location.provider;

import android.os.AsyncTask;

import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.util.ResultConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeoFenceTask extends AsyncTask<Void, Void, List<GeoFence>> {
    public interface OnRequestCallback {
        void onResult(List<GeoFence> fences);
    }

    JsonHttpTask mLocationTask = null;

    OnRequestCallback mListener = null;

    public GeoFenceTask(JsonHttpTask task, OnRequestCallback callback) {
        this.mLocationTask = task;
        this.mListener = callback;
    }

    @Override
    protected void onCancelled(List<GeoFence> fences) {
        super.onCancelled(fences);
        mLocationTask.abort();
    }

    @Override
    protected List<GeoFence> doInBackground(Void... params) {
        List<GeoFence> fences = new ArrayList<>();

        DataResponse<JSONObject> response = mLocationTask.request();

        if (response.getRespCode() == 200) {
            try {
                ResultConverter.resultToGeoFence(response.getResultData(), fences);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fences;
    }

    @Override
    protected void onPostExecute(List<GeoFence> fences) {
        super.onPostExecute(fences);

        if (mListener != null) {
            mListener.onResult(fences);
        }
    }

}
