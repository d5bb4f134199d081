/*
 * Joins an address's feature name, every address line, locality, admin area and country into one
 * space-separated string for map lookups.
 */
package com.cyvotia.app755738.util;

import android.location.Address;

public final class GeoUtils {

	public static final String getAddressForMaps(Address addr){
		StringBuilder sb = new StringBuilder();
		if(StringUtils.isNull(addr.getFeatureName())==false) { sb.append(addr.getFeatureName()); sb.append(" "); }
		// The max index is inclusive; it is -1 when there are no lines, so the loop is skipped.
		for(int i=0; i <= addr.getMaxAddressLineIndex(); i++){
			if(StringUtils.isNull(addr.getAddressLine(i))==false) { sb.append(addr.getAddressLine(i)); sb.append(" "); }
		}
		if(StringUtils.isNull(addr.getLocality())==false) { sb.append(addr.getLocality()); sb.append(" "); }
		if(StringUtils.isNull(addr.getAdminArea())==false) { sb.append(addr.getAdminArea()); sb.append(" "); }
		if(StringUtils.isNull(addr.getCountryName())==false) { sb.append(addr.getCountryName()); sb.append(" "); }
	
		return sb.toString().trim();
	}
}
