/*
 * Static holder for an application Context and for two typefaces that init(Context) loads from the
 * app's assets. Until init runs, getTypeface returns null. getInstance logs an error rather than
 * failing when init was skipped, and still returns the lazily created singleton.
 */
package qx1024.customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class QXUtil {
    private static Context context;
    private static QXUtil instance;
    private static Typeface typeface2;
    private static Typeface typeface3;
    private static String TAG = "QXUtil";
    private static boolean typeFaceInit = false;


    public  static  void init(Context mContext){
        context = mContext;
        typeface2 = Typeface.createFromAsset(context.getAssets(),"font/dongqingw3.otf");
        typeface3 = Typeface.createFromAsset(context.getAssets(),"font/dongqingw3w.otf");
        typeFaceInit = true;
    }

    public static boolean isTypeFaceInit(){
        return  typeFaceInit ;
    }

    public static Typeface getTypeface(int tag){
        // Tag 2 selects the first font; any other value gets the second.
        return  tag == 2 ? typeface2 : typeface3;
    }

    public static synchronized QXUtil getInstance(){
        if (context == null){
            try {
                // The exception is thrown and caught only so the log entry carries a stack trace.
                throw new NullPointerException();
            } catch (Exception e) {
                Log.e(TAG , "Exception: QXUtil has not been init",e);
                Log.e(TAG , "Exception: please cheek it on your Application",e);
            }
        }
        if (instance == null){
            instance = new QXUtil();
        }
        return instance;
    }
}
