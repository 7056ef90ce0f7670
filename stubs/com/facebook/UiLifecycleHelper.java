// Stand-in for the Facebook SDK's UiLifecycleHelper (sign-in services are not rebuilt): declared
// by the code, never used.
package com.facebook;

public class UiLifecycleHelper {
}
