// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Overlay (outside SDK, not served by any registry): only the members this app calls.
package com.google.android.maps;

public abstract class Overlay {
}
