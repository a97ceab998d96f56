/*
 * A city entry that adds to AdBaseBean a list of AdAreaBean county areas, which stays null until
 * setArea_list is called.
 */
package q.pickerview.bean;

import java.util.List;

/** 
 * @ClassName: CityBean
 * @Description:城市Bean
 */

public class CityBean extends AdBaseBean{

	private List<AdAreaBean> area_list;
	
	public List<AdAreaBean> getArea_list() {
		return area_list;
	}
	public void setArea_list(List<AdAreaBean> area_list) {
		this.area_list = area_list;
	}
}
