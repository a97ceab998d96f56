/*
 * Supplies AMap's info window for markers: a marker shows the hus_location_market_layout view only
 * when its attached object is an InfoWindowUpdateEvent of type 1, and every other marker gets null
 * from both callbacks.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.event.InfoWindowUpdateEvent;

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
  private Context context;
  public MapInfoWindowAdapter(Context context) {
    this.context = context;
  }

  @Override
  public View getInfoWindow(Marker marker) {
    //没有返回点的对象则不显示
    if(marker.getObject()==null){
      return null;
    }
    // Any non-null object attached to a marker must be an InfoWindowUpdateEvent, or this cast
    // throws.
    InfoWindowUpdateEvent infoData = (InfoWindowUpdateEvent) marker.getObject();
    if(infoData.getInfoEventType()==1){
      return LayoutInflater.from(context).inflate(R.layout.hus_location_market_layout,null);
    }
    return null;
  }

  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }
}
