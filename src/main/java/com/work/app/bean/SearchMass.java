/*
 * Parses a JSON object into a SearchMass, adding one Mass per element of the masss array and
 * copying only id and name. A missing masss key yields an empty result. Invalid JSON, or an
 * element lacking either field, raises AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMass extends Entity{

	private List<Mass> masss = new ArrayList<Mass>();

	public static SearchMass parse(String jsonString) throws IOException, AppException {
		SearchMass s = new SearchMass();
		JSONObject o;
		try {
			o = new JSONObject(jsonString);
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		try {
			if(!o.has("masss")){
				return s;
			}
			JSONArray masss = o.getJSONArray("masss");
			for (int i = 0; i < masss.length(); i++) {
				JSONObject item = masss.getJSONObject(i);
				Mass mass = new Mass();
				mass.id = item.getInt("id");
				mass.name = item.getString("name");
				s.getMasss().add(mass);
			} 
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		return s;
	}

	public List<Mass> getMasss() {
		return masss;
	}

	public void setMasss(List<Mass> masss) {
		this.masss = masss;
	}

	/**
	 * Plain serializable holder whose two fields are filled by parse.
	 */
	public static class Mass implements Serializable {
		public int id;
		public String name;
	}
	
	
}
