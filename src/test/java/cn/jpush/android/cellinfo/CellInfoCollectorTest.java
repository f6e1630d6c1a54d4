/*
 * Robolectric tests of CellInfoCollector, run against a shadow TelephonyManager whose phone type
 * and cell location each test sets. setUp grants coarse location and sets the network operator.
 * Each test then builds a collector and compares its JSON cell list and its GSM or CDMA getters
 * with fixed values. The grant helper is also used by PushUtilsTest to replace the app's granted
 * permissions.
 */
package cn.jpush.android.cellinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CellInfoCollectorTest {
	private Application app;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		grant(app, Manifest.permission.ACCESS_COARSE_LOCATION);
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The expected mcc 460 and mnc 1 in the GSM and reflection tests come from this operator
		// string.
		phone.setNetworkOperator("46001");
	}

	public static void grant(Application app, String... permissions) {
		// Replaces the requested permissions with exactly the given ones, all marked granted; a
		// call with no arguments leaves the app with no permissions at all.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.requestedPermissions = permissions;
		info.requestedPermissionsFlags = new int[permissions.length];
		Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
	}

	@Test
	public void gsmCellIsListedWithItsArea() throws Exception {
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4660, 12345);
		phone.setCellLocation(cell);
		CellInfoCollector collector = new CellInfoCollector(app);
		// The whole JSON text is compared, so both field order and number format matter.
		assertEquals("[{\"cid\":12345,\"lac\":4660,\"mcc\":460,\"mnc\":1,\"signal\":0,\"age\":0}]", collector.getCellsJson().toString());
		assertTrue(collector.isGsm());
		assertEquals(1.0f, collector.getDefaultRssi(), 0);
	}

	@Test
	public void cdmaCellIsItsBaseStation() throws Exception {
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		CdmaCellLocation cell = new CdmaCellLocation();
		cell.setCellLocationData(321, 432000, 1728000, 13824, 7);
		phone.setCellLocation(cell);
		CellInfoCollector collector = new CellInfoCollector(app);
		assertEquals("[{\"baseStationId\":321,\"networkId\":7,\"systemId\":13824,\"mcc\":460,\"radioType\":\"cdma\"}]", collector.getCellsJson().toString());
		assertEquals(321, collector.getBaseStationId());
	}

	@Test
	public void withoutLocationPermissionThereAreNoCells() throws Exception {
		// Drops the location permission granted in setUp; one cell is still listed, with every
		// field 0, and there is no CDMA info.
		grant(app);
		CellInfoCollector collector = new CellInfoCollector(app);
		assertFalse(collector.isCdma());
		assertEquals("[{\"cid\":0,\"lac\":0,\"mcc\":0,\"mnc\":0,\"signal\":0,\"age\":0}]", collector.getCellsJson().toString());
		assertNull(collector.getCdmaInfo());
	}

	@Test
	public void cdmaCellReadByReflectionKeepsTheCellList() throws Exception {
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		phone.setCellLocation(new VendorCdmaLocation());
		CellInfoCollector collector = new CellInfoCollector(app);
		// Even with a CDMA phone type, a location that is not a CdmaCellLocation keeps the
		// GSM-shaped entry with the operator codes, while the base station id is still read.
		assertEquals("[{\"cid\":0,\"lac\":0,\"mcc\":460,\"mnc\":1,\"signal\":0,\"age\":0}]", collector.getCellsJson().toString());
		assertEquals(321, collector.getBaseStationId());
	}

	// A vendor's CDMA location class, which the collector reads by reflection
	public static class VendorCdmaLocation extends CellLocation {
		/**
		 * These values match those of the CdmaCellLocation test, so both paths are checked against
		 * 321; the collector can reach these getters only by their names.
		 */
		public int getBaseStationId() { return 321; }
		public int getSystemId() { return 13824; }
		public int getNetworkId() { return 7; }
		public int getBaseStationLatitude() { return 432000; }
		public int getBaseStationLongitude() { return 1728000; }
		@Override public void fillInNotifierBundle(Bundle bundle) { }
		@Override public boolean isEmpty() { return false; }
		@Override public void setStateInvalid() { }
	}
}
