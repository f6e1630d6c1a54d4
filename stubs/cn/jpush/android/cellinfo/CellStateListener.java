// Stand-in for the JPush SDK's cn.jpush.android.cellinfo.CellStateListener: keeps the serving cell's signal (ASU) and marks the
// collector stale when the cell changes.
package cn.jpush.android.cellinfo;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellStateListener extends PhoneStateListener {
	private final CellInfoCollector collector;

	CellStateListener(CellInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		collector.serverSignal = asu;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		collector.initialized = false;
	}
}
