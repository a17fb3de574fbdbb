package com.welridor.taxitrack;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Host side: Robolectric's shadow skips ZoomButtonsController's real constructor, so the calls that
 * osmdroid's MapView makes on zooming would meet fields that were never set.
 */
@Implements(ZoomButtonsController.class)
public class ShadowMapZoomButtons extends ShadowZoomButtonsController {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
