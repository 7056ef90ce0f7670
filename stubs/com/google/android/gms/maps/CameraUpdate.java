// Stand-in for Google Maps' CameraUpdate: the plain map has no camera to move.
package com.google.android.gms.maps;

public class CameraUpdate {
}
