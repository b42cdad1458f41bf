/*
 * Puts the clients returned by Apis on a Google map, and when a marker is tapped opens a bottom
 * dialog for that client with a navigation button. Two things load side by side: the map, which
 * arrives in onMapReady, and the location client, which connects in onStart and disconnects in
 * onStop. Centring on the device needs both, so whichever comes second calls setUpMap, which may
 * first ask for fine-location permission and then resumes from onRequestPermissionsResult. getData
 * fills dataList together with the markers, and onMarkerClick searches that list by marker title.
 */
package com.veldalin.retail.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.ClientInfo;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.utils.Apis;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows clients as map markers. Tapping a marker opens a bottom dialog with the client's details,
 * the distance from the device's last known location once there is one, and a navigation button.
 */
public class ClientMapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, LocationListener {

	public GoogleMap mMap;
	/**
	 * Checked in onRequestPermissionsResult so that only this screen's location request reruns
	 * setUpMap.
	 */
	private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
	public IndicatorView indicatorView;
	public ArrayList<ClientInfo> dataList;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Assigned only in setUpMap, and onMarkerClick shows a distance only once it is non-null.
	 */
	public Location mLastLocation;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_maps);
		mContext = this;
		indicatorView = new IndicatorView(mContext);
		setCustomActionBar();
		// Obtain the SupportMapFragment and get notified when the map is ready to be used.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		// 创建GoogleApiClient
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		}
	}

	private void setCustomActionBar() {
		TextView title = (TextView) findViewById(R.id.title);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setTag(0);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView home = (ImageView) findViewById(R.id.home);
		home.setTag(1);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientMapsActivity.this, MenuActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a MenuActivity is already in the back stack,
				// the activities above it, this one included, are closed instead of a new menu
				// being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Manipulates the map once available.
	 * This callback is triggered when the map is ready to be used.
	 * Zooms in, loads the client markers and registers the marker click listener.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// This only sets the zoom. setUpMap centres on the device once location is connected and
		// permitted: here if the client connected before the map came, else in onConnected.
		mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
		// Markers load as soon as the map exists, whether or not location is connected.
		getData();
		mMap.setOnMarkerClickListener(this);
		if(mGoogleApiClient.isConnected()){
			setUpMap();
		}
	}

	/**
	 * Returns false when there is no location service or its provider list lacks
	 * LocationManager.GPS_PROVIDER, and true otherwise.
	 */
	public boolean isHasGPSModule() {
		boolean hasGpsModule = false;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null){
			return hasGpsModule;
		}
		List<String> names = locationManager.getAllProviders();
		if(names == null || !names.contains(LocationManager.GPS_PROVIDER)){
			return hasGpsModule;
		}
		hasGpsModule = true;
		return hasGpsModule;
	}

	private void getData(){
		indicatorView.start();
		Apis.getClientMapHttp(this, new IArrayListCallBack() {
			@Override
			public void onSuccess(ArrayList list) {
				indicatorView.stop();
				// dataList is assigned before any marker is added, so every marker that can be
				// tapped has its client in this list.
				dataList = list;
				// Clearing first makes a repeated load replace the markers instead of adding
				// duplicates.
				mMap.clear();
				for(int i=0;i<list.size();i++){
					ClientInfo client = (ClientInfo) list.get(i);
					// A latitude of exactly 0 counts as no position: that client gets no marker
					// but stays in dataList.
					if(client.getLatitude() != 0){
						System.out.println("client.getLatitude():"+client.getLatitude());
						LatLng latLng = new LatLng(client.getLatitude(), client.getLongitude());
						mMap.addMarker(new MarkerOptions().position(latLng).title(client.getWnameIt()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location)));
					}
				}
			}

			@Override
			public void onFail() {
				indicatorView.stop();
			}
		});
	}


	private void setUpMap() {
		//1.检查权限
		int checkPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		// Without fine-location permission this requests it and stops; onRequestPermissionsResult
		// runs it again once the permission is granted.
		if(checkPermission != PackageManager.PERMISSION_GRANTED){
			//发起权限申请
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
			return;
		}
		// setMyLocationEnabled needs the permission checked above, which is why it sits after the
		// early return.
		mMap.setMyLocationEnabled(true);//启动蓝色点移动模式
		//定位获取到当前位置


		LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
		// The last location is read only when the fused provider reports one available; otherwise
		// the camera stays as onMapReady left it and mLastLocation keeps its earlier value.
		if(locationAvailability != null && locationAvailability.isLocationAvailable()){
			//获取最后位置
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if(mLastLocation != null){
				LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
				// Zoom 12 is one step wider than the 13 set in onMapReady.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant of the first permission reruns setUpMap, so a denial leaves the map without
		// the device dot and without distances.
		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setUpMap();
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Runs on every connect, and connect runs on every onStart. Before the map has come,
		// onMapReady sets it up instead.
		if(mMap != null){
			setUpMap();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		System.out.println("跳出");
		// Clients are matched by name against the marker title and the first match wins, so two
		// clients with the same name both open the first one's details.
		for(int i=0;i<dataList.size();i++){
			final ClientInfo client = dataList.get(i);
			if(client.getWnameIt().equals(marker.getTitle())){
				final Dialog dialog = new Dialog(mContext,R.style.customDialog);
				LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				final View view = layoutInflater.inflate(R.layout.activity_client_map_detail, null);
				dialog.setContentView(view);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
				// Giving the inflated view the full screen width lets the bottom dialog span the
				// display.
				params.width = displayMetrics.widthPixels;
				view.setLayoutParams(params);
				dialog.setCancelable(true);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.getWindow().setWindowAnimations(R.style.take_photo_anim);
				dialog.show();
				TextView nameIt = (TextView) dialog.findViewById(R.id.nameIt);
				nameIt.setText(client.getWnameIt());
				TextView address = (TextView) dialog.findViewById(R.id.address);
				// getDistance takes longitude before latitude. The device point comes from
				// mLastLocation, which only setUpMap assigns; without it the address shows alone.
				if(mLastLocation != null){
					// Example: a marker and a device on the equator one degree of longitude apart
					// give about 111319.49 metres, shown as "111.32" after dividing by 1000 and
					// formatting to two places.
					double distance = getDistance(marker.getPosition().longitude,marker.getPosition().latitude,mLastLocation.getLongitude(),mLastLocation.getLatitude());
					address.setText(client.getWaddress()+" ( "+mContext.getResources().getString(R.string.distance)+":"+String.format("%.2f", distance / 1000)+ mContext.getResources().getString(R.string.km)+" )");
				}else{
					address.setText(client.getWaddress());
				}
				TextView city = (TextView) dialog.findViewById(R.id.city);
				city.setText(client.getWcity());
				TextView salesTime = (TextView) dialog.findViewById(R.id.salesTime);
				salesTime.setText(client.getSalesDate());
				TextView sendTotal = (TextView) dialog.findViewById(R.id.sendTotal);
				// The sales total is shown with two decimals after a euro sign.
				sendTotal.setText("€ "+String.format("%.2f", client.getSalesTotal()));
				Button navigation = (Button) dialog.findViewById(R.id.navigation);
				navigation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转至GoogleMap
						StringBuffer stringBuffer = new StringBuffer("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=");
						// The navigation query carries the marker's latitude, then its longitude,
						// and is opened by whichever app handles ACTION_VIEW for it.
						stringBuffer.append(marker.getPosition().latitude).append(",").append(marker.getPosition().longitude);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
						mContext.startActivity(intent);
					}
				});
				break;
			}
		}

		// Returning false lets the map's default marker handling run as well, which moves the
		// camera to the marker and shows its title window.
		return false;
	}

	// Great-circle distance in metres between two points, using the earth's equatorial radius.
	public static  double getDistance(double longt1, double lat1, double longt2, double lat2) {
		// With both points at latitude 0, a is 0 and the cosines are 1, so the root reduces to
		// sin(b/2) and d to the radius times b.
		double a, b,  d, sa2, sb2;
		lat1 = toRadians(lat1);
		lat2 = toRadians(lat2);
		a = lat1 - lat2;
		b = toRadians(longt1) - toRadians(longt2);
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2* 6378137.0 * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));

		// Rounds to four decimal places by scaling by 10000, rounding to a long and dividing back,
		// e.g. 111319.49079 becomes 111319.4908.
		return  Math.round(d*10000)/10000d;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each successful connect leads to onConnected, which recentres through setUpMap once the
		// map is ready.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The isConnected check skips the disconnect when the connect from onStart has not
		// completed.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Degrees to radians, so one degree gives about 0.0174533 and 180 gives pi.
	 */
	private static double toRadians(double d) {
		return d * Math.PI / 180;
	}
}
