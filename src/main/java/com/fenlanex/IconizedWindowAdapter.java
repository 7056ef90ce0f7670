/*
 * Builds the contents of a map marker's info window from its title and snippet. The title is split
 * on "|" into a heading and an alert type that picks the icon, and the snippet fills the lower
 * text.
 */
package com.fenlanex;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class IconizedWindowAdapter implements GoogleMap.InfoWindowAdapter {
	LayoutInflater inflater=null;
	
	public IconizedWindowAdapter(LayoutInflater inflater) {
		this.inflater=inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and ask getInfoContents for
		// the inner view.
		return(null);
	}

  @Override
  public View getInfoContents (Marker marker)
  {
		View   popup;
		popup = inflater.inflate(R.layout.custom_info_window, null);
		System.out.println(marker.getId());
		
		// E.g. "Road blocked|Traffic Jam" gives heading "Road blocked" and the traffic icon.
		String[] sept = marker.getTitle().toString().split("\\|");
		
		TextView tv = (TextView) popup.findViewById(R.id.title);
		ImageView lft_img = (ImageView) popup.findViewById(R.id.icon);
			// The marker with id "m0" keeps the layout's icon, and only its title may lack a "|"
			// part. A type matching no case also keeps that icon.
			if(!"m0".equals(marker.getId()))
			{
				if (sept[1].equals("Petrol Pump")) lft_img.setImageResource(R.drawable.petrolpump_popup);
				if (sept[1].equals("Firing")) lft_img.setImageResource(R.drawable.firing_popup);
				if (sept[1].equals("Dharna")) lft_img.setImageResource(R.drawable.dharna_popup);
				if (sept[1].equals("Sab Fenlanex hai")) lft_img.setImageResource(R.drawable.sabok_popup);
				if (sept[1].equals("Riot")) lft_img.setImageResource(R.drawable.riot_popup);
				if (sept[1].equals("Traffic Jam")) lft_img.setImageResource(R.drawable.traffic_popup);
				if (sept[1].equals("Accident")) lft_img.setImageResource(R.drawable.accident_popup);
				if (sept[1].equals("Other")) lft_img.setImageResource(R.drawable.other_popup);
			} 
		tv.setText(sept[0]);
		
		TextView tv1 = (TextView) popup.findViewById(R.id.snippet);
		tv1.setText(marker.getSnippet());
		return(popup);
  }	
  
	
}
