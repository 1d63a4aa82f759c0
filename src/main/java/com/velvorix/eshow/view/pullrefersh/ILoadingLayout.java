/*
 * Setters for a loading indicator's texts for its pull, release, refreshing and last-updated
 * states, plus its icon and typeface.
 */
package com.velvorix.eshow.view.pullrefersh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable drawable);

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);
    public void setTextTypeface(Typeface tf) ;

}
