/*
 * Parses a paged JSON response into a ServiceList. It reads the required count, index and page
 * integers, then hands every element of the services array to Service.parse as its own JSON text.
 * Finally it passes an optional notice object to Notice.parse. Any JSONException, including one
 * for a missing required key, is rethrown as AppException.xml.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceList extends Entity{
    //餐饮
	public final static int CATALOG_TAKOUT = 1;
	//学习
    public final static int CATALOG_WORK = 2;
    //宿舍
    public final static int CATALOG_SIED = 3;
    //其他
    public final static int CATALOG_OTHER = 4;
    //商家
    public final static int CATALOG_HOUSE = 5;
	
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private int count;
	private int page;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private List<Service> servicelist = new ArrayList<Service>();

	public List<Service> getServicelist() {
		return servicelist;
	}

	public void setServicelist(List<Service> servicelist) {
		this.servicelist = servicelist;
	}

	public static ServiceList parse(String jsonString) throws IOException, AppException {

		ServiceList list = new ServiceList();
		JSONObject object;
		try {
			object = new JSONObject(jsonString);
					
			list.count = object.getInt("count");
			list.index = object.getInt("index");
			list.page = object.getInt("page");
			JSONArray array = object.getJSONArray("services");
			for (int i = 0; i < array.length(); i++) {
				// Each array element is re-serialised with toString so Service.parse can read it
				// as a standalone string; servicelist keeps the array's order.
				Service service = Service.parse(array.get(i).toString());
				list.getServicelist().add(service);
			}
			
			// notice is optional; when the key is absent, the inherited notice field is left as it
			// was.
			if(object.has("notice")){
				JSONObject notice = object.getJSONObject("notice");
				list.notice=Notice.parse(notice.toString());
			}
		} catch (JSONException e) {
			throw AppException.xml(e);
		}
		return list;
	}	
}
