/*
 * A province entry that adds to AdBaseBean a list of CityBean cities, which stays null until
 * setCity_list is called.
 */
package q.pickerview.bean;

import java.util.List;

/** 
 * @ClassName: ProvinceBean
 * @Description:省级行政区域Bean
 */

public class ProvinceBean extends AdBaseBean {
	
	private List<CityBean> city_list; //城市list
	
	public List<CityBean> getCity_list() {
		return city_list;
	}
	public void setCity_list(List<CityBean> city_list) {
		this.city_list = city_list;
	}
}
