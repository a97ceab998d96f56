/*
 * Static helpers that produce string lists for a birth-date picker: years 1940 to 2017, months 1
 * to 12, and the day numbers of a given month from DateUtils.getMonthDays.
 */
package q.pickerview.utils;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BirthDateCreUtils {

    public  static  List<String> years = new ArrayList<String>();
    public  static  List<String> mouthes = new ArrayList<>();

    //生成的年份
    public static List<String> createYears(){
        // The list is filled once and then returned as the same shared public list, so any
        // caller's changes show up in later results.
        if (years.size() > 0){
            return years;
        }
        for (int i = 1940 ; i <= 2017 ; i++){
            years.add(i + "");
        }
        return years;
    }
    //生成月份
    public static List<String> createMouth(){
        if (mouthes.size() > 0){
            return mouthes;
        }
        for (int i = 1 ; i <=12 ; i++){
            mouthes.add(i + "");
        }
        return mouthes;
    }
    //通过year 和 mouth 生成 days
    public static  List<String> createDays(int year , int mouth){
        List<String> dayList = new ArrayList<>();
        // A fresh list is built on each call; zero days yields an empty list.
        int days = DateUtils.getMonthDays(year,mouth);
        for (int i = 1 ; i <=days ; i++){
            dayList.add(i + "");
        }
        return dayList;
    }
}
