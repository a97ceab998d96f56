/*
 * Produces day, hour and minute labels for a booking picker whose earliest slot is the current
 * time plus delayTime (30 minutes). init() must run first. It snapshots the time and derives
 * delayOneDay and minuTomo, which createDays, createHours and createMin then read. From 23:20 on,
 * the schedule starts tomorrow.
 */
package q.pickerview.utils;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WashDateCreUtils {
	
	private static WashDateCreUtils washDateCreUtils;
	
	/**
	 * Lazily creates one shared instance, so its state persists between uses until init() is
	 * called again.
	 */
	public synchronized static WashDateCreUtils getInstance(){
		if (washDateCreUtils == null){
			washDateCreUtils = new WashDateCreUtils();
		}
		return  washDateCreUtils;
	}

	private int perMin = 10; // 每分钟间隔 10分钟
	private int dayTotal = 3; // 预约的天数 包括当天
	private long delayTime = 30 * 60 * 1000; //延时时间

    private long nowTime;
    private boolean delayOneDay = false; // 是否显示成两天
	

    // 调用init() 收集好信息
	public void init(){
		nowTime = DateUtils.getNowTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(nowTime));
		startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMin = calendar.get(Calendar.MINUTE);
		// topLimit is the same Calendar object, not a copy, so the sets below also change
		// calendar.
		Calendar topLimit =  calendar;
		// delayTime is 30 minutes, so its whole hours are 0 and this limit is today at 23:50:00.
		topLimit.set(Calendar.HOUR_OF_DAY , (int) (23 - (delayTime / 1000 /60/60))); // (23 - 延迟的小时数)
		topLimit.set(Calendar.MINUTE , 60 - perMin);
		topLimit.set(Calendar.SECOND , 0);

        minuZu = (23 - startHour)*60 + 59 - startMin;
		// Minutes the delay reaches past today's 23:59; for example, at 23:40 minuZu is 19 and
		// minuTomo is 11, and earlier times give negative values.
		minuTomo = (int) (delayTime/1000/60 - minuZu);

		// This becomes true from 23:20 onward, since 23:20 plus 30 minutes reaches 23:50.
		if (nowTime + delayTime >=  topLimit.getTimeInMillis()){
			delayOneDay = true;
		}
	}
	


	public List<String> createDays(){
		List<String> days =  new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(nowTime));
		// 加一天 处理
		if (delayOneDay){
			// Shifting one day makes the list start tomorrow and span dayTotal days from there.
			calendar.add(Calendar.DAY_OF_YEAR , 1);
		}
		for (int i = 0 ; i < dayTotal; i ++){
			int mouth = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			String week = DateUtils.dateLongToWeek(calendar.getTimeInMillis());
			days.add(mouth + "月" + day + "日 " + week);
			calendar.add(Calendar.DAY_OF_YEAR , 1);
		}
		return days;
	}
	private int startHour;
	private int startMin;
	
	public List<String> createHours(int dayPositon){  // 第一天设置 比较当前时间 根据当前时间返回小时数

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(nowTime));
		if (delayOneDay){
			// In this branch every dayPositon starts from minuTomo; for example, 11 gives hour 0,
			// while a remainder of 50 or more rounds up to the next hour.
			int currentHourDe = minuTomo/60;
			if (minuTomo % 60 >= 60 - perMin){
				++currentHourDe;
			}
			return get24Hours(currentHourDe);
		}else {
			if (dayPositon == 0){
				int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
				int nowMin = calendar.get(Calendar.MINUTE);
				System.out.println("时延后的分钟"+nowMin +"" + delayTime/1000/60);
				System.out.println("最晚期限"+(60 - perMin));
				// At 10:25, 25 + 30 = 55 reaches 50, so (55 - 50) / 60 + 1 = 1 hour is added and
				// the list starts at 11; at 10:15 it starts at 10.
				if (nowMin + (delayTime/1000/60) >= (60 - perMin)){
					int currentHoursPlus = (int) (((nowMin + (delayTime/1000/60)) - (60 - perMin))/60 + 1);
					System.out.println("currentHoursPlus is " + currentHoursPlus);
					nowHour += currentHoursPlus;
				}
				return get24Hours(nowHour);
			}else {
				return get24Hours(0);
			}
		}
	}

    private int minuZu;
    private int minuTomo;
	public List<String> createMin(int dayPosition ,int hour){

        if (delayOneDay){
            if (dayPosition == 0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(nowTime));
                calendar.add(Calendar.DAY_OF_YEAR , 1);
                calendar.set(Calendar.HOUR_OF_DAY , hour);
                calendar.set(Calendar.MINUTE , 0);
                calendar.set(Calendar.SECOND , 0);
                // Only hours earlier than now plus the delay are trimmed; for example, minuTomo 11
                // gives 11 / 10 + 1 = 2, so the list starts at 20分.
                if (calendar.getTimeInMillis() < nowTime + delayTime){ // 这个时间要推到明天去
                  int topMin = minuTomo % 60;
                  int per = topMin / perMin;
                  return get6Minu( per + 1);
                }else {
                    return get6Minu(0);
                }
            }else {
            	return get6Minu(0);
            }
        }else {
            if (dayPosition == 0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(nowTime));
                int currentMin = calendar.get(Calendar.MINUTE); // 分钟
                calendar.set(Calendar.HOUR_OF_DAY , hour);
                calendar.set(Calendar.MINUTE , 0);
                calendar.set(Calendar.SECOND , 0);
                if (calendar.getTimeInMillis() < nowTime + delayTime){
                    // At 10:15 for hour 10, (15 + 30) % 60 / 10 = 4, so the list starts at index
                    // 5, which is 50分.
                    int per = (int) ((currentMin + (delayTime/1000/60)) % 60  / perMin);
                    System.out.println("currentMin is " + currentMin + " per is " + per);
                    return get6Minu( per + 1);
                }else {
                    return get6Minu(0);
                }
            }else {
                return get6Minu(0);
            }
        }
	}

	private List<String> get6Minu(int start){
		List<String> list = new  ArrayList<>();
		// Indices past 5 fall back to the full list, and labels step by 10 whatever perMin holds.
		if (start > 5){
			start = 0;
		}
		for (int i = start ; i <= 5; i ++){
            list.add(i*10 + "分");
        }
        return list;
	}
	
	 /**
	  * A start of 24 or more returns an empty list.
	  */
	 private List<String> get24Hours(int start){
			List<String> list = new  ArrayList<>();
			for (int i = start ; i < 24; i ++){
	            list.add(i +"时");
	        }
	        return list;
	}
}
