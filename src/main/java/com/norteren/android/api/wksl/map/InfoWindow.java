package com.norteren.android.api.wksl.map;

import android.view.View;

import com.google.android.maps.OverlayItem;

public abstract interface InfoWindow
{
  public abstract View getView();

  public abstract void bind(OverlayItem paramOverlayItem);

  public abstract void setBottomOffset(int paramInt);

  public abstract void setCloseListener(View.OnClickListener paramOnClickListener);
}
