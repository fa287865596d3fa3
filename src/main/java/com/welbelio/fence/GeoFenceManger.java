/*
 * Keeps a list of geofences (round, polygon, and ones built from place or district search results)
 * and checks each one whenever a location fix arrives. Round fences go through AddGeoFenceHandler
 * before they are validated and stored. Polygon fences are added directly. Search-based fences are
 * built in onResult after a GeoFenceTask finishes. Every creation path reports its result code
 * through sendFinishMessage, which CreateGeoFenceHandler delivers to the listener on the main
 * looper. Location updates only begin once createPendingIntent(String) has started a
 * CmccLocationClient, and pause, resume and removal act on that client.
 */
package com.welbelio.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.DistrictItem;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.fence.GeoFenceListener;
import com.obnofen.api.fence.GeoFenceManagerBase;
import com.obnofen.api.fence.PoiItem;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.provider.GeoFenceTask;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.service.LocationServcie;
import com.welbelio.utils.MD5Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GeoFenceManger implements GeoFenceManagerBase,
		CmccLocationListener, GeoFenceTask.OnRequestCallback {
	
	/**
	 * Bitmask of trigger actions, 1, 2 or 4, or a sum of them; each set bit becomes its own fence,
	 * so 7 creates three fences per request.
	 */
	private int mAction = 1;
	private final Context mContext;
	private ArrayList<GeoFence> geoFences = new ArrayList<GeoFence>();
	private PendingIntent mPendingIntent;
	private GeoFenceListener mGeoFenceListener;
	private CreateGeoFenceHandler mCreateGeoFenceHandler;
	private AddGeoFenceHandler mAddGeoFenceHandler;
	private CmccLocationClient locationClient;
	/**
	 * Radius applied to fences built from search results; it is set by addNearbyGeoFence, and 0
	 * leaves the fence's radius unset.
	 */
	private double radius=0;
	private String mPoiType;
	private String mCustomId;
	private AsyncTask task;
	private String mKeyword;
	private String mCity;
	private int mSize;
	private String mReceiverAction;
	private boolean mIsPause;
	GeoFenceHandler mGeoFenceHandler;

	public GeoFenceManger(Context context) {
		mContext = context.getApplicationContext();
		// Results are posted to the main looper, so the listener's onGeoFenceCreateFinished runs
		// on the UI thread whichever thread sent them.
		mCreateGeoFenceHandler = new CreateGeoFenceHandler(
				context.getMainLooper());
		// The no-argument Handler binds to the looper of the thread that builds this manager, so
		// round fences are processed on that thread.
		mAddGeoFenceHandler=new AddGeoFenceHandler();
	}

	@Override
	public PendingIntent createPendingIntent(String action) {
		// The action is stored so that fences created later get per-fence broadcasts with this
		// same action.
		mReceiverAction = action;
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction(action);
		// Request code 0 with no flags; the broadcast is limited to this app's own package.
		mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		// Fences that already exist are switched to this shared PendingIntent, which replaces any
		// per-fence intent they had.
		if (geoFences.size() > 0) {
			for (GeoFence geoFence : geoFences) {
				geoFence.setPendingIntent(mPendingIntent);
				geoFence.setPendingIntentAction(action);
			}
		}
		startLocation();
		return mPendingIntent;
	}

	class AddGeoFenceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				// Round Data Check
				checkFenceSetting(bundle);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Validates the centre point and then builds the fences; out-of-range coordinates, for example
	 * lat 91, report code 16 and add nothing.
	 */
	private void checkFenceSetting(Bundle bundle) {
		// This local fence only receives the centre point and is never stored; addGeoFences builds
		// the fences that are actually kept.
		GeoFence geoFence=new GeoFence();
		if (null != bundle && bundle.containsKey("centerPoint")) {
			DPoint dPoint = bundle.getParcelable("centerPoint");
			if (dPoint.getLatitude() <= 90 && dPoint.getLatitude() >= -90
					&& dPoint.getLongitude() <= 180
					&& dPoint.getLongitude() >= -180) {
				geoFence.setDPiont(dPoint);
				geoFence.setType(0);
			} else {
				Log.i("geo_fence_error_tag", "\u5730\u7406\u56f4\u680f\u7ecf\u7eac\u5ea6\u8bbe\u7f6e\u9519\u8bef----lat:" + dPoint.getLatitude()
						+ "lon:" + dPoint.getLongitude());
				sendFinishMessage(16,bundle.getString("customId"));
				return;
			}

			// Comparing the size before and after shows whether addGeoFences added anything.
			int count = geoFences.size();
			addGeoFences(bundle);
			// Success is reported only when this call added a fence; a rejected radius has already
			// reported code 5.
			if (geoFences.size()>count) {
				sendFinishMessage(0,bundle.getString("customId"));
			}
		}
	}

	/**
	 * Packs the code and custom id into a message of type 1000, which is the only type
	 * CreateGeoFenceHandler forwards to callback.
	 */
	private void sendFinishMessage(int code,String customId) {
		Bundle bundle=new Bundle();
		bundle.putString("customId", customId);
		bundle.putInt("geoFenceResultCode", code);
		Message message = mCreateGeoFenceHandler
				.obtainMessage(1000);
		message.setData(bundle);
		mCreateGeoFenceHandler.sendMessage(message);
	}

	private void addGeoFences(Bundle bundle) {
		// This first call only tests whether the bundle produces a fence, for example a zero
		// radius gives null and code 5; its fence is discarded and fresh ones are built below.
		if (null == createGeoFence(mAction, bundle)) {
			return;
		}
		switch (mAction) {
		case 1:
		case 2:
		case 4:
			geoFences.add(createGeoFence(mAction, bundle));
			break;
		// Combined masks are split into single actions; for example 5 = 1 + 4 gives two fences
		// with separate ids and intents.
		case 3:
			geoFences.add(createGeoFence(1, bundle));
			geoFences
					.add(createGeoFence(2, bundle));
			break;
		case 5:
			geoFences.add(createGeoFence(1, bundle));
			geoFences
					.add(createGeoFence(4, bundle));
			break;
		case 6:
			geoFences
					.add(createGeoFence(2, bundle));
			geoFences
					.add(createGeoFence(4, bundle));
			break;
		case 7:
			geoFences.add(createGeoFence(1, bundle));
			geoFences
					.add(createGeoFence(2, bundle));
			geoFences
					.add(createGeoFence(4, bundle));
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one round fence from the bundle. A radius key holding 0 makes it return null after
	 * sending code 5, while a missing radius key leaves the radius unset.
	 */
	private GeoFence createGeoFence(int activatesAction, Bundle bundle) {
		GeoFence geoFence = new GeoFence();
		if (bundle.containsKey("radius")) {
			Float radius = bundle.getFloat("radius");
			if (radius != null && radius != 0) {
				geoFence.setRadius(radius);
			} else {
				Log.i("geo_fence_error_tag", "\u5730\u7406\u56f4\u680f\u8303\u56f4\u8bbe\u7f6e\u9519\u8bef");
				sendFinishMessage(5,bundle.getString("customId"));
				return null;
			}
		}
		if (bundle.containsKey("customId")) {
			String customId = bundle.getString("customId");
			if (!TextUtils.isEmpty(customId)) {
				geoFence.setCustomId(customId);
			}
		}

		if (bundle.containsKey("centerPoint")) {
			DPoint dPoint = bundle.getParcelable("centerPoint");
			if (null != dPoint) {
				geoFence.setDPiont(dPoint);
			}
		}
		geoFence.setActivatesAction(activatesAction);
		geoFence.setType(0);
		geoFence.setFrenceId(produceFenceId());
		// The new id is written into the shared bundle, so each call overwrites the previous
		// "fenceid" before the bundle becomes the intent's extras.
		bundle.putString("fenceid", geoFence.getFenceId());
		geoFence.setPendingIntent(createPendingIntent(mReceiverAction, bundle));
		return geoFence;
	}

	private PendingIntent createPendingIntent(String action,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction(action);
		intent.putExtras(bundle);
		// Intent matching ignores extras, so each fence gets its own request code from its id;
		// otherwise every fence for the same action would share one PendingIntent, and
		// FLAG_UPDATE_CURRENT would replace its extras with the last fence's bundle.
		return PendingIntent.getBroadcast(mContext, bundle.getString("fenceid").hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Builds one polygon fence (type 1) from a single ring of points, with its own id and a
	 * per-fence broadcast carrying that id and the custom id.
	 */
	private GeoFence createGeoFence(int activatesAction, String customId,
			List<DPoint> polyLatLngs) {
		GeoFence geoFence = new GeoFence();
		if (!TextUtils.isEmpty(customId)) {
			geoFence.setCustomId(customId);
		}
		geoFence.setActivatesAction(activatesAction);
		List<List<DPoint>> dPoints = new ArrayList<List<DPoint>>();
		dPoints.add(polyLatLngs);
		geoFence.setDPoints(dPoints);
		geoFence.setFrenceId(produceFenceId());
		geoFence.setType(1);

		Bundle bundle = new Bundle();
		bundle.putString("customId", geoFence.getCustomId());
		bundle.putString("fenceid", geoFence.getFenceId());
		geoFence.setPendingIntent(createPendingIntent(mReceiverAction, bundle));
		return geoFence;
	}

	/**
	 * Builds a round fence around a search result's coordinates and uses the shared mPendingIntent
	 * rather than a per-fence one, so createPendingIntent(String) must have run first for it to be
	 * non-null.
	 */
	private GeoFence createGeoFence(PoiItem poiItem, int activatesAction) {
		GeoFence geoFence = new GeoFence();
		geoFence.setPoiItem(poiItem);
		DPoint dPoint = new DPoint(poiItem.getLat(), poiItem.getLon());
		geoFence.setDPiont(dPoint);
		if(radius!=0){
			geoFence.setRadius((float)radius);
		}
		// The search request's poi type is stamped onto the returned item, which is then kept on
		// the fence.
		poiItem.setPoiType(mPoiType);
		geoFence.setActivatesAction(activatesAction);
		geoFence.setPendingIntent(mPendingIntent);
		geoFence.setType(0);
		if (!TextUtils.isEmpty(mCustomId)) {
			geoFence.setCustomId(mCustomId);
		}
		geoFence.setFrenceId(produceFenceId());
		return geoFence;
	}

	private String produceFenceId() {
		// The id is an MD5 of a random UUID, so repeated calls with identical input still get
		// different ids.
		return MD5Tool.toMD5(UUID.randomUUID().toString(), true);
	}

	@Override
	public void setActivateAction(int activateAction) {
		// Values outside 1..7 fall back to 1; for example 0 or 8 gives 1, and 6 is kept.
		if (activateAction > 7 || activateAction <= 0) {
			mAction = 1;
		} else {
			mAction = activateAction;
		}
	}

	@Override
	public void setGeoFenceListener(GeoFenceListener geoFenceListener) {
		mGeoFenceListener = geoFenceListener;
	}

	@Override
	public void addRoundGeoFence(DPoint centerPoint, float radius,
			String customID) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("centerPoint", centerPoint);
		bundle.putFloat("radius", radius);
		bundle.putString("customId", customID);
		// Round fences are queued as message 1 rather than built here, so they are validated on
		// the handler's looper.
		Message msg = mAddGeoFenceHandler
				.obtainMessage(1);
		msg.setData(bundle);
		mAddGeoFenceHandler.sendMessage(msg);

	}

	@Override
	public void addPolygonGeoFence(List<DPoint> polyLatLngs, String customID) {
		mCustomId = customID;
		GeoFence geoFence=null;
		// An empty or null point list reports code 16 and stores nothing.
		if (polyLatLngs != null && polyLatLngs.size() > 0) {
			geoFence=new GeoFence();
			List<List<DPoint>> dPoints = new ArrayList<List<DPoint>>();
			dPoints.add(polyLatLngs);
			geoFence.setDPoints(dPoints);
		}else{
			Log.i("geo_fence_error_tag","\u672a\u4f20\u5165\u56f4\u680f\u7ecf\u7eac\u5ea6");
			sendFinishMessage(16, customID);
			return;
		}
		if (TextUtils.isEmpty(mCustomId)) {
			if (null!=geoFence) {
				geoFence.setCustomId(mCustomId);
			}
		}
		// Success code 0 is sent after the fences are added; there is no separate validation of
		// the polygon's points.
		addGeoFences(polyLatLngs, customID);
		sendFinishMessage(0, mCustomId);
	}

	private void addGeoFences(List<DPoint> polyLatLngs, String customID) {
		if (polyLatLngs == null || polyLatLngs.size()<=0) {
			return;
		}
		switch (mAction) {
		case 1:
		case 2:
		case 4:
			geoFences.add(createGeoFence(mAction, customID, polyLatLngs));
			break;
		case 3:
			geoFences.add(createGeoFence(1,
					customID, polyLatLngs));
			geoFences.add(createGeoFence(
					2, customID, polyLatLngs));
			break;
		case 5:
			geoFences.add(createGeoFence(1,
					customID, polyLatLngs));
			geoFences.add(createGeoFence(
					4, customID, polyLatLngs));
			break;
		case 6:
			geoFences.add(createGeoFence(
					2, customID, polyLatLngs));
			geoFences.add(createGeoFence(
					4, customID, polyLatLngs));
			break;
		case 7:
			geoFences.add(createGeoFence(1,
					customID, polyLatLngs));
			geoFences.add(createGeoFence(
					2, customID, polyLatLngs));
			geoFences.add(createGeoFence(
					4, customID, polyLatLngs));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void addNearbyGeoFence(String keyword, String poiType,
			DPoint dPoint, float radius, int size, String customID) {
		// Radius is clamped: 0 or below becomes 3000 and 50000 or above becomes 50000, so 80000 is
		// stored as 50000.
		if (radius<=0) {
			radius=3000;
		}
		if (radius>=50000) {
			radius = 50000;
		}
		this.radius = radius;
		mPoiType = poiType;
		mCustomId = customID;
		this.requestGeoAroundFence(keyword, dPoint.getLatitude()+"", dPoint.getLongitude()+"", size+"");
	}

	@Override
	public void addKeywordGeoFence(String keywords, String poiTypes,
			String city, int number, String customID) {
		// The result count is clamped to 10 when not positive and capped at 25, so 40 becomes 25.
		if (number<=0) {
			number=10;
		}
		if (number>25) {
			number=25;
		}
		mKeyword=keywords;
		mPoiType=poiTypes;
		mCity=city;
		mSize=number;
		mCustomId=customID;
		this.requestGeoKeyWordFence(keywords,city,number+"");
	}

	@Override
	public void addDistrictGeoFence(String city, String customID) {
		mCustomId = customID;
		this.requestGeoDistrictFence(city);
	}

	@Override
	public void removeGeoFence() {
		// Location stops but the client is kept, so resumeGeoFence can restart it; the fence list
		// is emptied and the paused flag is cleared.
		if (null!=locationClient) {
			locationClient.stopLocation();
		}
		geoFences.clear();
		mIsPause = false;
	}

	@Override
	public boolean removeGeoFence(GeoFence geoFence) {
		// Matching uses GeoFence.equals; the result is false when no stored fence matches.
		if (geoFences.contains(geoFence)) {
			return geoFences.remove(geoFence);
		}
		return false;
	}

	@Override
	public List<GeoFence> getAllGeoFence() {
		// The live internal list is returned, so changes made by the caller alter the fences that
		// are checked.
		return geoFences;
	}

	@Override
	public void setGeoFenceAble(String fenceId, boolean enable) {
		// Every stored fence whose id equals fenceId is toggled, not just the first one.
		for (GeoFence geoFence : geoFences) {
			if (fenceId.equals(geoFence.getFenceId())) {
				geoFence.setAble(enable);
			}
		}
	}

	@Override
	public void pauseGeoFence() {
		// Has no effect before createPendingIntent(String) has created the location client, and
		// then isPause stays false.
		if (null != locationClient) {
			mIsPause = true;
			locationClient.stopLocation();
		}
	}

	@Override
	public void resumeGeoFence() {
		if (null != locationClient) {
			mIsPause = false;
			locationClient.startLocation();
		}
	}
	
	@Override
	public boolean isPause() {
		return mIsPause;
	}

	class CreateGeoFenceHandler extends Handler {

		public CreateGeoFenceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				callback(msg.getData());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Passes the whole current list to the listener, not only the fences from the request that
	 * just finished.
	 */
	private void callback(Bundle bundle) {
		mGeoFenceListener.onGeoFenceCreateFinished(geoFences,
				bundle.getInt("geoFenceResultCode"),
				bundle.getString("customId"));
	}

	/**
	 * Creates a client with default options and starts it, making this manager the receiver of its
	 * fixes.
	 */
	private void startLocation() {
		// A client from an earlier call is stopped and released, so only one reports fixes.
		if (null != locationClient) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stopLocation();
			locationClient.destory();
		}
		locationClient = new CmccLocationClient(mContext);
		CmccLocationClientOption option = new CmccLocationClientOption();
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(CmccLocation location) {
		if (null != location) {
			int code = location.getErrorCode();
			// Fixes with an error code are ignored; a successful fix is checked against every
			// fence, polygon handling for any type other than 0 and round handling for type 0.
			if (code == CmccLocation.LOCATION_SUCCESS) {
				if (mGeoFenceHandler==null) {
					mGeoFenceHandler = GeoFenceHandler.instance();
				}
				for (GeoFence geoFence : geoFences) {
					if (geoFence.getType()!=0) {
						mGeoFenceHandler.handlePolygonGeoFence(location, geoFence);
					}else {
						mGeoFenceHandler.handleNormalGeoFence(location, geoFence);
					}
				}
			}
		}
	}
	
	/**
	 * Callback from GeoFenceTask: each returned fence can contribute a search result point, a
	 * district outline, or both.
	 */
	@Override
	public void onResult(List<GeoFence> fences) {
		if (null != fences&&fences.size()>0) {
			// The search's fences are added to those already there.
			for (GeoFence geoFence : fences) {
				PoiItem poiItem = geoFence.getPoiItem();
				if (poiItem!=null) {
					addGeoFences(poiItem);
				}
				List<DistrictItem> districtItemList = geoFence.getDistrictItemList();
				if (districtItemList!=null&&districtItemList.size()>0) {
					addGeoFences(districtItemList);
				}
			}
			// Code 0 follows any non-empty reply, even when no item in it produced a fence; a null
			// or empty reply sends code 1.
			sendFinishMessage(0, mCustomId);
		} else {
			Log.i("geo_fence_error_tag","\u672a\u641c\u7d22\u5230\u5173\u952e\u5b57");
			sendFinishMessage(1, mCustomId);
		}
	}

	private void addGeoFences(List<DistrictItem> districtItemList) {
		// Only the first district's polyline becomes a polygon fence; any further districts are
		// not used.
		DistrictItem districtItem=districtItemList.get(0);
		List<DPoint> polyline = districtItem.getPolyline();
		addGeoFences(polyline, mCustomId);
	}

	private void addGeoFences(PoiItem poiItem) {
		// The same bitmask split as for round and polygon fences, applied to one search result.
		switch (mAction) {
		case 1:
		case 2:
		case 4:
			geoFences.add(createGeoFence(poiItem, mAction));
			break;
		case 3:
			geoFences.add(createGeoFence(poiItem,
					1));
			geoFences.add(createGeoFence(poiItem,
					2));
			break;
		case 5:
			geoFences.add(createGeoFence(poiItem,
					1));
			geoFences.add(createGeoFence(poiItem,
					4));
			break;
		case 6:
			geoFences.add(createGeoFence(poiItem,
					2));
			geoFences.add(createGeoFence(poiItem,
					4));
			break;
		case 7:
			geoFences.add(createGeoFence(poiItem,
					1));
			geoFences.add(createGeoFence(poiItem,
					2));
			geoFences.add(createGeoFence(poiItem,
					4));
			break;

		default:
			break;
		}
	}

	public void requestGeoKeyWordFence(String keyWord,String city,String size) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("keywords", keyWord);
		map.put("city", city);
		// The count is passed as the "page_num" parameter, as a string.
		map.put("page_num", size);
		JsonHttpTask requestWrapper = LocationServcie.GeofenceRequest(map);
		task = new GeoFenceTask(requestWrapper,  this);
		executeTask(task);
	}

	@SuppressWarnings("unchecked")
	public static final void executeTask(
			AsyncTask<Void, ? extends Object, ? extends Object> task) {
		// AsyncTask.execute takes varargs, so the cast passes a single null Void instead of an
		// empty array.
		task.execute((Void) null);
	}
	
	public void requestGeoAroundFence(String keyWord,String lat,String lon,String size) {
		
		Map<String, String> map=new HashMap<String, String>();
		map.put("keywords", keyWord);
		// Longitude goes in "x" and latitude in "y"; the range parameter is always "3000",
		// whatever radius was stored.
		map.put("x", lon);
		map.put("y", lat);
		map.put("range", "3000");
		map.put("query_type", "RQBXY");
		map.put("page_num", size);
		JsonHttpTask requestWrapper = LocationServcie.GeofenceRequest(map);
		task = new GeoFenceTask(requestWrapper, this);
		executeTask(task);
	}
	
	public void requestGeoDistrictFence(String city) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("keywords", city);
		map.put("cutom", "EX046:1");
		// District lookups always ask for page_num "10", and onResult uses only the first district
		// of any fence that carries a list.
		map.put("page_num", "10");
		JsonHttpTask requestWrapper = LocationServcie.GeofenceRequest(map);
		task = new GeoFenceTask(requestWrapper, this);
		executeTask(task);
	}

}
