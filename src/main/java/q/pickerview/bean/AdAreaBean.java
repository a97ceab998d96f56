package q.pickerview.bean;

/** 
 * @ClassName: AdAreaBean
 * @Description:县级区域Bean
 */

public class AdAreaBean extends AdBaseBean {
	
}
