/*
 * Stand-in for the MiMo SDK's native ad (an ad service): the module only holds a field of it.
 */
package com.miui.zeus.mimo.sdk;

public class NativeAd {
}
