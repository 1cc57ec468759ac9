/*
 * Declares the operations an implementation must supply for showing banners, loading and showing
 * interstitials by ad unit id, key-value keyword targeting and teardown; no behavior is defined
 * here.
 */
package com.mirevo.engine.mopub;

import android.graphics.Rect;

public interface PhobicMoPubManager {

	public Rect getBannerRect();
	public boolean showInterstitial(String adUnitId);
	public boolean isReady(String adUnitId);
	public void loadInterstitial(String adUnitId, String keywords, String userDataKeywords, String jsonEvents, String requestedChoiceType);
	public void showBanner(String adUnitId);
    public void hideBanner();
	public void destroy();
    /**
     * Keywords are held as key-value pairs, so removal takes only the key.
     */
    public void addKeyword(String key, String value);
    public void removeKeyword(String key);
    public void clearKeywords();
}
