package com.norteren.android.api.carrousel;

/**
 * Data holder class used for provide different values to the adapter.
 */
public final class CarrouselItem {

    /**
     * position and label are stored but never read here. Only iconResId reaches the adapter.
     */
    @SuppressWarnings("unused")
	private int position;
    @SuppressWarnings("unused")
	private String label;
	private int iconResId;

    /**
     * Parametrized constructor
     * @param label {@link #label}
     * @param iconResId {@link #iconResId}
     * @param position {@link #position}
     */
    public CarrouselItem(String label, int iconResId, int position) {
        this.label = label;
        this.iconResId = iconResId;
        this.position = position;
    }

    /**
     * Get the value of {@link #iconResId}
     * @return the value of {@link #iconResId}
     */
    public final int getIconResId() {
        return iconResId;
    }
}
