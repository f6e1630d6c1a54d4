// Stand-in for the JPush SDK's cn.jpush.android.cellinfo.CellRecord: a CDMA cell, written out as JSON.
package cn.jpush.android.cellinfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellRecord {
	private int baseStationId;
	private int networkId;
	private int systemId;
	private int mcc;
	private String radioType;

	public void setBaseStationId(int baseStationId) {
		this.baseStationId = baseStationId;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public void setRadioType(String radioType) {
		this.radioType = radioType;
	}

	public String getRadioType() {
		return radioType;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("baseStationId", baseStationId).put("networkId", networkId).put("systemId", systemId)
					.put("mcc", mcc).put("radioType", radioType).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
