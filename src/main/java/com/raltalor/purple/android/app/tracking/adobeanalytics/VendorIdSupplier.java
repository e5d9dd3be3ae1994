package com.raltalor.purple.android.app.tracking.adobeanalytics;

import com.raltalor.purple.android.app.tracking.TrackingServiceContext;

import kotlin.jvm.internal.Lambda;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"})
final class VendorIdSupplier extends Lambda implements kotlin.jvm.functions.Function0 {
	final TrackingServiceContext trackingServiceContext;

	VendorIdSupplier(TrackingServiceContext trackingServiceContext) {
		super(0);
		this.trackingServiceContext = trackingServiceContext;
	}

	@Override
	public Object invoke() {
		return trackingServiceContext.getApplication().getString(R.string.cmp_vendor_id_adobe);
	}
}
