/*
 * Pretty-prints JSON text by re-indenting it one character at a time, either to standard output or
 * into a timestamped log file under /sdcard/crash/. The source sits in jsonObj as a File or a
 * String, set by a constructor or by serializing an APIResponse with Gson; any other value makes
 * print and save2File do nothing. The static ablePrint flag, set through initPrinter, gates every
 * entry point. getInstance hands out one shared printer whose jsonObj each APIResponse print
 * overwrites.
 */
package com.qx1024.userofeasyhousing.util.jsonprint;

import android.os.Environment;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.http.APIResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JSONPrinter {
	private Object jsonObj;
	private static JSONPrinter jsonPrinter;
	/**
	 * Supplies the readable time part of the log file name.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private static boolean ablePrint = true; 
	
	public JSONPrinter(){}
	
	public static void initPrinter(boolean ablePri){
		ablePrint = ablePri;
	}
	
	public static synchronized JSONPrinter  getInstance() {
		if (jsonPrinter == null) {
			jsonPrinter = new JSONPrinter();
		}
		return jsonPrinter;
	}
	
	public JSONPrinter(File jsonFile){
		jsonObj = jsonFile;
	}
	
	public JSONPrinter(String jsonString){
		jsonObj = jsonString;
	}
	
	public void print(APIResponse apiResponse){
		if(ablePrint){
			Gson gson = new Gson();
			// Replaces the previous source, so a later save2File on this instance saves this
			// response.
			jsonObj = gson.toJson(apiResponse);
			print();
		}
	}
	
	public void printLogi(APIResponse apiResponse){
		if(ablePrint){
			Gson gson = new Gson();
			jsonObj = gson.toJson(apiResponse);
			print();
		}
	}
	public void print(){
		if(ablePrint){
			if(jsonObj instanceof File){
				try{
					print(new FileInputStream((File)jsonObj));
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(jsonObj instanceof String){
				try{
					// getBytes and the InputStreamReader both use the platform default charset, so
					// the text decodes as it was encoded.
					print(new ByteArrayInputStream(((String)jsonObj).getBytes()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存json数据到本地SDCard
	 */
	public void save2File(){
		if(ablePrint){
			if(jsonObj instanceof File){
				try{
					save(new FileInputStream((File)jsonObj));
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(jsonObj instanceof String){
				try{
					save(new ByteArrayInputStream(((String)jsonObj).getBytes()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void print(InputStream inputStream) throws IOException{
	    InputStreamReader in = new InputStreamReader(inputStream);
	    int indent = 0;
	    int tc; 
	    // read returns -1 at end of stream, which ends the loop.
	    while((tc = in.read()) > 0)
	    {
	        char ch = (char) tc;
	        
	        // An opening bracket starts a new line, prints itself and adds two spaces; a closing
	        // bracket removes two and prints on a new line; a comma ends the line. E.g.
	        // {"a":1,"b":[2]} prints an empty line, then the lines {, "a":1, with two spaces
	        // before it, "b": and [ each with two, 2 with four, ] with two, and }.
	        switch(ch)
	        {
	            case '{':
	            	indent = printAndRightMove(indent,ch);
	                break;
	             case '}':         
		         	indent = printAndLeftMove(indent,ch);
	                break; 
	            case '[':
		         	indent = printAndRightMove(indent,ch);
		            break;
		         case ']':
		         	indent = printAndLeftMove(indent,ch);
		            break; 
	            case ',':     	            	
	            	System.out.println(ch);
	                System.out.print(getBlankString(indent));
	                break;
	            default: 
	            	System.out.print(ch);
	            	break;
	        }  
	    }   
	    in.close();
	}
	
	/**
	 * Builds the same layout as print(InputStream) into a buffer, then writes it to a file.
	 */
	private String save(InputStream inputStream) throws IOException{
	    InputStreamReader in = new InputStreamReader(inputStream);
	    StringBuffer sb = new StringBuffer();
	    int indent = 0;
	    int tc; 
	    while((tc = in.read()) > 0)
	    {
	        char ch = (char) tc;
	        
	        switch(ch)
	        {
	            case '{':
	            	indent = saveAndRighttMove(indent,ch,sb);
	                break;
	             case '}':         
	            	 indent = saveAndLeftMove(indent,ch,sb);
	                break;
	            case '[':
	            	indent = saveAndRighttMove(indent,ch,sb);
		            break;
		        case ']':
		        	indent = saveAndLeftMove(indent,ch,sb);
		            break;
	            case ',':     	            	
	            	sb.append(ch);
	            	sb.append("\n");
	                sb.append(getBlankString(indent));
	                break;
	            default: 
	            	sb.append(ch);
	            	break;
	        }    
	    }
		in.close();
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The millisecond suffix keeps apart files written within the same second.
			String fileName = "zhijiajson" + "-" + time + "-" + timestamp + ".log";
			
			// The file is written only when storage is mounted, but the name is returned either
			// way; save2File ignores it.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				String path = "/sdcard/crash/";  
				File dir = new File(path);  
				if (!dir.exists()) {  
					dir.mkdirs();  
				}  
							
				FileOutputStream fos = new FileOutputStream(path + fileName);  
				try {
					fos.write(sb.toString().getBytes());  
				} finally {
					fos.close(); 
				}
			}
			return fileName;			
		} catch (Exception e) {
			in.close();
		}
	    return null;
	}    
	
	/**
	 * Decrements before padding so the closing bracket lines up with its opening one.
	 */
	private int saveAndLeftMove(int indent, char ch, StringBuffer stringBuffer) {
		stringBuffer.append("\n");
		indent-=2;
		stringBuffer.append(getBlankString(indent)+ch);
		return indent;
	}

	private int printAndLeftMove(int indent, char ch) {
		System.out.println();
		indent-=2;
		System.out.print(getBlankString(indent)+ch);
		return indent;
	}

	/**
	 * Pads the bracket with the outer indent, then starts the next line with the deeper one.
	 */
	private int saveAndRighttMove(int indent, char ch, StringBuffer stringBuffer) {
		stringBuffer.append("\n");
		stringBuffer.append(getBlankString(indent)+ch+"\n");
		indent+=2;
		stringBuffer.append(getBlankString(indent));
		return indent;
	}

	private int printAndRightMove(int indent, char ch) {
		System.out.println();
		System.out.println(getBlankString(indent)+ch);
		indent+=2;
    	System.out.print(getBlankString(indent));
		return indent;
	}
	
	private String getBlankString(int length){
		// A negative indent, from more closing than opening brackets, gives no padding instead of
		// failing.
		if(length<=0)return "";
		String s = "";
		for(int i=0;i<length;i++){
			s+=" ";
		}
		return s;
	}
	
}
