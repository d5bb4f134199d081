package com.cyvotia.app755738.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app755738.R;

/**
 * Holds the colors and header settings used to style the title bar and feed rows; every color
 * starts as white background with black text until a setter changes it.
 */
public class Theme {

    /**
     * Colors are packed ARGB ints as used by android.graphics.Color, not resource ids.
     */
    private int headerBGColor = Color.WHITE, sectionHeaderBGColor = Color.WHITE, //header
            headerTitleColor = Color.BLACK, //feedlist
            descriptionColor = Color.BLACK, //feedlist
            descriptionTitleColor = Color.BLACK;

    /**
     * Kept separately from descriptionTitleColor so HTML content can use the same title color as a
     * "#RRGGBB" string; the two are not synchronized by this class.
     */
    private String headerImageUrl, descriptionTitleColorHTMLRGB = "#000000";
    /**
     * Only chooses between the bundled header drawable and the text title; headerImageUrl is not
     * read when applying the theme.
     */
    private boolean hasHeader = false;

    
    /**
     * Get background color.
     * @return Color value. 
     */
    public final int getHeaderBGColor() {
		return headerBGColor;
	}

    
	/**
     * Set background color.
     * @param headerBGColor Color.
     */
	public final void setHeaderBGColor(final int headerBGColor) {
		this.headerBGColor = headerBGColor;
	}

	
	/**
     * Get background color for the section header.
     * @return Color value.
     */
	public final int getSectionHeaderBGColor() {
		return sectionHeaderBGColor;
	}

	
	/** 
	 * Set background color for the section header.
	 * @param sectionHeaderBGColor Color.
	 */
	public final void setSectionHeaderBGColor(final int sectionHeaderBGColor) {
		this.sectionHeaderBGColor = sectionHeaderBGColor;
	}

	/**
	 * Get Header title color.
	 */
	public final int getHeaderTitleColor() {
		return headerTitleColor;
	}

	/**
	 * Set Header title color.
	 * @param headerTitleColor
	 */
	public final void setHeaderTitleColor(final int headerTitleColor) {
		this.headerTitleColor = headerTitleColor;
	}

	/**
	 * Get Feed entry description color.
	 */
	public final int getDescriptionColor() {
		return descriptionColor;
	}

	/**
	 * Set Feed entry description color.
	 * @param descriptionColor
	 */
	public final void setDescriptionColor(final int descriptionColor) {
		this.descriptionColor = descriptionColor;
	}

	/**
	 * Get Feed title color.
	 */
	public final int getDescriptionTitleColor() {
		return descriptionTitleColor;
	}


	/**
	 * Set Feed entry title color.
	 * @param descriptionTitleColor
	 */
	public final void setDescriptionTitleColor(final int descriptionTitleColor) {
		this.descriptionTitleColor = descriptionTitleColor;
	}


	/**
	 * Get Feed title HTML RGB values.
	 */
	public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}


	/**
	 * Set Feed title HTML RGB values. 
	 * @param descriptionTitleColorHTMLRGB String in a hex form including #.
	 */
	public final void setDescriptionTitleColorHTMLRGB(
			final String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}


	/**
	 * Check if there is a header image set.
	 * @return True if yes. Otherwise false.
	 */
	public final boolean isHasHeader() {
		return hasHeader;
	}

    
	/**
     * Set the value if there is a header image set
     * @param hasHeader True if yes.
     */
	public final void setHasHeader(final boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	
	/**
	 * Get the image url.
	 */
	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}


	/**
     * Set image url.
     * @param headerImageUrl A string.
     */
	public final void setHeaderImageUrl(final String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}

	
    /**
     * Apply the theme on the Activity.
     * @param activity An Activity.
     * @param appName Appname.
     */    
    public final void apply(final Activity activity, final String appName) {
        // Both views must exist in the activity layout, because neither lookup is null-checked
        // before use.
        TextView titletext = (TextView) activity.findViewById(R.id.titletext);
        ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);
        // In landscape the title bar is hidden and the window goes fullscreen whatever hasHeader
        // says; no flags are cleared when coming back to portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // screen orientation is landscape, hide the titletext and titleimage
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            // setFlags with the same flag as value and mask turns FLAG_FULLSCREEN on without
            // touching other window flags.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // portrait
            if (hasHeader) {
                // Hide the text first so that only one of the two title views is ever visible in
                // portrait.
                titletext.setVisibility(View.GONE);
                titleimage.setImageResource(R.drawable.header);
                titleimage.setVisibility(View.VISIBLE);
            } else {
                titleimage.setVisibility(View.GONE);
                titletext.setVisibility(View.VISIBLE);
                // The header background color applies only to the text title, never behind the
                // header image.
                titletext.setText(appName);
                titletext.setBackgroundColor(headerBGColor);
            }
        }
    }
    
}
