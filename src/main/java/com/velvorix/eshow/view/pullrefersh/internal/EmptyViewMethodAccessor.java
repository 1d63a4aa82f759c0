/*
 * Offers a public and an internal way to set an empty view.
 */
package com.velvorix.eshow.view.pullrefersh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);
}
