/* Stand-in for the Facebook Audience Network SDK class of this name: only the media cache flag used when loading native ads. */
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag { ALL }
}
