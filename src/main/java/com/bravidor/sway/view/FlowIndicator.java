package com.bravidor.sway.view;

/**
 * FlowIndicator interface
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is used to bind the FlowIndicator
     * to the ViewFlow.
     * 
     * @param view The {@link ViewFlow} which should be bound to this
     *            FlowIndicator.
     */
    public abstract void setViewFlow(ViewFlow view);

    /**
     * This method is called every time the view is scrolled.
     * 
     * @param h Current horizontal scroll origin.
     * @param v Current vertical scroll origin.
     * @param oldh Previous horizontal scroll origin.
     * @param oldv Previous vertical scroll origin.
     */
    public abstract void onScrolled(int h, int v, int oldh, int oldv);

}
